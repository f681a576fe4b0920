/*
 * Binds ForgetPasswordActivity's toolbar, title, phone and code inputs, and the get-code and next
 * views by id. The get-code text and the next button both call the activity's single onClick. The
 * two clickable views are also kept here, so unbind can clear the activity's six fields and still
 * detach their listeners; a second unbind throws.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  /**
   * Same view as target.getCodeView, held separately because unbind nulls that field before it
   * detaches the listener.
   */
  private View mGetCodeView;

  private View mNextView;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Resolves against the decor view, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'getCodeView' and method 'onClick'");
    target.getCodeView = Utils.castView(view, R.id.tv_get_code, "field 'getCodeView'", TextView.class);
    mGetCodeView = view;
    // The debounced listener stops a double tap on get-code from calling onClick twice; the passed
    // view lets onClick tell get-code from next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEdit'", EditText.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'nextButton' and method 'onClick'");
    target.nextButton = Utils.castView(view, R.id.btn_next, "field 'nextButton'", Button.class);
    mNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared here; the listeners are removed below through this class's own
    // copies.
    target.mToolbar = null;
    target.mTitle = null;
    target.getCodeView = null;
    target.phoneEdit = null;
    target.codeEdit = null;
    target.nextButton = null;

    mGetCodeView.setOnClickListener(null);
    mGetCodeView = null;
    mNextView.setOnClickListener(null);
    mNextView = null;
  }
}
