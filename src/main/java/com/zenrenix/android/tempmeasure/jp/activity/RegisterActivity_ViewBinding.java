/*
 * Looks up the registration screen's views by id inside a root view and stores them in
 * RegisterActivity's fields. It sends clicks on the get-code text, the register button, the
 * agreement text and the agreement row to the activity's single onTextviewClick handler. Binding
 * happens once, in a constructor. unbind then clears every field that was set and detaches the
 * four listeners, and it may run only once.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is what makes a second unbind
   * throw.
   */
  private RegisterActivity target;

  /**
   * These four clickable views are kept only so unbind can remove their listeners, each of which
   * captures target.
   */
  private View mAgreexieyiView;

  private View mRegisterView;

  private View mGetCodeView;

  private View mUserAgreeView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs; otherwise the required lookups fail.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and castView throws when the view
    // is not of the given class. The quoted description is what those errors name.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mGetCode' and method 'onTextviewClick'");
    target.mGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mGetCode'", TextView.class);
    mGetCodeView = view;
    // All four click listeners call the same onTextviewClick, so the activity has to tell the
    // views apart by id. The debouncing base class drops further clicks that arrive before the
    // main thread's next loop pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
    target.mPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneNum'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mCode'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPassword'", EditText.class);
    target.mConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'mConfirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mRegister' and method 'onTextviewClick'");
    target.mRegister = Utils.castView(view, R.id.btn_register, "field 'mRegister'", Button.class);
    mRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
    target.mAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mAgree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_user_agree, "field 'mUserAgree' and method 'onTextviewClick'");
    target.mUserAgree = Utils.castView(view, R.id.tv_user_agree, "field 'mUserAgree'", TextView.class);
    mUserAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
    target.mShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_pwd, "field 'mShowPwd'", CheckBox.class);
    target.mShowConfirmPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_confirm_pwd, "field 'mShowConfirmPwd'", CheckBox.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_agreexieyi, "field 'llAgreexieyi' and method 'onTextviewClick'");
    target.llAgreexieyi = Utils.castView(view, R.id.ll_agreexieyi, "field 'llAgreexieyi'", LinearLayout.class);
    mAgreexieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so a repeated unbind hits the exception
    // instead of clearing twice.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetCode = null;
    target.mPhoneNum = null;
    target.mCode = null;
    target.mPassword = null;
    target.mConfirmPwd = null;
    target.mRegister = null;
    target.mAgree = null;
    target.mUserAgree = null;
    target.mShowPwd = null;
    target.mShowConfirmPwd = null;
    target.mTitle = null;
    target.mToolbar = null;
    target.llAgreexieyi = null;

    // Listeners are removed as well as fields, because each anonymous listener holds the activity
    // and would otherwise keep it reachable through the views.
    mGetCodeView.setOnClickListener(null);
    mGetCodeView = null;
    mRegisterView.setOnClickListener(null);
    mRegisterView = null;
    mUserAgreeView.setOnClickListener(null);
    mUserAgreeView = null;
    mAgreexieyiView.setOnClickListener(null);
    mAgreexieyiView = null;
  }
}
