/*
 * Runs the final password-reset step. It receives the phone and verification code as extras, takes
 * a new password twice, and sends an encrypted reset request through the presenter. The next
 * button becomes clickable only while both fields pass isPasswordValid. The click then also
 * requires the two fields to match and hold at least 6 characters. On success the presenter calls
 * onResetSuccess, which returns to LoginActivity. Errors are shown as toasts.
 */
package com.zenrenix.android.profilelib.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.http.request.ModifyPasswordReq;
import com.zenrenix.android.baselib.toast.ToastUtils;
import com.zenrenix.android.baselib.utils.EncryptUtils;
import com.zenrenix.android.baselib.utils.ValidateUtils;
import com.zenrenix.android.profilelib.R;
import com.zenrenix.android.profilelib.contract.PasswordContract;
import com.zenrenix.android.profilelib.presenter.PasswordPresenter;

public class PasswordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PasswordContract.PasswordView {
    private EditText etPwd;
    private EditText etConfirmPwd;
    private CheckBox cbShowPwd;
    private CheckBox cbShowConfirmPwd;
    private Button btnNext;

    private PasswordPresenter presenter;
    private String phone;
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_password;
    }

    @Override
    protected void initViews() {
        super.initViews();
        etPwd = findViewById(R.id.et_pwd);
        etConfirmPwd = findViewById(R.id.et_confirm_pwd);
        cbShowPwd = findViewById(R.id.cb_show_pwd);
        cbShowConfirmPwd = findViewById(R.id.cb_show_confirm_pwd);
        btnNext = findViewById(R.id.btn_next);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleRes(R.string.profile_input_new_pwd);
        Intent intent = getIntent();
        // Both extras are stored as received, and may be null if the caller omitted them. They go
        // into the request unchanged.
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");

        cbShowPwd.setOnCheckedChangeListener(this);
        cbShowConfirmPwd.setOnCheckedChangeListener(this);

        btnNext.setOnClickListener(this);
        // This must come after setOnClickListener, which makes a view clickable. Until a watcher
        // validates both fields, the button stays unclickable.
        btnNext.setClickable(false);
        presenter = new PasswordPresenter(this);

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are checked, so typing a valid password in one field does not enable
                // the button while the other is still invalid.
                if (ValidateUtils.isPasswordValid(etPwd.getText().toString()) && ValidateUtils.isPasswordValid(etConfirmPwd.getText().toString())) {
                    btnNext.setClickable(true);
                    btnNext.setTextColor(Color.WHITE);
                } else {
                    btnNext.setClickable(false);
                    btnNext.setTextColor(ContextCompat.getColor(PasswordActivity.this, R.color.profile_b2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ValidateUtils.isPasswordValid(etPwd.getText().toString()) && ValidateUtils.isPasswordValid(etConfirmPwd.getText().toString())) {
                    btnNext.setClickable(true);
                    btnNext.setTextColor(ContextCompat.getColor(PasswordActivity.this, R.color.profile_white));
                } else {
                    btnNext.setClickable(false);
                    btnNext.setTextColor(ContextCompat.getColor(PasswordActivity.this, R.color.profile_b2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = buttonView.getId();
        if (i == R.id.cb_show_confirm_pwd) {
            if (isChecked) {
                // Checked sets the text-password type. Unchecked sets the visible-password
                // variation.
                etConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                etConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (i == R.id.cb_show_pwd) {
            if (isChecked) {
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_next) {
            // For example, "abc123" twice passes. "abc12" twice fails on length. "abc123" and
            // "abc124" fail on the match. Each failure shows the same toast.
            if (etPwd.getText().toString().equals(etConfirmPwd.getText().toString()) && etPwd.getText().length() >= 6) {
                ModifyPasswordReq req = new ModifyPasswordReq();
                req.setPhone_number(phone);
                req.setPhone_identity_code(code);
                // Only the encrypted form of the password goes into the request, next to the raw
                // phone and code.
                req.setPassword(EncryptUtils.encrypt(etPwd.getText().toString()));
                presenter.resetPassword(req);
            } else {
                ToastUtils.showToast(this, getString(R.string.profile_pwd_notify));
            }
        }
    }

    @Override
    public void onResetStart() {

    }

    @Override
    public void onResetSuccess() {
        //重置密码成功，跳转登录页
        Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity already exists in this task, the activities above it,
        // including this one, are finished and that instance is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
