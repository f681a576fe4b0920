package com.zenrenix.android.nurselib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrenix.android.baselib.baseview.BaseActivity;

public class TempGuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.nurse_activity_temp_guide;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.nurse_nurse));
        RelativeLayout noteLayout = findViewById(R.id.rl_temp_guide);
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TempGuideActivity.this, NurseNoteActivity.class);
                startActivity(intent);
            }
        });
    }
}
