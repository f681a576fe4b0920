/*
 * Runs the login screen: it restores the saved phone and, when remember-password is on, the saved
 * password from SPUtils, then enables the login button only while RegularUtils accepts both
 * fields. Both login paths first require the agreement checkbox. The visitor path stores a visitor
 * user id and prepares local data before routing. The account path sends a LoginReq through
 * NetWorkManager, stores the session values from the response, and lets DbOperationService sync
 * before picking the next screen. The "isProvicyAgree" and "remember_pwd" preferences are shared
 * state kept in step with the two checkboxes, and missing consent reopens the policy dialog on
 * every launch.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.http.Exception.CustomException;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.LoginReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums;
import com.zenrenix.android.tempmeasure.jp.utils.RegularUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.zenrenix.android.tempmeasure.jp.views.SCWebView;
import com.kongzue.dialogx.dialogs.FullScreenDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BottomDialogSlideEventLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * The bound fields below are filled by LoginActivity_ViewBinding during ButterKnife.bind in
 * onCreate and set back to null by its unbind, so they must not be read before onCreate has bound
 * them.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.et_phone)
    EditText mPhone;

    @BindView(R.id.et_password)
    EditText mPassword;

    @BindView(R.id.tv_forgot_pwd)
    TextView mForgotPwd;

    @BindView(R.id.cb_remember_pwd)
    CheckBox mRememberPwd;

    @BindView(R.id.btn_login)
    Button mLogin;

    @BindView(R.id.tv_visitors_login)
    TextView mVistorsLogin;

    @BindView(R.id.ll_policy)
    LinearLayout ll_policy;

    @BindView(R.id.cb_agree)
    CheckBox cb_agree;

    @BindView(R.id.tv_user_agree)
    TextView tv_user_agree;

    @BindView(R.id.tv_agreetip)
    TextView tv_agreetip;

    @BindView(R.id.tv_user_guide_agree)
    TextView tv_user_guide_agree;

    /**
     * Loading dialog for the login request; it is null while no request is running, which is how
     * doOnSubscribe avoids stacking a second dialog.
     */
    private WaitDialog waitDialog;
    private String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_login);
        // Binding must come before init, because init reads and writes the bound views;
        // ButterKnife.bind also attaches the click handlers that lead to onTextviewClick.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // An empty or missing saved phone leaves the field as the layout defines it.
        String phone = SPUtils.getInstance().getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            mPhone.setText(phone);
        }
        // The password is restored only when remember_pwd is set and a non-empty password was
        // stored. The button is enabled by hand here because the text watchers that normally call
        // setIsClick are attached only at the end of init, so these setText calls trigger nothing.
        if(SPUtils.getInstance().getBoolean("remember_pwd")&&!TextUtils.isEmpty(SPUtils.getInstance().getString("password"))){
            mPassword.setText(SPUtils.getInstance().getString("password"));
            mLogin.setClickable(true);
            mLogin.setTextColor(ContextCompat.getColor(this, R.color.utils_3DB3FA));
        }

        // remember password stays on until the user turns it off
        mRememberPwd.setChecked(SPUtils.getInstance().getBoolean("remember_pwd", true));
        // Writing the box value back makes the true default persist on a first launch, so later
        // reads of remember_pwd, such as the one after a successful login, agree with what the box
        // shows.
        SPUtils.getInstance().put("remember_pwd",mRememberPwd.isChecked());
        // Without stored consent, whether on a first launch or after the user refused, the policy
        // dialog is shown each time the screen is created.
        if(!SPUtils.getInstance().getBoolean("isProvicyAgree",false)) {
            showPolicyDialog();
        }

        // Mirrors the box into remember_pwd at once, so the choice holds even if the user leaves
        // without logging in; the stored password itself changes only on a successful login.
        mRememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SPUtils.getInstance().put("remember_pwd",true);
                }else{
                    SPUtils.getInstance().put("remember_pwd",false);
                }
            }
        });
        // Keeps isProvicyAgree equal to the box; the setChecked calls made from the tip text and
        // from the policy dialog also pass through here.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_agree.setChecked(true);
                    SPUtils.getInstance().put("isProvicyAgree", true);
                } else {
                    SPUtils.getInstance().put("isProvicyAgree", false);
                }

            }
        });
        // Attached last, after the restored values are in place, so restoring them does not run
        // setIsClick.
        setTextChangeListener();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the register item starts anything, but true is returned for every item, so no item
        // falls through to the default handling.
        int id = item.getItemId();
        if (id == R.id.action_register) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        }
        return true;
    }


    /**
     * Single entry point for the clickable texts and the login button, dispatched on the id of the
     * clicked view.
     */
    @OnClick({R.id.tv_forgot_pwd, R.id.btn_login, R.id.tv_visitors_login, R.id.tv_user_agree, R.id.tv_agreetip, R.id.tv_user_guide_agree})
    public void onTextviewClick(View view) {
        switch (view.getId()) {
            // 忘记密码
            case R.id.tv_forgot_pwd:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_visitors_login:
                visitorLogin();
                break;
            case R.id.tv_user_guide_agree:
                snapUserGuideWeb();
                break;
            case R.id.tv_user_agree:
                snapPrivacyWeb();
                break;
            case R.id.tv_agreetip:
                // Toggles consent from the stored flag rather than from the box. Each setChecked
                // also fires the cb_agree listener, which writes the same value, so the flag and
                // the box end in step either way.
                if (!SPUtils.getInstance().getBoolean("isProvicyAgree", false)) {
                    cb_agree.setChecked(true);
                    SPUtils.getInstance().put("isProvicyAgree", true);
                } else {
                    SPUtils.getInstance().put("isProvicyAgree", false);
                    cb_agree.setChecked(false);
                }
                break;
        }
    }

    //TextView监听
    private void setTextChangeListener() {
        // Both fields re-run setIsClick on every edit, so the button always reflects the current
        // pair of values; the other two watcher methods are left empty.
        mPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setIsClick();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setIsClick();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //设置点击是否有效 以及颜色的变化
    private void setIsClick() {
        // The phone and the password must both pass their RegularUtils checks; a valid phone with
        // an invalid password, or the reverse, disables the button and greys its text.
        if (RegularUtils.isPhone(mPhone.getText().toString()) && RegularUtils.isPwd(mPassword.getText().toString())) {
            mLogin.setClickable(true);
            mLogin.setTextColor(ContextCompat.getColor(this, R.color.utils_3DB3FA));
        } else {
            mLogin.setClickable(false);
            mLogin.setTextColor(ContextCompat.getColor(this, R.color.profile_b2));
        }
    }

    private void visitorLogin() {
        // Visitor entry needs the same consent as account login.
        if (!cb_agree.isChecked()) {
            ToastUtls.show(getString(R.string.privacy_agree));
            return;
        }else{
            // A user_status of false marks a visitor session. The visitor id from EncryptUtils is
            // stored as user_id and reused for the baby lookup, after initVisitorUserData has
            // prepared the local records.
            SPUtils.getInstance().put("user_status", false);
            SPUtils.getInstance().put("user_id", EncryptUtils.getVistorUserId());
            DbOperationService.initVisitorUserData();
            loginNext(EncryptUtils.getVistorUserId());
        }
    }

    private void loginNext(int userId) {
        // Routes by whether the user already has babies stored locally. A null or empty list goes
        // to BabyInfoActivity tagged with the visitor-login channel, any other list goes straight
        // to MainActivity, and both paths finish this screen so Back does not return to login.
        List<Baby> babyList = DbOperationService.getBabiesByUserId(userId);
        if (babyList == null || babyList.size() == 0) {
            Intent intent = new Intent(this, BabyInfoActivity.class);
            intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_VISTORLOGIN.getCode());
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void login() {
        // Checks run in the order consent, phone, password; the first failure shows its toast and
        // stops. Only emptiness is checked here, because the format is already gated by setIsClick
        // through the button's clickable state.
        if (!cb_agree.isChecked()) {
            ToastUtls.show(getString(R.string.privacy_agree));
            return;
        }
        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtls.show(getString(R.string.tip_enter_phone));
            return;
        }

        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtls.show(getString(R.string.tip_enter_password));
            return;
        }

        LoginReq loginReq = new LoginReq(phone, password);
        // The request carries the EncryptUtils.lossEncryp form of the password, while the local
        // password variable keeps the typed text; the two are used separately below.
        loginReq.setPassword(EncryptUtils.lossEncryp(loginReq.getPassword()));


        // The reply passes through ResponseTransformer.handleResult and then the scheduler
        // transform from schedulerProvider before the callbacks below run, and those callbacks
        // touch views and start activities.
        Disposable sub = NetWorkManager.getRequest().login(loginReq)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .doOnSubscribe(disposable -> {
                    if (waitDialog == null) {
                        // The dialog is created only when none exists, so a second subscription
                        // reuses the dialog that is already showing.
                        waitDialog = WaitDialog.show(getString(R.string.loading));
                    }
                })
                .doFinally(() -> {
                    // a second login may finish after the first one closed the dialog
                    if (waitDialog != null) {
                        waitDialog.doDismiss();
                        waitDialog = null;
                    }
                })
                .subscribe(loginResp -> {
                    // Session values are written before the sync starts. A user_status of true
                    // marks an account session, and user_id is narrowed to an int from the
                    // returned user info.
                    SPUtils.getInstance().put("user_status", true);
                    SPUtils.getInstance().put("phone", loginReq.getPhone_number());
                    // kept only for remember password, which fills it in again
                    SPUtils.getInstance().put("password", SPUtils.getInstance().getBoolean("remember_pwd") ? password : "");
                    SPUtils.getInstance().put("user_id", loginResp.getUserInfo().getUser_id().intValue());
                    SPUtils.getInstance().put("auth_token", loginResp.getToken());

                    //登录后同步本地数据库
                    DbOperationService.synchronisedataAfterLogin(loginReq.getPhone_number(), loginReq.getPassword(), loginResp, new DbOperationService.OnDboperationFinishedListener() {
                        @Override
                        public void onFinish(Object... objects) {
                            // The listener's first argument is read as the baby id. A positive id
                            // means the account already has a baby and goes to MainActivity; 0 or
                            // less sends the user to BabyInfoActivity tagged with the register
                            // channel. Both paths finish this screen.
                            int babyId = (int) objects[0];
                            if (babyId > 0) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, BabyInfoActivity.class);
                                intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_REGISTER.getCode());
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }, throwable -> {
                    // Every failure is logged, and the screen stays open so the user can try
                    // again.
                    Log.d(TAG, throwable.toString());
                    // ResponseTransformer shows the server's answers; a request that got none shows the network message
                    if (CustomException.isUnanswered(throwable)) {
                        ToastUtls.show(getString(R.string.network_error));
                    }
                });
        // Kept in mDisposable with the activity's other subscriptions so it can be disposed
        // together with them.
        mDisposable.add(sub);
    }

    //用户隐私协议
    private void showPolicyDialog() {
        // The cancel label given here is replaced by setCancelButton below. Only the OK button has
        // a listener, so refusing records nothing, and the dialog comes back on the next launch.
        MessageDialog.show(getResources().getString(R.string.title_dialog_privacy), getResources().getString(R.string.content_dialog_privacy), "确定", "取消")
                .setDialogLifecycleCallback(new BottomDialogSlideEventLifecycleCallback<MessageDialog>() {
                    @Override
                    public void onShow(MessageDialog dialog) {
                        super.onShow(dialog);
                        // Adds 20 dp of top padding to the tip text each time the dialog is shown,
                        // converted to pixels through dip2px.
                        dialog.getDialogImpl().txtDialogTip.setPadding(0, dip2px(20), 0, 0);
                    }
                })
                .setCustomView(new OnBindView<MessageDialog>(R.layout.dialog_policy) {
                    @Override
                    public void onBind(MessageDialog dialog, View v) {

                        // The privacy row inside the custom layout opens the same web dialog as
                        // the tv_user_agree text.
                        LinearLayout privacyButton = v.findViewById(R.id.ll_btn_privacy);
                        privacyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snapPrivacyWeb();
                            }
                        });
                    }
                })
                .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        // Accepting sets both the box and the flag; returning false does not hold
                        // the dialog open.
                        cb_agree.setChecked(true);
                        SPUtils.getInstance().put("isProvicyAgree", true);
                        return false;
                    }
                })
                .setCancelButton("拒绝");
    }

    //添加网页DialogX
    private void snapPrivacyWeb() {
        // Shows the privacy page in a full-screen WebView dialog whose close button dismisses it.
        // snapUserGuideWeb repeats the same setup for the user agreement page.
        FullScreenDialog.show(new OnBindView<FullScreenDialog>(R.layout.layout_full_webview) {
            @Override
            public void onBind(FullScreenDialog dialog, View v) {
                TextView btnClose = v.findViewById(R.id.btn_close);
                SCWebView webView = v.findViewById(R.id.webView);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                //核心配置代码部分
                WebSettings settings = webView.getSettings();
                // The settings are applied before loadUrl, so the first load already uses them.
                settings.setJavaScriptEnabled(true);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setSupportZoom(false);
                settings.setAllowFileAccess(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setLoadsImagesAutomatically(true);
                settings.setDefaultTextEncodingName("utf-8");
                webView.setWebViewClient(new WebViewClient() {
                    //老版本
                    @Deprecated
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Adds nothing to the default behaviour.
                        super.onPageFinished(view, url);
                    }

                });
                webView.loadUrl("http://policy.example:90/policy/privacyPolicy.html");

            }
        }).setBottomNonSafetyAreaBySelf(false);
    }

    //添加网页DialogX
    private void snapUserGuideWeb() {
        // Same structure as snapPrivacyWeb but loads the user agreement page; a change to one
        // dialog's settings or link handling must be repeated in the other.
        FullScreenDialog.show(new OnBindView<FullScreenDialog>(R.layout.layout_full_webview) {
            @Override
            public void onBind(FullScreenDialog dialog, View v) {

                TextView btnClose = v.findViewById(R.id.btn_close);
                SCWebView webView = v.findViewById(R.id.webView);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                //核心配置代码部分
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setSupportZoom(false);
                settings.setAllowFileAccess(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setLoadsImagesAutomatically(true);
                settings.setDefaultTextEncodingName("utf-8");
                webView.setWebViewClient(new WebViewClient() {
                    //老版本
                    @Deprecated
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                });
                webView.loadUrl("http://policy.example:90/policy/userAgreement.html");

            }
        }).setBottomNonSafetyAreaBySelf(false);
    }
}
