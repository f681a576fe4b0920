/*
 * Shows the app's About screen: the version name from AppVersionUtils and five clickable rows
 * handled in one onClick. The rows open the terms page through an ARouter WebView route, the
 * privacy policy activity, or the official site in an external viewer; copy a fixed public-account
 * name to the clipboard; or confirm a phone call. The call path goes through checkCallPermission,
 * which either calls at once or requests CALL_PHONE with request code 10;
 * onRequestPermissionsResult then places the call or sends the user to the app's system settings
 * page.
 */
package com.zenrenix.android.profilelib.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.dialog.AlertDialogBuilder;
import com.zenrenix.android.baselib.dialog.ConfirmDialogBuilder;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.toast.ToastUtils;
import com.zenrenix.android.baselib.util.AppVersionUtils;
import com.zenrenix.android.profilelib.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    /**
     * websiteText and numText are read at click time, so the site address and phone number come
     * from whatever the layout shows.
     */
    private TextView websiteText;
    private TextView wechatNoText;
    private TextView numText;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_about;
    }

    @Override
    protected void initViews() {
        super.initViews();
        RelativeLayout termsLayout = findViewById(R.id.rl_terms);
        termsLayout.setOnClickListener(this);
        RelativeLayout privacyLayout = findViewById(R.id.rl_privacy);
        privacyLayout.setOnClickListener(this);
        RelativeLayout websiteLayout = findViewById(R.id.rl_website);
        websiteLayout.setOnClickListener(this);
        RelativeLayout wechatNoLayout = findViewById(R.id.rl_wechat_no);
        wechatNoLayout.setOnClickListener(this);
        RelativeLayout businessLayout = findViewById(R.id.rl_business);
        businessLayout.setOnClickListener(this);
        versionText = findViewById(R.id.tv_version);
        websiteText = findViewById(R.id.tv_website);
        wechatNoText = findViewById(R.id.tv_wechatt_no);
        numText = findViewById(R.id.tv_num);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("关于");
        String version = AppVersionUtils.getVersionName();
        versionText.setText(version);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The route receives a title, a jumpType flag of false and the terms page URL.
        if (id == R.id.rl_terms) {
            // 服务条款
            ARouter.getInstance()
                    .build("/profile/WebViewActivity")
                    .withString("title", "使用条款")
                    .withBoolean("jumpType", false)
                    .withString("url", "http://203.0.113.10:90/policy/termsOfUse.html")
                    .navigation();
        } else if (id == R.id.rl_privacy) {
            // 隐私政策
            Intent intent = new Intent();
            intent.setClass(this, ProvicePolicyActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_website) {
            // 官方网址
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri url = Uri.parse("http://" + websiteText.getText().toString());
            intent.setData(url);
            startActivity(intent);
        } else if (id == R.id.rl_wechat_no) {
            // 微信公众账号
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies a fixed account name as plain text under the clip label "Label", then shows a
            // notice dialog.
            ClipData mClipData = ClipData.newPlainText("Label", "example_account");
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            AlertDialogBuilder noticeDialog = new AlertDialogBuilder(this);
            noticeDialog.setMessage(getString(R.string.profile_notice_msg))
                    .show();
        } else if (id == R.id.rl_business) {
            // Asks for confirmation with the shown number as the message; the cancel handler does
            // nothing, and confirm starts the permission check before any call.
            new ConfirmDialogBuilder(this)
                    .setTitle(R.string.profile_call_phone)
                    .setMessage(numText.getText().toString())
                    .setNegativeButton(R.string.profile_cancel, Color.BLACK, new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .setPositiveButton(R.string.profile_call, new ConfirmDialogBuilder.OnButtonClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick() {
                            checkCallPermission();
                        }
                    })
                    .show();
        }
    }

    /**
     * 打电话
     */
    private void callPhone() {
        // ACTION_CALL needs CALL_PHONE, so the grant is checked again here; without it the method
        // does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The number shown in tv_num becomes a tel: URI.
            Uri data = Uri.parse("tel:" + numText.getText().toString());
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * 判断是否有权限
     */
    private void checkCallPermission() {
        // When already granted the call starts immediately; otherwise the answer arrives later in
        // onRequestPermissionsResult under request code 10.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call-permission request (code 10) is handled; an empty grantResults, which
        // Android delivers when the request is interrupted, is ignored.
        if (requestCode == 10 && grantResults.length > 0) {
            // Only the first result is read, since exactly one permission was requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                // After a denial the user is told why and sent to this app's details page in
                // system settings, where the permission can be turned on.
                ToastUtils.show(this, getString(R.string.utils_phone_permission));
                // 跳转到权限设置
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                    this.startActivity(intent);
                } catch (Exception e) {
                    // A failed settings launch is only logged, leaving the user on the About
                    // screen.
                    e.printStackTrace();
                }
            }
        }
    }
}
