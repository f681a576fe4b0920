/*
 * Runs the help menu. ButterKnife binds the toolbar, title, phone number and suggestion row, and
 * the back arrow closes the screen. The suggestion row is hidden when the stored "user_status"
 * flag is false. Each row opens a screen, copies a contact ID to the clipboard, or starts a phone
 * call. The call first asks for CALL_PHONE through request code 13, and onRequestPermissionsResult
 * either dials or sends the user to this app's settings page.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.http.UrlUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.zenrenix.android.tempmeasure.jp.views.LogoutDialog;

public class HelpActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.rl_suggestion)
    RelativeLayout rlSuggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_help);
        // Binding must come after setContentView, so the annotated views exist when the fields are
        // filled.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText("帮助");
        //游客登录隐藏意见反馈
        boolean userStatus = SPUtils.getInstance().getBoolean("user_status");
        // The suggestion row stays visible only when "user_status" is stored true.
        if (!userStatus) {
            rlSuggestion.setVisibility(View.GONE);
        }
    }

    /**
     * One method handles all five row ids and branches on the clicked id.
     */
    @OnClick({R.id.rl_question, R.id.rl_use_introduction, R.id.rl_support_phone, R.id.rl_wechat, R.id.rl_suggestion})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_question) {
            Intent intent = new Intent(HelpActivity.this, QuestionActivity.class);
            startActivity(intent);
        } else if (i == R.id.rl_use_introduction) {
            Intent intent = new Intent(HelpActivity.this, WebViewActivity.class);
            intent.putExtra("title", "使用说明");
            // The instructions page opens with jumpType false, which differs from the messages
            // screen's true.
            intent.putExtra("jumpType", false);
            intent.putExtra("url", UrlUtils.instructions);
            startActivity(intent);
        } else if (i == R.id.rl_support_phone) {
            // The confirm dialog shows the displayed number. Its negative button does nothing, and
            // its positive button starts the permission check.
            new LogoutDialog(HelpActivity.this).setDialogTitle(R.string.profile_call_phone).setDialogMsg(tvPhoneNum.getText().toString())
                    .setNegBtn(R.string.utils_cancel, Color.BLACK, new LogoutDialog.DialogClickInterface() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .setPosBtn(R.string.profile_call, new LogoutDialog.DialogClickInterface() {
                        @Override
                        public void onClick() {
                            requestCallPermission();
                        }
                    })
                    .show();
        } else if (i == R.id.rl_wechat) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies a fixed contact ID to the clipboard, then shows a notice explaining how to
            // paste it.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "example_wechat"));
            MessageDialog.show("提醒", "您已复制星河健康微信号:example_wechat到剪贴板，请登录微信搜索界面长按粘贴，即可搜索到", "确定");
        } else if (i == R.id.rl_suggestion) {
            Intent intent = new Intent(HelpActivity.this, SuggestActivity.class);
            startActivity(intent);
        }
    }

    private void requestCallPermission() {
        // Dials at once if CALL_PHONE is already granted. Otherwise it requests the permission
        // with code 13 and dials later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(HelpActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HelpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 13);
        } else {
            callPhone();
        }
    }

    /**
     * The lint check is suppressed because both callers reach this only after CALL_PHONE is known
     * to be granted.
     */
    @SuppressLint("MissingPermission")
    private void callPhone() {
        //直接拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Builds the dial URI from the displayed text. For example, text "123" becomes "tel:123".
        Uri data = Uri.parse("tel:" + tvPhoneNum.getText().toString());
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 13) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                //提示用户手动打开权限
                ToastUtls.show(getString(R.string.utils_phone_permission));
                Intent intent = new Intent();
                // Opens this app's system details page so the permission can be granted there by
                // hand.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }
}
