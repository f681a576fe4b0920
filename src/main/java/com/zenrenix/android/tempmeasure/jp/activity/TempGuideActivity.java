/*
 * Shows the temperature guide screen with a toolbar and a row leading to the cooling-precautions
 * note. onCreate sets the layout, binds views with ButterKnife, and installs the toolbar as the
 * action bar with its own title view and a back icon that finishes the activity; the rl_temp_guide
 * click opens NurseNoteActivity.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrenix.android.tempmeasure.jp.R;

public class TempGuideActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nurse_activity_temp_guide);
        // Binding must follow setContentView, since the @BindView fields are looked up in that
        // layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.utils_fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(R.string.nurse_nurse);
    }

    @OnClick(R.id.rl_temp_guide)
    public void click(View v) {
        Intent intent = new Intent(TempGuideActivity.this, NurseNoteActivity.class);
        startActivity(intent);
    }
}
