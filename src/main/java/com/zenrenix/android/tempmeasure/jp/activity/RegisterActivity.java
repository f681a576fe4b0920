/*
 * Runs phone-number registration. Four text watchers call setIsClick on every edit, enabling the
 * register button only while the phone, code and both passwords pass their checks. The code link
 * sends a verification-code request and, on success, starts a 60-second countdown that keeps the
 * link locked until it ends. A register tap first compares the two passwords and checks the
 * agreement box; register() then verifies connectivity and sends the request with the password
 * passed through EncryptUtils.lossEncryp. On success it saves the returned token and ids in
 * SPUtils and the local database, then opens BabyInfoActivity. The agreement link and the
 * agreement row both open the same full-screen web dialog.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Login;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.IdentifyCodeReq;
import com.zenrenix.android.tempmeasure.jp.http.request.RegisterReq;
import com.zenrenix.android.tempmeasure.jp.http.response.RegisterResp;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.ActivityUtils;
import com.zenrenix.android.tempmeasure.jp.utils.AppUtils;
import com.zenrenix.android.tempmeasure.jp.utils.DeviceUtils;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums;
import com.zenrenix.android.tempmeasure.jp.utils.RegularUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.zenrenix.android.tempmeasure.jp.views.SCWebView;
import com.kongzue.dialogx.dialogs.FullScreenDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import io.reactivex.disposables.Disposable;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag for request failures in register and getcode.
     */
    private String TAG = "RegisterActivity";
    @BindView(R.id.et_pwd)
    EditText mPassword;

    @BindView(R.id.et_confirm_pwd)
    EditText mConfirmPwd;

    @BindView(R.id.et_phone)
    EditText mPhoneNum;

    @BindView(R.id.et_code)
    EditText mCode;

    @BindView(R.id.cb_show_pwd)
    CheckBox mShowPwd;

    @BindView(R.id.cb_show_confirm_pwd)
    CheckBox mShowConfirmPwd;

    @BindView(R.id.btn_register)
    Button mRegister;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.tv_get_code)
    TextView mGetCode;

    @BindView(R.id.cb_agree)
    CheckBox mAgree;

    @BindView(R.id.ll_agreexieyi)
    LinearLayout llAgreexieyi;

    @BindView(R.id.tv_user_agree)
    TextView mUserAgree;

    /**
     * 倒计时60秒，一次1秒
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 45300 ms remaining displays as 45 followed by
            // the seconds suffix.
            mGetCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // The link was made unclickable when the code was requested, so it becomes usable
            // again only here or in the request's error path.
            mGetCode.setClickable(true);
            mGetCode.setText("重新获取");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_register);
        // Binding must come before init, which reads the bound fields and registers listeners on
        // them.
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        setSupportActionBar(mToolbar);
        // The toolbar's own title is hidden and mTitle shows the screen name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitle.setText(R.string.zhuce);
        mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The activity handles all three checkboxes itself; onCheckedChanged tells them apart by
        // id.
        mShowPwd.setOnCheckedChangeListener(this);
        mShowConfirmPwd.setOnCheckedChangeListener(this);
        mAgree.setOnCheckedChangeListener(this);
        // The watchers are attached before the direct setIsClick call, so that call sets the
        // starting state and every later edit keeps it current.
        checkEditStatus();
        setIsClick();
    }

    /**
     * ButterKnife attaches these listeners during bind, before init, and the clickable state set
     * later by setIsClick decides whether the register button receives taps.
     */
    @OnClick({R.id.btn_register, R.id.tv_get_code, R.id.ll_agreexieyi, R.id.tv_user_agree})
    public void onTextviewClick(View view){
        switch (view.getId()){
            case R.id.btn_register:
                // Passwords must match exactly, without trimming, so a trailing space in one field
                // fails here even if both pass isPwd.
                if (!mPassword.getText().toString().equals(mConfirmPwd.getText().toString())){
                    ToastUtls.show(getString(R.string.profile_pwd_notify));
                    return;
                }
                // Registration is refused until the agreement box is checked; checking it does
                // nothing else, because onCheckedChanged has an empty branch for it.
                if (!mAgree.isChecked()){
                    ToastUtls.show(getString(R.string.privacy_agree));
                    return;}
                register();
                break;

            case R.id.ll_agreexieyi:

                snapPrivacyWeb();

                break;

            case R.id.tv_get_code:
                // The trimmed number must pass isPhone before a request is sent; the link is
                // disabled first so repeated taps cannot send several requests while one is
                // pending.
                if(RegularUtils.isPhone(mPhoneNum.getText().toString().trim())){
                    mGetCode.setClickable(false);
                    getcode();
                }else{
                    ToastUtls.show(getString(R.string.phoneno_unilige));
                }
                break;

            case R.id.tv_user_agree:

                snapPrivacyWeb();
                break;

            default:
                break;

        }
    }

    private void register(){

        // Without a connection the user sees a dialog and no request is built.
        if (!NetworkUtils.isConnected()){
            MessageDialog.show("提醒", getString(R.string.network_error), "确定").setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                    return false;
                }
            });
            return;
        }

        // Builds the request from the field text as typed, together with the app version name and
        // the device info.
        RegisterReq req = new RegisterReq();
        req.setPhone_number(mPhoneNum.getText().toString());
        req.setPhone_identity_code(mCode.getText().toString());
        req.setPassword(mPassword.getText().toString());
        req.setApp_version(AppUtils.getAppVersionName());
        req.setOs_type(DeviceUtils.getDeviceInfo());

        /**
         * encrypt the password before sending the request
         */

        req.setPassword(EncryptUtils.lossEncryp(req.getPassword()));

        // By this point req holds the lossEncryp result rather than the typed password, so the
        // Login row saved below stores that transformed value. The call is composed with
        // ResponseTransformer.handleResult and the inherited schedulerProvider before subscribing,
        // and the subscription is added to the inherited mDisposable.
        Disposable disposable = NetWorkManager.getRequest().register(req)
                .compose(ResponseTransformer.<RegisterResp>handleResult())
                .compose(schedulerProvider.<RegisterResp>applySchedulers())
                .subscribe(
                        resp -> {
                            String auth_token = resp.getToken();
                            Integer userid = resp.getUserId();
                            // Stores the session in SPUtils: the trimmed phone, the token,
                            // user_status set to true and the numeric user id.
                            SPUtils.getInstance().put("phone",req.getPhone_number().trim());
                            // kept only for the login screen's remember password, which fills it in again
                            SPUtils.getInstance().put("password",SPUtils.getInstance().getBoolean("remember_pwd")?mPassword.getText().toString().trim():"");
                            SPUtils.getInstance().put("auth_token",auth_token);
                            SPUtils.getInstance().put("user_status",true);
                            SPUtils.getInstance().put("user_id",userid.intValue());

                            /**
                             * add user into db and login into db
                             */
                            User user = new User();
                            // The User row is marked with sync 1 and tied to the Login row through
                            // the same user id, and both go to the database in one insertUserInfo
                            // call.
                            user.setUser_id(userid);
                            user.setSync(1);
                            Login login = new Login();
                            login.setUser_id(userid);
                            login.setPassword(req.getPassword());
                            login.setPhone_number(req.getPhone_number().trim());
                            DbOperationService.insertUserInfo(user,login);

                            /**
                             *
                             * jump to baby info
                             */
                            Intent intent = new Intent(this, BabyInfoActivity.class);
                            // The channel extra carries the CHANNEL_FROM_REGISTER code for
                            // BabyInfoActivity.
                            intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_REGISTER.getCode());
                            startActivity(intent);

                            ActivityUtils.onlyBabyInfoOpen();

                        }, e -> {
                    // Any error reaching this callback is logged and answered with a
                    // register-failed dialog, and the form fields keep what the user typed.
                    Log.d(TAG, e.toString());
                    mGetCode.setClickable(true);

                        MessageDialog.show("提醒", getString(R.string.register_fail), "确定").setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog baseDialog, View v) {
                                return false;
                            }
                        });

                });

        mDisposable.add(disposable);
    }

    /**
     * 获取验证码
     */
    private void getcode(){

        // Sends the trimmed number, which the click handler has already checked with isPhone.
        IdentifyCodeReq req = new IdentifyCodeReq(mPhoneNum.getText().toString().trim(),1);
        Disposable disposable = NetWorkManager.getRequest().getIdentifyCode(req)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.<Object>applySchedulers())
                .subscribe(
                        resp -> {
                            // The countdown starts only after the request succeeds, so a failed
                            // request leaves no timer running.
                            countDownTimer.start();
                        }, e -> {
                    Log.d(TAG, e.toString());
                    // On failure the link is unlocked at once, so the user can retry without
                    // waiting for a countdown.
                    mGetCode.setClickable(true);

                });

        mDisposable.add(disposable);

    }

    /**
     * All four watchers act only in onTextChanged, so the button state follows every keystroke in
     * any field.
     */
    private void checkEditStatus(){

        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setIsClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setIsClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setIsClick();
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
                setIsClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Example: a phone accepted by isPhone, a code made only of spaces and two valid passwords
     * still disable the button, because the code is trimmed before the empty check. The text
     * colour tracks the state: profile_white when clickable, profile_b2 when not.
     */
    private void setIsClick(){
        if (RegularUtils.isPhone(mPhoneNum.getText().toString())
                && !TextUtils.isEmpty(mCode.getText().toString().trim())
                && RegularUtils.isPwd(mPassword.getText().toString())
                && RegularUtils.isPwd(mConfirmPwd.getText().toString())){
            mRegister.setClickable(true);
            mRegister.setTextColor(ContextCompat.getColor(this,R.color.profile_white));

        }else{
            mRegister.setClickable(false);
            mRegister.setTextColor(ContextCompat.getColor(this,R.color.profile_b2));
        }
    }

    private void snapPrivacyWeb(){
        // Opens the agreement page in a full-screen dialog built from layout_full_webview; its
        // close button only dismisses the dialog.
        FullScreenDialog.show(new OnBindView<FullScreenDialog>(R.layout.layout_full_webview) {
            @Override
            public void onBind(FullScreenDialog dialog, View v) {
                TextView btn_close = v.findViewById(R.id.btn_close);
                SCWebView scWebView = v.findViewById(R.id.webView);

                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });




                /*WebView*/
                WebSettings webSettings = scWebView.getSettings();
                //如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
                webSettings.setJavaScriptEnabled(true);

                // 试图将网页适应当前屏幕
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                //支持缩放，默认为true
                webSettings.setSupportZoom(false);

                webSettings.setAllowFileAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                // Links tapped inside the page are handed to the system as ACTION_VIEW intents
                // instead of being loaded in this WebView.
                scWebView.setWebViewClient(new WebViewClient(){

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // If no app can handle the link, the exception is printed and nothing else
                        // happens.
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            RegisterActivity.this.startActivity(intent);
                        }catch (ActivityNotFoundException e){

                            e.printStackTrace();
                        }

                        // Returning true stops the WebView from loading the link itself, even when
                        // no external app opened it.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });

                // Every opening of the dialog loads the same fixed agreement page.
                scWebView.loadUrl("http://help.example:90/policy/userAgreement.html");


            }
        }).setBottomNonSafetyAreaBySelf(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both password boxes switch the input type: a checked box applies the masked password
        // variation and an unchecked box the visible one. cb_agree needs no action here, because
        // its state is read only when register is tapped.
        switch (buttonView.getId()){
            case R.id.cb_show_pwd:
                if (isChecked){
                    mPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    mPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

                break;

            case R.id.cb_show_confirm_pwd:
                if (isChecked){

                    mConfirmPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    mConfirmPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

                break;

            case R.id.cb_agree:

                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, which would otherwise keep updating mGetCode after the
        // activity is destroyed.
        countDownTimer.cancel();
    }
}
