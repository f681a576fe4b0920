/*
 * Runs the login screen: phone and password entry, an optional saved password, and a privacy
 * agreement that must be accepted before either login path runs. onCreate sets the layout, then
 * initViews binds the views and restores the agreement checkbox, then initData creates the loading
 * dialog and presenter, restores the saved phone and password, and shows the policy dialog if the
 * user has not agreed. The presenter pulls credentials through getLoginReq and reports back
 * through onLoginSuccess, navigateToBabyInfo or showError. State is shared with other screens only
 * through SpUtils keys such as "isProvicyAgree", "remember_pwd", "phone", "password" and
 * "user_status".
 */
package com.zenrenix.android.profilelib.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.App;
import com.zenrenix.android.baselib.baseview.RootActivity;
import com.zenrenix.android.baselib.dialog.AlertDialogBuilder;
import com.zenrenix.android.baselib.dialog.LoadingDialog;
import com.zenrenix.android.baselib.http.request.LoginReq;
import com.zenrenix.android.baselib.toast.ToastUtils;
import com.zenrenix.android.baselib.utils.SpUtils;
import com.zenrenix.android.baselib.utils.ValidateUtils;
import com.zenrenix.android.profilelib.R;
import com.zenrenix.android.profilelib.contract.LoginContract;
import com.zenrenix.android.profilelib.presenter.LoginPresenter;

