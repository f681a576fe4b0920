/*
 * Runs the first step of a password reset or change: the user enters a phone number and an SMS
 * code, the server checks them, and PasswordActivity opens with both values. init fills the phone
 * field from stored preferences, sets the title, and attaches watchers that enable the next button
 * only for a valid phone and a non-empty code. Clicks go through onClick to sendCode or checkCode.
 * Each one runs an Rx request through ResponseTransformer and the scheduler provider, and keeps
 * the subscription in mDisposable. A successful send starts the 60 s countdown, a successful check
 * opens the next page, and any error shows a message dialog.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.CheckCodeReq;
import com.zenrenix.android.tempmeasure.jp.http.request.IdentifyCodeReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.RegularUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;

import io.reactivex.disposables.Disposable;

/**
 * First step of a password reset or change: verify the phone with an SMS code, then open
 * PasswordActivity with both values.
 */
public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_get_code)
    TextView getCodeView;
    @BindView(R.id.et_phone)
    EditText phoneEdit;
    @BindView(R.id.et_code)
    EditText codeEdit;
    @BindView(R.id.btn_next)
    Button nextButton;

    /**
     * Read once in init to choose the title, then forwarded unchanged to PasswordActivity in
     * openPasswordPage.
     */
    private int type;

    /**
     * Runs 60 s, ticking every second. The label shows whole seconds left, e.g. 59400 ms shows
     * "59秒". The view stays unclickable until onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            getCodeView.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            getCodeView.setClickable(true);
            getCodeView.setText("重新获取");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_forget_password);
        // Must follow setContentView so the annotated views exist, and precede init, which reads
        // every bound field.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing type defaults to 1 and the forget-password title; any other value uses the
        // change-password title.
        type = getIntent().getIntExtra("type", 1);
        if (1 == type) {
            mTitle.setText(R.string.profile_forget_password);
        } else {
            mTitle.setText(R.string.profile_alter_pwd);
        }
        // The watchers are added only after this line, so this prefill does not run the enable
        // check. Even with a valid stored phone, the button stays disabled until the user edits a
        // field.
        phoneEdit.setText(SPUtils.getInstance().getString("phone"));
        // The binding made the button clickable, so this must come after it to keep the button
        // disabled until both fields are valid.
        nextButton.setClickable(false);

        addTextWatchers();
    }

    private void addTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers apply the same rule: a valid phone and a non-empty code enable the
                // next button.
                if (RegularUtils.isPhone(phoneEdit.getText().toString()) && !TextUtils.isEmpty(codeEdit.getText().toString())) {
                    nextButton.setClickable(true);
                    nextButton.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.profile_white));
                } else {
                    nextButton.setClickable(false);
                    nextButton.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.profile_b2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same condition and colors as the phone watcher; a change to one must be copied
                // to the other or the button state will depend on which field was edited last.
                if (RegularUtils.isPhone(phoneEdit.getText().toString()) && !TextUtils.isEmpty(codeEdit.getText().toString())) {
                    nextButton.setClickable(true);
                    nextButton.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.profile_white));
                } else {
                    nextButton.setClickable(false);
                    nextButton.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.profile_b2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tv_get_code, R.id.btn_next})
    public void onClick(View v) {
        // ButterKnife routes clicks on both the get-code label and the next button to this method,
        // so they are told apart by view id.
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            if (RegularUtils.isPhone(phoneEdit.getText().toString())) {
                // The countdown starts only when the server has sent the code, not on this
                // click.
                sendCode(phoneEdit.getText().toString());
            } else {
                ToastUtls.show(getString(R.string.phoneno_unilige));
            }
        } else if (id == R.id.btn_next) {
            // The fields are not revalidated here; reaching this branch depends on the watchers
            // having made the button clickable.
            checkCode(new CheckCodeReq(phoneEdit.getText().toString(), codeEdit.getText().toString()));
        }
    }

    private void sendCode(String phone) {
        // Errors raised by handleResult, or by the request itself, reach the second callback,
        // whose exception message becomes the dialog text. The schedulers from schedulerProvider
        // decide which threads run the request and the callbacks.
        Disposable disposable = NetWorkManager.getRequest().getIdentifyCode(new IdentifyCodeReq(phone))
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.<Object>applySchedulers())
                .subscribe(resp -> countDownTimer.start(), e -> showError(e.getMessage()));
        // Kept in the shared mDisposable container together with the check-code subscription.
        mDisposable.add(disposable);
    }

    private void checkCode(CheckCodeReq req) {
        // On success the fields are read again in openPasswordPage, not captured here. An edit
        // made while the request is in flight changes what PasswordActivity receives.
        Disposable disposable = NetWorkManager.getRequest().checkCode(req)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.<Object>applySchedulers())
                .subscribe(resp -> openPasswordPage(), e -> showError(e.getMessage()));
        mDisposable.add(disposable);
    }

    private void openPasswordPage() {
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("phone", phoneEdit.getText().toString());
        intent.putExtra("code", codeEdit.getText().toString());
        // Passing type on lets PasswordActivity know whether this is the forget or the change
        // flow, with the same default of 1 when no type came in.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void showError(String error) {
        // Shown with a fixed title and a single confirm button; the dialog only reports the error
        // and changes no state.
        MessageDialog.show("提醒", error, "确定");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel does not call onFinish, so it is called directly to restore the label.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }
}
