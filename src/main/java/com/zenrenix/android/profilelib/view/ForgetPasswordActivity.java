package com.zenrenix.android.profilelib.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrenix.android.baselib.dialog.AlertDialogBuilder;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.session.UserSession;
import com.zenrenix.android.baselib.toast.ToastUtils;
import com.zenrenix.android.baselib.utils.ValidateUtils;
import com.zenrenix.android.baselib.http.request.CheckCodeReq;
import com.zenrenix.android.profilelib.R;
import com.zenrenix.android.profilelib.contract.ForgetPasswordContract;
import com.zenrenix.android.profilelib.presenter.ForgetPasswordPresenter;

/**
 * First step of a password reset or change: verify the phone with an SMS code, then open
 * PasswordActivity with both values.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, ForgetPasswordContract.ForgetPasswordView {

	private ForgetPasswordPresenter presenter;

	private TextView getCodeView;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button nextButton;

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
	protected int getLayoutId() {
		return R.layout.profile_activity_forget_password;
	}

	@Override
	protected void initViews() {
		super.initViews();
		getCodeView = findViewById(R.id.tv_get_code);
		phoneEdit = findViewById(R.id.et_phone);
		codeEdit = findViewById(R.id.et_code);
		nextButton = findViewById(R.id.btn_next);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A missing type defaults to 1 and the forget-password title; any other value uses the
		// change-password title.
		int type = getIntent().getIntExtra("type", 1);
		if (1 == type) {
			setTitleRes(R.string.profile_forget_password);
		} else {
			setTitleRes(R.string.profile_alter_pwd);
		}
		phoneEdit.setText(UserSession.phone);
		getCodeView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this must come after it to keep the button
		// disabled until both fields are valid.
		nextButton.setClickable(false);

		addTextWatchers();
		presenter = new ForgetPasswordPresenter(this);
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
				if (ValidateUtils.isValidPhone(phoneEdit.getText().toString()) && !TextUtils.isEmpty(codeEdit.getText().toString())) {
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
				if (ValidateUtils.isValidPhone(phoneEdit.getText().toString()) && !TextUtils.isEmpty(codeEdit.getText().toString())) {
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

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_get_code) {
			if (ValidateUtils.isValidPhone(phoneEdit.getText().toString())) {
				// The countdown starts only when the presenter calls startCountdown, not on this
				// click.
				presenter.sendCode(phoneEdit.getText().toString());
			} else {
				ToastUtils.show(this, "手机号不合法");
			}
		} else if (id == R.id.btn_next) {
			presenter.checkCode(new CheckCodeReq(phoneEdit.getText().toString(), codeEdit.getText().toString()));
		}
	}

	@Override
	public void startCountdown() {
		countDownTimer.start();
	}

	@Override
	public void openPasswordPage() {
		Intent intent = new Intent(this, PasswordActivity.class);
		intent.putExtra("phone", phoneEdit.getText().toString());
		intent.putExtra("code", codeEdit.getText().toString());
		startActivity(intent);
	}

	@Override
	public void showError(String error) {
		new AlertDialogBuilder(this).setMessage(error).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel does not call onFinish, so it is called directly to restore the label.
		countDownTimer.cancel();
		countDownTimer.onFinish();
	}
}
