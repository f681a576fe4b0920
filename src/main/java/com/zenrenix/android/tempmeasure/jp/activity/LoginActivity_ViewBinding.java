/*
 * Connects LoginActivity to its layout. The constructor finds each annotated view under the source
 * view, stores it in the activity's field, and routes clicks on the six clickable views to
 * onTextviewClick. It also keeps those six views in its own fields, so unbind can remove their
 * listeners before clearing every reference; after unbind the activity's view fields are null.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private LoginActivity target;

  /**
   * The clickable views are held here only so unbind can reach them again to remove their
   * listeners.
   */
  private View mForgotPwdView;

  private View mLoginView;

  private View mAgreetipView;

  private View mVisitorsLoginView;

  private View mUserGuideAgreeView;

  private View mUserAgreeView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // change that drops or retypes one of these views fails when binding rather than later.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhone'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'mForgotPwd' and method 'onTextviewClick'");
    target.mForgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'mForgotPwd'", TextView.class);
    mForgotPwdView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onTextviewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextviewClick(clicked);
      }
    });
    target.mRememberPwd = Utils.findRequiredViewAsType(source, R.id.cb_remember_pwd, "field 'mRememberPwd'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLogin' and method 'onTextviewClick'");
    target.mLogin = Utils.castView(view, R.id.btn_login, "field 'mLogin'", Button.class);
    mLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextviewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_visitors_login, "field 'mVistorsLogin' and method 'onTextviewClick'");
    target.mVistorsLogin = Utils.castView(view, R.id.tv_visitors_login, "field 'mVistorsLogin'", TextView.class);
    mVisitorsLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextviewClick(clicked);
      }
    });
    target.ll_policy = Utils.findRequiredViewAsType(source, R.id.ll_policy, "field 'll_policy'", LinearLayout.class);
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_user_agree, "field 'tv_user_agree' and method 'onTextviewClick'");
    target.tv_user_agree = Utils.castView(view, R.id.tv_user_agree, "field 'tv_user_agree'", TextView.class);
    mUserAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextviewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreetip, "field 'tv_agreetip' and method 'onTextviewClick'");
    target.tv_agreetip = Utils.castView(view, R.id.tv_agreetip, "field 'tv_agreetip'", TextView.class);
    mAgreetipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextviewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_guide_agree, "field 'tv_user_guide_agree' and method 'onTextviewClick'");
    target.tv_user_guide_agree = Utils.castView(view, R.id.tv_user_guide_agree, "field 'tv_user_guide_agree'", TextView.class);
    mUserGuideAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextviewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPhone = null;
    target.mPassword = null;
    target.mForgotPwd = null;
    target.mRememberPwd = null;
    target.mLogin = null;
    target.mVistorsLogin = null;
    target.ll_policy = null;
    target.cb_agree = null;
    target.tv_user_agree = null;
    target.tv_agreetip = null;
    target.tv_user_guide_agree = null;

    // Listeners are removed before the view references are dropped, because each listener still
    // holds the activity as target.
    mForgotPwdView.setOnClickListener(null);
    mForgotPwdView = null;
    mLoginView.setOnClickListener(null);
    mLoginView = null;
    mVisitorsLoginView.setOnClickListener(null);
    mVisitorsLoginView = null;
    mUserAgreeView.setOnClickListener(null);
    mUserAgreeView = null;
    mAgreetipView.setOnClickListener(null);
    mAgreetipView = null;
    mUserGuideAgreeView.setOnClickListener(null);
    mUserGuideAgreeView = null;
  }
}
