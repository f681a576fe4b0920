/*
 * Builds the About screen: the toolbar shows the app version, and five tappable rows open the
 * terms or privacy page in WebViewActivity, open the website in a browser, copy an account name to
 * the clipboard, or call the business number. The rows reach onClick through the generated
 * AboutActivity_ViewBinding, which ButterKnife.bind sets up. Calling follows a fixed chain: the
 * confirm dialog calls ckPermission, which either calls callPhone at once or asks for CALL_PHONE.
 * The system then answers in onRequestPermissionsResult, which calls callPhone on a grant or sends
 * the user to the app's settings page on a denial.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.AppUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.zenrenix.android.tempmeasure.jp.views.LogoutDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public class AboutActivity extends BaseActivity {
    /**
     * Request code (10) that ties the CALL_PHONE request in ckPermission to its answer in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CALL = 0xA;

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_version)
    TextView mVersion;
    @BindView(R.id.tv_website)
    TextView mWebSiteAddress;
    /**
     * Its text is both the message of the call dialog and the number dialed by callPhone, so
     * whatever the layout puts here is what gets called.
     */
    @BindView(R.id.tv_num)
    TextView mBusinessNum;
    @BindView(R.id.tv_wechatt_no)
    TextView mWechat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_about);
        ButterKnife.bind(this);
        // init must run after ButterKnife.bind, because it uses the bound toolbar and text views.
        init();
    }

    private void init() {
        setSupportActionBar(mToolbar);
        // Hides the default action bar title so that only mTitle shows the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.slid_about);
        // The version is read at runtime from AppUtils, not set in the layout.
        mVersion.setText(AppUtils.getAppVersionName());
    }


    @OnClick({R.id.rl_terms, R.id.rl_privacy, R.id.rl_website, R.id.rl_wechat_no, R.id.rl_business})
    public void onClick(View view) {
        // Dispatches on the id of the tapped row; every case id must also be listed in @OnClick,
        // or the row never reaches this method.
        switch (view.getId()) {
            case R.id.rl_terms:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("title", getString(R.string.use_terms));
                intent2.putExtra("url", "http://app.example:90/policy/termsOfUse.html");
                // The two policy rows pass the same three extras and differ only in title and
                // page.
                intent2.putExtra("jumpType", false);
                startActivity(intent2);
                break;
            case R.id.rl_privacy:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.yinsixieyi));
                intent.putExtra("url", "http://app.example:90/policy/privacyPolicy.html");
                intent.putExtra("jumpType", false);
                startActivity(intent);
                break;
            case R.id.rl_website:
                Intent inent = new Intent(Intent.ACTION_VIEW);
                // The scheme is added in front of the shown text, so the text is expected to be a
                // bare host.
                inent.setData(Uri.parse("http://" + mWebSiteAddress.getText().toString()));
                startActivity(inent);
                break;
            case R.id.rl_wechat_no:
                // 设置剪贴内容
                ClipData mClipData = ClipData.newPlainText("Label", "sample_account");
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(mClipData);
                ToastUtls.show(getString(R.string.profile_notice_msg));
                break;
            case R.id.rl_business:
                // Shows the number as the dialog message; only tapping OK goes on to the
                // permission check, and a canceled dialog dials nothing.
                MessageDialog.show(getString(R.string.profile_call_phone), mBusinessNum.getText().toString(), getString(R.string.txt_ok), getString(R.string.txt_cancel)).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        return false;
                    }
                }).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        ckPermission();
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * A permission already granted skips the explanation dialog; otherwise the user sees why it is
     * needed before the system prompt, and choosing cancel there ends the flow quietly.
     */
    private void ckPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {//已授权
            callPhone();
        } else {
            new LogoutDialog(this).setDialogTitle("请求电话权限").setDialogMsg("为了能够直接拨打电话号码，我们需要您授予“拨打电话”的权限。").setNegBtn(R.string.utils_cancel, new LogoutDialog.DialogClickInterface() {
                @Override
                public void onClick() {

                }
            }).setPosBtn(R.string.utils_done, new LogoutDialog.DialogClickInterface() {
                @Override
                public void onClick() {
                    // The result comes back asynchronously in onRequestPermissionsResult with
                    // PERMISSION_CALL as the request code.
                    ActivityCompat.requestPermissions(AboutActivity.this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL);
                }
            }).show();
        }
    }

    /**
     * Checks the permission again because ACTION_CALL needs CALL_PHONE; without it the method does
     * nothing rather than starting the call.
     */
    private void callPhone() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mBusinessNum.getText().toString()));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request is answered with no results
        if (requestCode == PERMISSION_CALL && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// GRANTED  授权
                // Granted here means the call goes ahead with no further tap from the user.
                callPhone();
            } else {
                ToastUtls.show(getString(R.string.utils_phone_permission));
                try {
                    //跳转到手机原生设置页面
                    Intent intent = new Intent();
                    // Marks the settings screen to open in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } catch (Exception e) {
                    // Failing to open settings, for example when no activity handles the action,
                    // is only logged; the toast has already been shown.
                    e.printStackTrace();
                }
            }
        }
    }
}
