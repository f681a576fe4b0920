/*
 * Shows a toolbar with a back arrow that finishes the screen and a title from resources, plus one
 * button that opens settings. ButterKnife fills the two view fields after setContentView. Through
 * BaseActivity it is registered on EventBus, so a close event finishes it unless its class is
 * listed as kept.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrenix.android.tempmeasure.jp.R;

/**
 * 后台弹出界面权限：说明为什么需要，并打开本应用的系统设置页
 */
public class BackgroundPermissionActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_permission);
        // Must follow setContentView, since binding looks the views up in the window.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above; the
        // built-in title is hidden because mTitle shows it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.background_permission_title);
    }

    @OnClick(R.id.btn_open_setting)
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's own package name makes the details screen open for
        // this app.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
