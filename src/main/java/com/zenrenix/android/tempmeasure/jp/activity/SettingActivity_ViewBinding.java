/*
 * Looks up the settings screen's views under a root view, stores them in the activity's fields,
 * and routes clicks on the logout, change-password, huancunQingchu, background-permission and
 * unregister views to the activity's single onClick method. The constructor does all of the
 * binding and unbind reverses it, so one binding object serves one bind/unbind cycle. The five
 * clickable views are also kept in this object's own fields, because unbind must still reach them
 * to detach listeners after the activity's fields are cleared.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.views.CombineItemView;
import com.zenrenix.android.tempmeasure.jp.views.SwitchItemView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Kept here as well as on the activity so that unbind can still remove the click listener after
   * the activity's field is set to null.
   */
  private View mLogoutView;

  private View mAlterPwdView;

  private View mHuancunQingchuView;

  private View mBackgroundPermissionView;

  private View mUnregisterView;

  /**
   * Searches the window's decor view, so every bound id must already exist in the activity's
   * inflated hierarchy; call this only after setContentView.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent, and its message names the
    // field and method; castView then fails the same way if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'mLogout' and method 'onClick'");
    target.mLogout = Utils.castView(view, R.id.btn_logout, "field 'mLogout'", TextView.class);
    mLogoutView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // fast double tap on logout reaches onClick once; the listener holds the final target, which
    // is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound only as fields get no listener, so this object keeps no extra reference to them.
    target.mPhoneNum = Utils.findRequiredViewAsType(source, R.id.item_phone, "field 'mPhoneNum'", CombineItemView.class);
    target.mAlarmTemp = Utils.findRequiredViewAsType(source, R.id.item_alarm_temp, "field 'mAlarmTemp'", CombineItemView.class);
    target.mAlartSpace = Utils.findRequiredViewAsType(source, R.id.item_alarm_space, "field 'mAlartSpace'", CombineItemView.class);
    target.mDisconnectNotice = Utils.findRequiredViewAsType(source, R.id.item_disconnect, "field 'mDisconnectNotice'", SwitchItemView.class);
    target.mOverrunAlarm = Utils.findRequiredViewAsType(source, R.id.item_overrun_alarm, "field 'mOverrunAlarm'", SwitchItemView.class);
    target.mRepeatAlarm = Utils.findRequiredViewAsType(source, R.id.item_repeat_alarm, "field 'mRepeatAlarm'", SwitchItemView.class);
    view = Utils.findRequiredView(source, R.id.item_alter_pwd, "field 'mAlterPwd' and method 'onClick'");
    target.mAlterPwd = Utils.castView(view, R.id.item_alter_pwd, "field 'mAlterPwd'", RelativeLayout.class);
    mAlterPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huancun_qingchu, "field 'huancunQingchu' and method 'onClick'");
    target.huancunQingchu = Utils.castView(view, R.id.huancun_qingchu, "field 'huancunQingchu'", RelativeLayout.class);
    mHuancunQingchuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.background_permission, "field 'backgroundPermission' and method 'onClick'");
    target.backgroundPermission = Utils.castView(view, R.id.background_permission, "field 'backgroundPermission'", RelativeLayout.class);
    mBackgroundPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ViewStub is bound before it is inflated; once inflated, a stub leaves its parent, but
    // this field keeps pointing at it until unbind.
    target.viewStub = Utils.findRequiredViewAsType(source, R.id.stub_import, "field 'viewStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.btn_unregister, "field 'btnUnregister' and method 'onClick'");
    target.btnUnregister = Utils.castView(view, R.id.btn_unregister, "field 'btnUnregister'", TextView.class);
    mUnregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
  }

  /**
   * Setting this.target to null first makes a second unbind throw instead of clearing an already
   * released activity again.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogout = null;
    target.mPhoneNum = null;
    target.mAlarmTemp = null;
    target.mAlartSpace = null;
    target.mDisconnectNotice = null;
    target.mOverrunAlarm = null;
    target.mRepeatAlarm = null;
    target.mAlterPwd = null;
    target.huancunQingchu = null;
    target.backgroundPermission = null;
    target.viewStub = null;
    target.btnUnregister = null;
    target.mToolbar = null;
    target.mTitle = null;

    // Listeners are removed before the references are dropped, because a view that outlives the
    // binding would otherwise keep a listener that holds the activity.
    mLogoutView.setOnClickListener(null);
    mLogoutView = null;
    mAlterPwdView.setOnClickListener(null);
    mAlterPwdView = null;
    mHuancunQingchuView.setOnClickListener(null);
    mHuancunQingchuView = null;
    mBackgroundPermissionView.setOnClickListener(null);
    mBackgroundPermissionView = null;
    mUnregisterView.setOnClickListener(null);
    mUnregisterView = null;
  }
}
