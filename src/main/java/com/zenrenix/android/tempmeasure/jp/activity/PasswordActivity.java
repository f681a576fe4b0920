/*
 * Sets a new password for a phone number. The phone number and code come from the starting intent.
 * Two text watchers make the next button clickable only when both fields pass RegularUtils.isPwd,
 * and a click additionally requires the two entries to match and be at least six characters long.
 * modifyPass sends the encrypted password with the phone number and code. On success, next clears
 * all stored preferences and returns to the login screen. The request's Disposable is added to the
 * mDisposable inherited from BaseActivity.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.http.Exception.CustomException;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.ModifyPasswordReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.ActivityUtils;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;
import com.zenrenix.android.tempmeasure.jp.utils.RegularUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;

import io.reactivex.disposables.Disposable;

public class PasswordActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private String TAG = "PasswordActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.et_pwd)
    EditText mPassword;
    @BindView(R.id.et_confirm_pwd)
    EditText mConfirmPwd;
    @BindView(R.id.cb_show_pwd)
    CheckBox mShowPwd;
    @BindView(R.id.cb_show_confirm_pwd)
    CheckBox mShowConfirmPwd;
    @BindView(R.id.btn_next)
    Button mNext;
    private int type;
    /**
     * phone and code are passed through unchanged into the request. They are null if the caller
     * did not put those extras.
     */
    private String phone;
    private String code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_password);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        type = getIntent().getIntExtra("type", 1);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTitle.setText(R.string.profile_input_new_pwd);

        mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

        mShowPwd.setOnCheckedChangeListener(this);
        mShowConfirmPwd.setOnCheckedChangeListener(this);

        // The button starts unclickable, and only the watchers below make it clickable. Its
        // starting text color comes from the layout.
        mNext.setClickable(false);
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Both watchers rerun the same check on every change, because a valid pair depends on
            // both fields. This watcher colors the enabled text with Color.WHITE, while the second
            // uses the profile_white resource.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (RegularUtils.isPwd(mPassword.getText().toString())
                        && RegularUtils.isPwd(mConfirmPwd.getText().toString())) {
                    mNext.setClickable(true);
                    mNext.setTextColor(Color.WHITE);

                } else {
                    mNext.setClickable(false);
                    mNext.setTextColor(ContextCompat.getColor(PasswordActivity.this, R.color.profile_b2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (RegularUtils.isPwd(mPassword.getText().toString())
                        && RegularUtils.isPwd(mConfirmPwd.getText().toString())) {
                    mNext.setClickable(true);
                    mNext.setTextColor(ContextCompat.getColor(PasswordActivity.this, R.color.profile_white));

                } else {
                    mNext.setClickable(false);
                    mNext.setTextColor(ContextCompat.getColor(PasswordActivity.this, R.color.profile_b2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The watchers only check each field on its own, so this handler still compares the two
     * entries and their length. For example, "abc123" and "abc124" can both pass isPwd but differ,
     * which shows the notify toast.
     */
    @OnClick(R.id.btn_next)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            if (mPassword.getText().toString().equals(mConfirmPwd.getText().toString())
                    && mPassword.getText().length() >= 6) {
                modifyPass();
            } else {
                ToastUtls.show(getString(R.string.profile_pwd_notify));
            }
        }
    }


    private void modifyPass() {
        ModifyPasswordReq req = new ModifyPasswordReq();
        req.setPhone_number(phone);
        req.setPhone_identity_code(code);
        // Only the output of lossEncryp is put in the request, not the typed text.
        req.setPassword(EncryptUtils.lossEncryp(mPassword.getText().toString()));
        // On failure the screen stays open; the server's answer is shown by ResponseTransformer, a
        // request that got none shows the network message.
        Disposable disposable = NetWorkManager.getRequest().modifyPassword(req)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(o -> {
                    next();
                }, e -> {
                    Log.d(TAG, e.toString());
                    if (CustomException.isUnanswered(e)) {
                        ToastUtls.show(getString(R.string.network_error));
                    }
                });
        // The subscription is added to the inherited mDisposable, which keeps it beyond the end of
        // this method.
        mDisposable.add(disposable);
    }


    /**
     * A checked box masks the matching field with the password variation, and an unchecked box
     * shows it with the visible-password variation.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_show_confirm_pwd) {
            if (isChecked) {
                mConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (id == R.id.cb_show_pwd) {
            if (isChecked) {
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    /**
     * Clears every SPUtils preference, including the stored user_id. It then opens the login
     * screen with FLAG_ACTIVITY_CLEAR_TOP, so if a login screen is already in the task, the
     * activities above it are removed. ActivityUtils.onlyLoginOpen runs after startActivity.
     */
    private void next() {
        SPUtils.getInstance().clear();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityUtils.onlyLoginOpen();
    }
}
