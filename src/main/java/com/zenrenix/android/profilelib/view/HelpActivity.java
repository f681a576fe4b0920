package com.zenrenix.android.profilelib.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.dialog.AlertDialogBuilder;
import com.zenrenix.android.baselib.dialog.ConfirmDialog;
import com.zenrenix.android.baselib.toast.ToastUtils;
import com.zenrenix.android.baselib.utils.SpUtils;
import com.zenrenix.android.profilelib.R;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPhoneNum;
    private TextView tvWechat;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_help;
    }

    @Override
    protected void initViews() {
        super.initViews();
        RelativeLayout rlQuestion = findViewById(R.id.rl_question);
        rlQuestion.setOnClickListener(this);
        RelativeLayout rlUseIntroduction = findViewById(R.id.rl_use_introduction);
        rlUseIntroduction.setOnClickListener(this);
        RelativeLayout rlSupportPhone = findViewById(R.id.rl_support_phone);
        rlSupportPhone.setOnClickListener(this);
        tvPhoneNum = findViewById(R.id.tv_phone_num);
        RelativeLayout rlWechat = findViewById(R.id.rl_wechat);
        rlWechat.setOnClickListener(this);
        tvWechat = findViewById(R.id.tv_wechat);
        RelativeLayout rlSuggestion = findViewById(R.id.rl_suggestion);
        rlSuggestion.setOnClickListener(this);
        //游客登录隐藏意见反馈
        boolean userStatus = SpUtils.getInstance().getBoolean("user_status");
        if (!userStatus) {
            rlSuggestion.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("帮助");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_question) {
            Intent intent = new Intent(HelpActivity.this, QuestionActivity.class);
            startActivity(intent);
        } else if (i == R.id.rl_use_introduction) {
            ARouter.getInstance().build("/profile/WebViewActivity").withString("title", "使用说明").withBoolean("jumpType", false).withString("url", "http://203.0.113.10:90/policy/direction_for_use.html").navigation();
        } else if (i == R.id.rl_support_phone) {
            new ConfirmDialog(HelpActivity.this).withTitle(R.string.profile_call_phone).withMessage(tvPhoneNum.getText().toString())
                    .withNegativeButton(R.string.profile_cancel, 0xFF000000, new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .withPositiveButton(R.string.profile_call, new ConfirmDialog.OnButtonClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick() {
                            requestCallPermission();
                        }
                    })
                    .show();
        } else if (i == R.id.rl_wechat) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "example_wechat"));
            new AlertDialogBuilder(this)
                    .setMessage("您已复制星河健康微信号:example_wechat到剪贴板，请登录微信搜索界面长按粘贴，即可搜索到")
                    .show();
        } else if (i == R.id.rl_suggestion) {
            Intent intent = new Intent(HelpActivity.this, SuggestActivity.class);
            startActivity(intent);
        }
    }

    private void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(HelpActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HelpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 13);
        } else {
            callPhone();
        }
    }

    @SuppressLint("MissingPermission")
    private void callPhone() {
        //直接拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + tvPhoneNum.getText().toString());
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                callPhone();
            } else {
                //提示用户手动打开权限
                ToastUtils.showToast(this, getString(R.string.utils_camera_permission));
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }
}