public class LoginActivity extends RootActivity implements View.OnClickListener, LoginContract.LoginView {
    private EditText etPhone;
    private EditText etPassword;
    private CheckBox cbRememberPwd;
    private Button btnLogin;
    private TextView tvForgotPwd;
    private TextView tvVisitorsLogin;
    private Toolbar toolbar;
    private LoadingDialog progressDialog;
    private LoginPresenter presenter;
    private LinearLayout llPolicy;
    private CheckBox cbAgree;
    private TextView tvUserAgree;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // initViews must run first, because initData reads and wires the fields it assigns.
        initData(savedInstanceState);
    }

    protected int getLayoutId() {
        return R.layout.profile_activity_login;
    }

    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        tvForgotPwd = findViewById(R.id.tv_forgot_pwd);
        tvForgotPwd.setOnClickListener(this);
        cbRememberPwd = findViewById(R.id.cb_remember_pwd);
        btnLogin = findViewById(R.id.btn_login);
        tvVisitorsLogin = findViewById(R.id.tv_visitors_login);
        tvVisitorsLogin.setOnClickListener(this);
        llPolicy = findViewById(R.id.ll_policy);
        cbAgree = findViewById(R.id.cb_agree);
        tvUserAgree = findViewById(R.id.tv_user_agree);
        //跳转隐私协议
        tvUserAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ProvicePolicyActivity.class);
                startActivity(intent);
            }
        });
        // With no stored value this defaults to false, so on a first launch the agreement box
        // starts unchecked.
        boolean isProvicePolicySelect = SpUtils.getInstance().getBoolean("isProvicyAgree", false);
        cbAgree.setChecked(isProvicePolicySelect);
        // The listener is attached after the restoring setChecked call, so restoring the saved
        // state does not write it again or call onPrivacyAgreed.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each check persists true and calls the application's onPrivacyAgreed hook.
                // Unchecking only persists false.
                if (isChecked == true) {
                    SpUtils.getInstance().putBoolean("isProvicyAgree", true);
                    ((App) getApplication()).onPrivacyAgreed();
                } else {
                    SpUtils.getInstance().putBoolean("isProvicyAgree", false);
                }
            }
        });
    }

    protected void initData(Bundle savedInstanceState) {
        progressDialog = new LoadingDialog(this);
        presenter = new LoginPresenter(this);
        // Watchers are bound before the saved phone and password are restored below, so those
        // setText calls run updateLoginButton, and valid restored credentials enable the button at
        // once.
        bindTextWatchers();
        // This listener is registered before the setChecked call below, so if the restored value
        // differs from the box's current state, the listener fires and writes that same value
        // back.
        cbRememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SpUtils.getInstance().putBoolean("remember_pwd", true);
                } else {
                    SpUtils.getInstance().putBoolean("remember_pwd", false);
                }
            }
        });
        String phone = SpUtils.getInstance().getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }
        // The password is filled only when remember_pwd is stored true and a non-empty password
        // was saved. onLoginSuccess stores "" when the box is unchecked, which makes this test
        // fail on the next start.
        if (SpUtils.getInstance().getBoolean("remember_pwd") && !TextUtils.isEmpty(SpUtils.getInstance().getString("password"))) {
            etPassword.setText(SpUtils.getInstance().getString("password"));
        }
        //默认勾选记住密码
        cbRememberPwd.setChecked(SpUtils.getInstance().getBoolean("remember_pwd", true));
        // The policy dialog reappears on every start until the user agrees.
        if (!SpUtils.getInstance().getBoolean("isProvicyAgree", false)) {
            showPolicyDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_login, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_register) {
            SpUtils.getInstance().putBoolean("user_status", true);
            //跳转注册
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        }
        // Every item is reported as handled, including ones other than register.
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_login) {    //点击登录
            // Login needs the agreement box checked. The loading dialog shown here is dismissed by
            // onLoginSuccess or showError.
            if (cbAgree.isChecked()) {
                progressDialog.showLoading();
                presenter.login();
            } else {
                ToastUtils.showToast("请阅读并同意隐私协议");
            }
        } else if (i == R.id.tv_forgot_pwd) {   //点击忘记密码
            SpUtils.getInstance().putBoolean("user_status", true);
            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            // The extra "type" is 1 on this path.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (i == R.id.tv_visitors_login) {   //点击游客登录
            if (cbAgree.isChecked()) {
                // Visitor login has the same agreement gate but shows no loading dialog.
                presenter.visitorLogin();
            } else {
                ToastUtils.showToast("请阅读并同意隐私协议");
            }
        }
    }

    @Override
    public LoginReq getLoginReq() {
        // The request takes the field text exactly as typed, with no trimming or encryption here.
        return new LoginReq(etPhone.getText().toString(), etPassword.getText().toString());
    }

    @Override
    public void onLoginSuccess() {
        progressDialog.dismissLoading();
        // Saves the typed password if "remember" is checked, otherwise "". For example, with the
        // box unchecked the stored password becomes "", so initData leaves the field empty next
        // time.
        SpUtils.getInstance().put("password", cbRememberPwd.isChecked() ? etPassword.getText().toString() : "");
        // This activity finishes only in onArrival, so it stays open if navigation does not
        // arrive.
        ARouter.getInstance().build("/app/MainActivity").navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }
        });
    }

    @Override
    public void navigateToBabyInfo() {
        SpUtils.getInstance().put("password", cbRememberPwd.isChecked() ? etPassword.getText().toString() : "");
        // Saves the password the same way as onLoginSuccess, then opens the baby-info screen with
        // channel 1. This activity is not finished.
        ARouter.getInstance().build("/profile/BabyInfoActivity").withInt("channel", 1).navigation();
    }

    @Override
    public void showError(String msg) {
        // The loading dialog is dismissed before the error alert is shown.
        progressDialog.dismissLoading();
        new AlertDialogBuilder(this).setMessage(msg)
                .show();
    }

    /**
     * Both fields re-check the button on every change, so editing either field can enable or
     * disable login.
     */
    private void bindTextWatchers() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateLoginButton() {
        // Both checks must pass. For example, a valid phone with a password that fails
        // isPasswordValid leaves the button unclickable and greyed.
        if (ValidateUtils.isPhoneValid(etPhone.getText().toString()) && ValidateUtils.isPasswordValid(etPassword.getText().toString())) {
            btnLogin.setClickable(true);
            btnLogin.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.utils_3DB3FA));
            // The click listener is attached only here, the first time both inputs validate.
            btnLogin.setOnClickListener(this);
        } else {
            btnLogin.setClickable(false);
            btnLogin.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.profile_b2));
        }
    }

    private void showPolicyDialog() {
        // Inflates the dialog body with no parent, and links its policy text to the same policy
        // screen as tvUserAgree.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_policy, null);
        TextView tvProvicy = view.findViewById(R.id.tv_provicy);
        tvProvicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ProvicePolicyActivity.class);
                startActivity(intent);
            }
        });
        new AlertDialog.Builder(this)
                .setTitle("隐私政策概要")
                .setView(view)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setChecked fires the cbAgree listener from initViews when the state
                        // changes, which also writes the flag and calls onPrivacyAgreed.
                        cbAgree.setChecked(true);
                        SpUtils.getInstance().putBoolean("isProvicyAgree", true);
                        ((App) getApplication()).onPrivacyAgreed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing leaves the flag false, so the dialog shows again on the next
                        // start.
                        cbAgree.setChecked(false);
                        SpUtils.getInstance().putBoolean("isProvicyAgree", false);
                    }
                })
                .create()
                .show();
    }
}
