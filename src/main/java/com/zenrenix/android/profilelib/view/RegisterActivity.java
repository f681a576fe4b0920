/*
 * Runs the phone-number sign-up screen, which collects a phone number, an SMS code, a password and
 * its confirmation, plus agreement to the user terms. Text watchers and the agreement checkbox
 * call updateRegisterButton on every change to enable or grey out the register button. Network
 * work goes through RegisterPresenter, which answers through onRegisterSuccess, onRegisterFailed
 * and startCountDown. The code-request link is disabled when tapped and becomes clickable again
 * when the countdown finishes or registration fails.
 */
package com.zenrenix.android.profilelib.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.data.UserSession;
import com.zenrenix.android.baselib.db.entity.Baby;
import com.zenrenix.android.baselib.dialog.AlertDialogBuilder;
import com.zenrenix.android.baselib.http.request.RegisterReq;
import com.zenrenix.android.baselib.toast.ToastUtils;
import com.zenrenix.android.baselib.utils.AppVersionUtils;
import com.zenrenix.android.baselib.utils.DeviceUtils;
import com.zenrenix.android.baselib.utils.ValidateUtils;
import com.zenrenix.android.profilelib.R;
import com.zenrenix.android.profilelib.contract.RegisterContract;
import com.zenrenix.android.profilelib.presenter.RegisterPresenter;

import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RegisterContract.RegisterView {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private TextView getCodeView;
    private Button registerButton;
    private CheckBox agreeCheck;
    private CheckBox showPwdCheck;
    private CheckBox showConfirmPwdCheck;
    private TextView userAgreeView;
    private RegisterPresenter registerPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_register;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_confirm_pwd);
        registerButton = (Button) findViewById(R.id.btn_register);
        agreeCheck = (CheckBox) findViewById(R.id.cb_agree);
        agreeCheck.setOnCheckedChangeListener(this);
        userAgreeView = (TextView) findViewById(R.id.tv_user_agree);
        userAgreeView.setOnClickListener(this);
        showPwdCheck = (CheckBox) findViewById(R.id.cb_show_pwd);
        showPwdCheck.setOnCheckedChangeListener(this);
        showConfirmPwdCheck = (CheckBox) findViewById(R.id.cb_show_confirm_pwd);
        showConfirmPwdCheck.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleRes(R.string.profile_register);
        registerPresenter = new RegisterPresenter(this);
        addTextWatchers();
    }

    /**
     * Recomputes the register button state from five conditions: a valid phone number, a non-blank
     * trimmed code, both password fields valid, and agreement checked. It runs after each edit in
     * any of the four inputs and on each agreement toggle.
     */
    private void updateRegisterButton() {
        if (ValidateUtils.isValidPhone(phoneInput.getText().toString())
                && !TextUtils.isEmpty(codeInput.getText().toString().trim())
                && ValidateUtils.isValidPassword(pwdInput.getText().toString())
                && ValidateUtils.isValidPassword(confirmPwdInput.getText().toString())
                && agreeCheck.isChecked()) {
            // setOnClickListener also makes the view clickable again, which undoes an earlier
            // setClickable(false); registering the same listener again simply replaces it.
            registerButton.setOnClickListener(this);
            registerButton.setTextColor(ContextCompat.getColor(this, R.color.profile_white));
        } else {
            // The listener stays attached and only clickability is switched off; the grey text
            // colour shows the disabled state.
            registerButton.setClickable(false);
            registerButton.setTextColor(ContextCompat.getColor(this, R.color.profile_b2));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register) {
            // Both passwords already passed the validity check in updateRegisterButton, but they
            // are only compared for equality here, so a mismatch shows a toast instead of calling
            // the presenter.
            if (pwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
                registerPresenter.register();
            } else {
                ToastUtils.show(this, getString(R.string.profile_pwd_notify));
            }
        } else if (id == R.id.tv_user_agree) {
            // Opens the user agreement in WebViewActivity, which receives the page title and
            // address through the "title" and "url" extras.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra(
                    "url",
                    "http://203.0.113.10:90/policy/userAgreement.html");
            startActivity(intent);
        } else if (id == R.id.tv_get_code) {
            if (ValidateUtils.isValidPhone(phoneInput.getText().toString())) {
                // Blocks repeat requests until the countdown finishes or registration fails; an
                // invalid number leaves the link clickable and only shows a toast.
                getCodeView.setClickable(false);
                registerPresenter.requestVerifyCode();
            } else {
                ToastUtils.show(this, "手机号码不合法，请重新输入");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_agree) {
            updateRegisterButton();
        } else if (id == R.id.cb_show_confirm_pwd) {
            // A checked box masks the confirmation (text class with the password variation); an
            // unchecked box sets the visible-password variation, so the characters show.
            if (isChecked) {
                confirmPwdInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            } else {
                confirmPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (id == R.id.cb_show_pwd) {
            if (isChecked) {
                // Same masking rule as the confirmation field: checked hides the characters,
                // unchecked shows them.
                pwdInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            } else {
                pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    @Override
    public RegisterReq buildRegisterRequest() {
        // Builds a new request from the current field text on each call; the phone and code are
        // not trimmed here, unlike the emptiness check in updateRegisterButton.
        RegisterReq req = new RegisterReq();
        req.setPhone_number(phoneInput.getText().toString());
        req.setPhone_identity_code(codeInput.getText().toString());
        req.setPassword(pwdInput.getText().toString());
        req.setApp_version(AppVersionUtils.getAppVersion());
        req.setOs_type(DeviceUtils.getOsType());
        return req;
    }

    @Override
    public void onRegisterSuccess() {
        // Reloads the session before navigating so the main screen reads the new user's data; this
        // screen finishes only when ARouter reports arrival, so a route that never arrives leaves
        // it open.
        UserSession.load();
        List<Baby> babies = UserSession.babies;
        ARouter.getInstance().build("/app/MainActivity").navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                RegisterActivity.this.finish();
            }
        });
    }

    @Override
    public void onRegisterFailed(String msg) {
        // Makes the code link clickable again as well as showing the message, so after a failure a
        // new code can be requested even while the countdown is still running.
        getCodeView.setClickable(true);
        new AlertDialogBuilder(this).setMessage(msg).show();
    }

    /**
     * Counts down 60 seconds with a one-second tick, and the label shows whole seconds left: for
     * example, 45300 ms / 1000 = 45 shows "45秒". onFinish then restores the link and its label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            getCodeView.setClickable(true);
            getCodeView.setText("重新获取");
        }
    };

    @Override
    public void startCountDown() {
        countDownTimer.start();
    }

    /**
     * Attaches one watcher per input; each uses only onTextChanged to rerun updateRegisterButton,
     * so the button follows the text after every edit.
     */
    private void addTextWatchers() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending ticks, then calls onFinish directly so the code link is clickable and its
        // label reset; cancel on its own does not run onFinish.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }
}
