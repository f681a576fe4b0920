/*
 * Connects PasswordActivity to its inflated layout: the constructor looks up seven views by
 * resource id, stores them in the activity's fields and routes the next button's clicks to the
 * activity's onClick, while unbind later releases them. The constructor must run after the layout
 * is set, because every lookup is required and a missing id or a wrong view type throws. unbind
 * may be called only once; a second call finds target already null and throws.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  private View mNextView;

  public PasswordActivity_ViewBinding(PasswordActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPassword'", EditText.class);
    target.mConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'mConfirmPwd'", EditText.class);
    target.mShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_pwd, "field 'mShowPwd'", CheckBox.class);
    target.mShowConfirmPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_confirm_pwd, "field 'mShowConfirmPwd'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNext' and method 'onClick'");
    target.mNext = Utils.castView(view, R.id.btn_next, "field 'mNext'", Button.class);
    // Kept so unbind can detach the listener, which holds a reference to target.
    mNextView = view;
    // The debouncing listener ignores further clicks until the main thread runs its posted
    // re-enable, so one quick double tap cannot call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the guard above stops any second unbind.
    this.target = null;

    target.mPassword = null;
    target.mConfirmPwd = null;
    target.mShowPwd = null;
    target.mShowConfirmPwd = null;
    target.mNext = null;
    target.mTitle = null;
    target.mToolbar = null;

    mNextView.setOnClickListener(null);
    mNextView = null;
  }
}
