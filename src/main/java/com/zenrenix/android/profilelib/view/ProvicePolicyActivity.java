/*
 * Shows the privacy policy text from a string resource under a fixed title, with a back icon in
 * the navigation bar that closes the screen.
 */
package com.zenrenix.android.profilelib.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.profilelib.R;

public class ProvicePolicyActivity extends BaseActivity {

    private TextView tvPolicy;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_provicepolicy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvPolicy = findViewById(R.id.tv_policy);
        tvPolicy.setText(getString(R.string.rovicy_policy));
        setTitleText("隐私协议");
        // Sets the back icon and makes its click finish this activity.
        setNavigationAction(R.drawable.utils_fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        setTitleText("隐私协议");
    }
}
