/*
 * Shows and edits the signed-in user's alarm settings and account actions. initViews loads the
 * current User and Login from the database, fills the rows and switches, and turns the screen into
 * a visitor layout when the user_status preference is false. Switch toggles and both pickers write
 * to the same User object and persist it through DbOperationService.updateUser, so currenUser is
 * the state every handler shares. Logout, unregister and the visitor actions end by clearing local
 * data and returning to login; the registered-account unregister path first waits for a successful
 * server call.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.FileUtils;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Login;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.http.Exception.CustomException;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.UnregisterReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.ActivityUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums.SettingSwitchStatus;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.zenrenix.android.tempmeasure.jp.views.CombineItemView;
import com.zenrenix.android.tempmeasure.jp.views.LogoutDialog;
import com.zenrenix.android.tempmeasure.jp.views.OnPickerSelectListener;
import com.zenrenix.android.tempmeasure.jp.views.PickerTempDialog;
import com.zenrenix.android.tempmeasure.jp.views.SwitchItemView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity
    implements CombineItemView.OnItemClickListener, SwitchItemView.OnItemCheckClickListener {
  private String TAG = "SettingActivity";
  @BindView(R.id.tv_title) TextView mTitle;
  @BindView(R.id.toolbar) Toolbar mToolbar;

  @BindView(R.id.item_phone) CombineItemView mPhoneNum;
  @BindView(R.id.item_disconnect) SwitchItemView mDisconnectNotice;

  @BindView(R.id.item_alarm_temp) CombineItemView mAlarmTemp;

  @BindView(R.id.item_overrun_alarm) SwitchItemView mOverrunAlarm;

  @BindView(R.id.item_alarm_space) CombineItemView mAlartSpace;

  @BindView(R.id.item_repeat_alarm) SwitchItemView mRepeatAlarm;

  @BindView(R.id.btn_unregister) TextView btnUnregister;

  @BindView(R.id.stub_import) ViewStub viewStub;

  @BindView(R.id.btn_logout) TextView mLogout;

  @BindView(R.id.item_alter_pwd) RelativeLayout mAlterPwd;

  @BindView(R.id.huancun_qingchu)
  RelativeLayout huancunQingchu;

  @BindView(R.id.background_permission)
  RelativeLayout backgroundPermission;

  /**
   * Exists only in visitor mode, after the stub has been inflated.
   */
  private Button mCreateUser;

  /**
   * Built on first use and reused afterwards, together with alarmTempSpaceOptionsItems, which its
   * select listener reads.
   */
  private OptionsPickerView<Object> alarmTempSpacePicker;
  private PickerTempDialog pickerTempDialog;
  private List<Object> alarmTempSpaceOptionsItems;
  /**
   * Loaded once in initViews and changed in place by every handler; each edit is persisted as it
   * happens, not when the screen closes.
   */
  private User currenUser;
  private Login currenLogin;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_activity_setting);
    // Binding must follow setContentView so the lookups find the inflated views, and must come
    // before initViews, which uses them.
    ButterKnife.bind(this);
    initViews();
  }

  private void initViews() {
    setSupportActionBar(mToolbar);
    //toolbar 默认显示AppName
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
    mToolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });

    mAlarmTemp.setOnItemClickListener(this);
    mAlartSpace.setOnItemClickListener(this);
    mDisconnectNotice.setOnItemCheckClickListener(this);
    mOverrunAlarm.setOnItemCheckClickListener(this);
    mRepeatAlarm.setOnItemCheckClickListener(this);

    mTitle.setText(R.string.setting);
    // Without a stored user the screen closes at once and the rows are never filled; the handlers
    // below dereference currenUser and rely on this path not having been taken.
    currenUser = DbOperationService.getCurrenUser();
    if (currenUser == null) {
      finish();
      return;
    }
    currenLogin = DbOperationService.getCurrenLogin();
    // A missing Login leaves the phone row at its layout default; visitor mode overwrites it
    // anyway.
    if (currenLogin != null) mPhoneNum.setItemValue(currenLogin.getPhone_number());

    // Each switch is checked only when the stored flag equals the OPEN code; any other stored
    // value shows as off.
    mDisconnectNotice.setChecked(
        currenUser.getIs_disconnect_alarm() == SettingSwitchStatus.OPEN.getCode());
    mOverrunAlarm.setChecked(currenUser.getIs_alarm() == SettingSwitchStatus.OPEN.getCode());
    mAlarmTemp.setItemValue(currenUser.getAlarm_temperature() + "℃");
    mRepeatAlarm.setChecked(
        currenUser.getIs_repeat_alarm() == SettingSwitchStatus.OPEN.getCode());
    mAlartSpace.setItemValue(currenUser.getAlarm_interval() + getString(R.string.fenzhong));
    // A false user_status switches to visitor mode: logout and password change are hidden, a
    // create-user button is inflated from the stub, and the unregister button is relabelled as
    // visitor exit.
    if (!SPUtils.getInstance().getBoolean("user_status")) {
      mLogout.setVisibility(View.GONE);
      mAlterPwd.setVisibility(View.GONE);
      // A ViewStub can be inflated only once; that works here because initViews runs once per
      // onCreate.
      mCreateUser = viewStub.inflate().findViewById(R.id.btn_create_user);
      mCreateUser.setOnClickListener(
          v -> {
            // Wipes tables and preferences, then starts login with NEW_TASK and CLEAR_TASK, so
            // every activity already in the task, this one included, is removed.
            DBManager.clearAllTableDatas();
            SPUtils.getInstance().clear();
            //注册登录
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
          });
      mPhoneNum.setItemValue(getString(R.string.phoneNo));
      btnUnregister.setText(R.string.utils_logout_visitor);

    } else {
      btnUnregister.setVisibility(View.VISIBLE);
      mAlterPwd.setVisibility(View.VISIBLE);
    }
  }

  @OnClick({
    R.id.item_alter_pwd,
    R.id.btn_logout,
    R.id.huancun_qingchu,
    R.id.btn_unregister,
    R.id.background_permission
  })
  public void onClick(View view) {

    // One handler serves the five ids listed in the annotation; any id not matched does nothing.
    switch (view.getId()) {
      case R.id.background_permission:
        startActivity(new Intent(this, BackgroundPermissionActivity.class));
        break;
      case R.id.btn_logout:
        logout();
        break;
      case R.id.btn_unregister:
        unregister();
        break;
      case R.id.item_alter_pwd:
        Intent alterPwdIntent = new Intent(SettingActivity.this, ForgetPasswordActivity.class);
        // Opens the forgot-password screen with type 2; what that value selects is decided by
        // ForgetPasswordActivity.
        alterPwdIntent.putExtra("type", 2);
        startActivity(alterPwdIntent);
        break;
      case R.id.huancun_qingchu:
        clearCach();
        break;
    }
  }

  //退出登录
  private void logout() {
    new LogoutDialog(this)
        .setDialogTitle(R.string.utils_logout_notice)
        .setDialogMsg(R.string.utils_logout_msg)
        .setNegBtn(
            R.string.utils_cancel,
            new LogoutDialog.DialogClickInterface() {
              @Override
              public void onClick() {}
            })
        .setPosBtn(
            R.string.utils_done,
            new LogoutDialog.DialogClickInterface() {
              @Override
              public void onClick() {
                // Confirming clears data through DbOperationService rather than DBManager and
                // leaves the preferences in place.
                DbOperationService.clearAllData();
                ActivityUtils.loginExpaired();
              }
            })
        .show();
  }

  //清除所有缓存
  private void clearCach() {

    // Every child is removed, folders with their contents.
    File file = getCacheDir();

    // listFiles returns null on an I/O error, and that case is treated as nothing to delete. The
    // toast is shown whether or not the individual deletes succeed.
    if (file != null && file.isDirectory()) {
      File[] childFile = file.listFiles();
      if (childFile != null) {
        for (File f : childFile) {
          FileUtils.delete(f);
        }
      }
    }
    ToastUtls.show("缓存已清除");
  }

  //注销用户
  private void unregister() {
    // Registered accounts get a confirm dialog that calls the server; visitors get a three-button
    // dialog that changes only local state.
    if (SPUtils.getInstance().getBoolean("user_status")) {
      new LogoutDialog(this)
          .setDialogTitle(R.string.utils_logout_notice)
          .setDialogMsg(R.string.utils_unregister_msg)
          .setNegBtn(
              R.string.utils_cancel,
              new LogoutDialog.DialogClickInterface() {
                @Override
                public void onClick() {}
              })
          .setPosBtn(
              R.string.utils_done,
              new LogoutDialog.DialogClickInterface() {
                @Override
                public void onClick() {
                  UnregisterReq req = new UnregisterReq();
                  // Local tables are wiped only after the server call succeeds. On failure local
                  // data is kept; a request that got no server answer shows the network message.
                  req.setToken(SPUtils.getInstance().getString("auth_token"));
                  Disposable disposable =
                      NetWorkManager.getRequest()
                          .unregister(req)
                          .compose(ResponseTransformer.handleResult())
                          .compose(schedulerProvider.applySchedulers())
                          .subscribe(
                              result -> {
                                DBManager.clearAllTableDatas();
                                ActivityUtils.loginExpaired();
                              },
                              throwable -> {
                                Log.d(TAG, throwable.toString());
                                // Errors that did receive a server answer are only logged, with no
                                // message to the user.
                                if (CustomException.isUnanswered(throwable)) {
                                  ToastUtls.show(getString(R.string.network_error));
                                }
                              });

                  // The subscription is added to the base activity's composite so it is tracked
                  // together with the screen's other requests.
                  mDisposable.add(disposable);
                }
              })
          .show();
    } else {
      // In this dialog the negative slot is the exit button and the positive slot goes to login.
      // Exit clears tables only and keeps preferences, while the login path clears both.
      new LogoutDialog(this)
          .setDialogTitle(R.string.utils_logout_visitor)
          .setDialogMsg(R.string.utils_logout_visitor_msg)
          .setNegBtn(
              R.string.utils_yes,
              new LogoutDialog.DialogClickInterface() {
                @Override
                public void onClick() {
                  DBManager.clearAllTableDatas();
                  ActivityUtils.loginExpaired();
                }
              })
          .setPosBtn(
              R.string.utils_login_register,
              new LogoutDialog.DialogClickInterface() {
                @Override
                public void onClick() {
                  DBManager.clearAllTableDatas();
                  SPUtils.getInstance().clear();
                  //注册登录
                  Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                  // CLEAR_TOP only pops activities above an existing LoginActivity in the task;
                  // ActivityUtils.onlyLoginOpen is called right after.
                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(intent);
                  ActivityUtils.onlyLoginOpen();
                }
              })
          .setOtherBtn(
              R.string.utils_cancel,
              new LogoutDialog.DialogClickInterface() {
                @Override
                public void onClick() {}
              })
          .show();
    }
  }

  @Override
  public void onItemClick(View view) {
    switch (view.getId()) {
      case R.id.item_alarm_space:
        // Both pickers are seeded from the value currently stored on currenUser.
        snapAlarmTempSpacePicker(currenUser.getAlarm_interval());
        break;
      case R.id.item_alarm_temp:
        snapAlarmTempPicker(currenUser.getAlarm_temperature());
        break;
    }
  }

  private void snapAlarmTempSpacePicker(int alarmInterval) {
    // When reused, the picker keeps its last position, so the alarmInterval argument only seeds
    // the first build.
    if (alarmTempSpacePicker != null) {
      alarmTempSpacePicker.show();
      return;
    }

    // 条件选择器
    alarmTempSpacePicker =
        new OptionsPickerBuilder(
                SettingActivity.this,
                new OnOptionsSelectListener() {
                  @Override
                  public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是两个级别的选中位置
                    String text = (String) alarmTempSpaceOptionsItems.get(options1);
                    text = text.replace("分钟", "");
                    mAlartSpace.setItemValue(text + "分钟");
                    currenUser.setAlarm_interval(Integer.parseInt(text));
                    DbOperationService.updateUser(currenUser);
                  }
                })
            .setSelectOptions(alarmInterval - 10)
            .isRestoreItem(true)
            .isCenterLabel(false)
            .setBackgroundId(0)
            .build();
    //添加提醒间隔数据
    alarmTempSpaceOptionsItems = new ArrayList<>();
    // Builds 231 entries, from 10 through 240 inclusive, each being the number followed by the
    // suffix that onOptionsSelect strips again.
    for (int i = 10; i <= 240; i++) {
      alarmTempSpaceOptionsItems.add(i + "分钟");
    }
    alarmTempSpacePicker.setPicker(alarmTempSpaceOptionsItems);
    alarmTempSpacePicker.show();
  }

  @Override
  public void onItemClick(View v, boolean isChecked) {
    // Each switch maps checked to OPEN and unchecked to CLOSE, then persists the whole user; an
    // unknown id writes nothing.
    switch (v.getId()) {
      case R.id.item_overrun_alarm:
        if (isChecked) {
          currenUser.setIs_alarm(SettingSwitchStatus.OPEN.getCode());
        } else {
          currenUser.setIs_alarm(SettingSwitchStatus.CLOSE.getCode());
        }
        DbOperationService.updateUser(currenUser);
        break;

      case R.id.item_disconnect:
        if (isChecked) {
          currenUser.setIs_disconnect_alarm(SettingSwitchStatus.OPEN.getCode());
        } else {
          currenUser.setIs_disconnect_alarm(SettingSwitchStatus.CLOSE.getCode());
        }
        DbOperationService.updateUser(currenUser);
        break;
      case R.id.item_repeat_alarm:
        if (isChecked) {
          currenUser.setIs_repeat_alarm(SettingSwitchStatus.OPEN.getCode());
        } else {
          currenUser.setIs_repeat_alarm(SettingSwitchStatus.CLOSE.getCode());
        }
        DbOperationService.updateUser(currenUser);
        break;
    }
  }

  private void snapAlarmTempPicker(String alarmTemp) {
    // Created once, so setSelectItem sees only the temperature stored at creation; later opens
    // keep the dialog's own state.
    if (pickerTempDialog == null) {
      pickerTempDialog =
          new PickerTempDialog(this)
              .setSelectItem(alarmTemp)
              .setOnSelectListener(
                  new OnPickerSelectListener() {
                    @Override
                    public void onSelect(String integers, String decimals, String unit) {
                      // Decimals are read as hundredths. For example, "37" with "25" gives 37.25,
                      // while "37" with "5" gives 37.05. %.2f then fixes two decimals, and that
                      // string is both shown and stored. Non-digit input would make
                      // Integer.valueOf throw.
                      double temp =
                          Integer.valueOf(integers) + Integer.valueOf(decimals) * 0.01;
                      String format = String.format("%.2f", temp);
                      mAlarmTemp.setItemValue(format + "℃");
                      currenUser.setAlarm_temperature(format);
                      DbOperationService.updateUser(currenUser);
                    }
                  });
    }
    pickerTempDialog.show();
  }
}
