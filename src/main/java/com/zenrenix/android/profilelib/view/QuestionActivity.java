/*
 * Shows a frequently-asked-questions screen with two collapsible entries, where tapping a row's
 * header toggles its answer text between shown and hidden. initViews registers this activity as
 * the click listener on both header rows and keeps the two answer views in fields, which onClick
 * later reads.
 */
package com.zenrenix.android.profilelib.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.profilelib.R;

public class QuestionActivity extends BaseActivity implements View.OnClickListener{

    private TextView commonQuestionContent;
    private TextView notObtainContent;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_question;
    }

    @Override
    protected void initViews() {
        super.initViews();
        RelativeLayout commonQuestion = (RelativeLayout) findViewById(R.id.ble_disconnect);
        commonQuestion.setOnClickListener(this);
        RelativeLayout notObtain = (RelativeLayout) findViewById(R.id.not_obtain);
        notObtain.setOnClickListener(this);
        commonQuestionContent = (TextView) findViewById(R.id.ble_disconnect_content);
        notObtainContent = (TextView) findViewById(R.id.not_obtain_content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("常见问题");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; any id other than the two header rows does nothing.
        int id = v.getId();
        if (id == R.id.ble_disconnect) {
            if (commonQuestionContent.getVisibility()==View.VISIBLE){
                // GONE rather than INVISIBLE, so the hidden answer takes no space and the rows
                // below move up.
                commonQuestionContent.setVisibility(View.GONE);
            }else {
                // Any state other than VISIBLE, including INVISIBLE, counts as hidden and is made
                // visible.
                commonQuestionContent.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.not_obtain) {
            if (notObtainContent.getVisibility()==View.VISIBLE){
                notObtainContent.setVisibility(View.GONE);
            }else {
                notObtainContent.setVisibility(View.VISIBLE);
            }
        }
    }
}
