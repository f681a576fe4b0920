/*
 * Shows the account and alarm settings screen. initData fills each row from the static UserSession
 * fields. When the stored "user_status" flag is false, it inflates an extra create-user button and
 * relabels the phone row and the logout button. Clicks, switch toggles and picker selections are
 * handed to SettingPresenter; picker selections also update the row text on screen before the
 * presenter is called.
 */
package com.zenrenix.android.profilelib.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.basewidget.CombineItemView;
import com.zenrenix.android.baselib.basewidget.SwitchItemView;
import com.zenrenix.android.baselib.basewidget.picker.OnValueSelectedListener;
import com.zenrenix.android.baselib.basewidget.picker.ValuePicker;
import com.zenrenix.android.baselib.data.UserSession;
import com.zenrenix.android.baselib.utils.SpUtils;
import com.zenrenix.android.profilelib.R;
import com.zenrenix.android.profilelib.contract.SettingContract;
import com.zenrenix.android.profilelib.presenter.SettingPresenter;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CombineItemView.OnItemClickListener, SwitchItemView.ItemCheckListener, SettingContract.SettingView {

    private CombineItemView alarmTempItem;
    private CombineItemView alarmSpaceItem;
    private SwitchItemView disconnectSwitch;
    private SwitchItemView overrunAlarmSwitch;
    private SwitchItemView repeatAlarmSwitch;
    private RelativeLayout alterPwdLayout;
    private CombineItemView phoneItem;
    private SettingPresenter settingPresenter;
    private TextView logoutButton;
    private TextView unregisterButton;
    private ValuePicker valuePicker;
    /**
     * Inflated only when "user_status" is false; otherwise the create-user button is never created
     * and createUserButton stays null.
     */
    private ViewStub importStub;
    private Button createUserButton;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        phoneItem = (CombineItemView) findViewById(R.id.item_phone);
        alarmTempItem = (CombineItemView) findViewById(R.id.item_alarm_temp);
        alarmTempItem.setOnItemClickListener(this);
        alarmSpaceItem = (CombineItemView) findViewById(R.id.item_alarm_space);
        alarmSpaceItem.setOnItemClickListener(this);
        disconnectSwitch = (SwitchItemView) findViewById(R.id.item_disconnect);
        disconnectSwitch.setOnItemCheckClickListener(this);
        overrunAlarmSwitch = (SwitchItemView) findViewById(R.id.item_overrun_alarm);
        overrunAlarmSwitch.setOnItemCheckClickListener(this);
        repeatAlarmSwitch = (SwitchItemView) findViewById(R.id.item_repeat_alarm);
        repeatAlarmSwitch.setOnItemCheckClickListener(this);
        alterPwdLayout = (RelativeLayout) findViewById(R.id.item_alter_pwd);
        alterPwdLayout.setOnClickListener(this);
        logoutButton = (TextView) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);
        importStub = (ViewStub) findViewById(R.id.stub_import);
        unregisterButton = (TextView) findViewById(R.id.btn_unregister);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.profile_settings));
        settingPresenter = new SettingPresenter(this,this);
        //初始化各条目的数据
        phoneItem.setItemValue(UserSession.phoneNumber);
        // Alarm flags are stored as ints; only the value 1 counts as on, and any other value shows
        // the switch off.
        disconnectSwitch.setChecked(UserSession.disconnectAlarm==1);
        overrunAlarmSwitch.setChecked(UserSession.overrunAlarm==1);
        alarmTempItem.setItemValue(UserSession.alarmTemperature + "℃");
        repeatAlarmSwitch.setChecked(UserSession.repeatAlarm==1);
        alarmSpaceItem.setItemValue(UserSession.alarmInterval+"分钟");
        valuePicker = new ValuePicker();

        if (!SpUtils.getInstance().getBoolean("user_status")) {
            // inflate replaces the stub with its layout and returns the inflated root, where the
            // create-user button is looked up.
            createUserButton = (Button) importStub.inflate().findViewById(R.id.btn_create_user);
            createUserButton.setOnClickListener(this);
            phoneItem.setItemValue("手机号");
            logoutButton.setText("退出访客模式");
        }
        // Unlike the other buttons, the unregister listener is attached here, after the
        // "user_status" branch, rather than in initViews.
        unregisterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_logout) {
            settingPresenter.logout();
        } else if (id == R.id.item_alter_pwd) {
            // The password row does nothing while "user_status" is false.
            if (SpUtils.getInstance().getBoolean("user_status")) {
                settingPresenter.alterPassword();
            }
        } else if (id == R.id.btn_create_user) {
            settingPresenter.createUser();
        } else if (id == R.id.btn_unregister) {
            settingPresenter.unregister();
        }
    }

    @Override
    public void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.item_alarm_temp) {
            valuePicker.showPicker(this, UserSession.alarmTemperature, new OnValueSelectedListener() {
                @Override
                public void onValueSelected(String data1, String data2, String data3) {
                    // Builds the temperature from the picker's whole and hundredths columns: data1
                    // "36" and data2 "5" give 36 + 0.05 = 36.05, formatted to two decimals as
                    // "36.05". The same string is shown and sent to the presenter. Integer.valueOf
                    // throws on non-numeric text, and String.format uses the default locale, which
                    // may print a comma as the decimal separator.
                    String alarmTemp= String.format("%.2f", Double.valueOf(Integer.valueOf(data1) + Integer.valueOf(data2) * 0.01));
                    alarmTempItem.setItemValue(alarmTemp + "℃");
                    settingPresenter.updateAlarmTemperature(alarmTemp);
                }
            });
        } else if (id == R.id.item_alarm_space) {
            valuePicker.showPicker(this, UserSession.alarmInterval, new OnValueSelectedListener() {
                @Override
                public void onValueSelected(String data1, String data2, String data3) {
                    // Only the first picker column is used, parsed as the interval in minutes;
                    // data2 and data3 are ignored.
                    alarmSpaceItem.setItemValue(data1 + "分钟");
                    settingPresenter.updateAlarmInterval(Integer.valueOf(data1));
                }
            });
        }
    }

    @Override
    public void onItemCheck(View view, boolean isChecked) {
        // Each switch maps to one presenter setter with the new checked state; the switch itself
        // already shows that state.
        int id = view.getId();
        if (id == R.id.item_disconnect) {
            settingPresenter.setDisconnectAlarm(isChecked);
        } else if (id == R.id.item_overrun_alarm) {
            settingPresenter.setOverrunAlarm(isChecked);
        } else if (id == R.id.item_repeat_alarm) {
            settingPresenter.setRepeatAlarm(isChecked);
        }
    }
}
