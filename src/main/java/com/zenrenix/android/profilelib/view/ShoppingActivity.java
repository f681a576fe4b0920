/*
 * Displays the shopping layout as a static screen; initData sets nothing up, so all content comes
 * from the layout.
 */
package com.zenrenix.android.profilelib.view;

import android.os.Bundle;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.profilelib.R;

public class ShoppingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_shopping;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
