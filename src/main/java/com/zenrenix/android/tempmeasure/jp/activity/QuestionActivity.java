/*
 * Shows a help screen with a toolbar back button, three collapsible answers and a link row.
 * ButterKnife binds the views in onCreate before init configures the toolbar, so the fields are
 * set when init runs. A tap on a question row flips the visibility of that row's answer text. A
 * tap on the power-management row opens WebViewActivity with a title, a help page address and a
 * jumpType flag as extras.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrenix.android.tempmeasure.jp.R;

public class QuestionActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.ble_disconnect_content)
    TextView ble_disconnect_content;

    @BindView(R.id.not_obtain_content)
    TextView not_obtain_content;

    @BindView(R.id.message_content)
    TextView message_content;

    @BindView(R.id.power_manage)
    RelativeLayout powerManage;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_question);
        // Must follow setContentView, because binding looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar here only because
        // setSupportActionBar was just called; the toolbar's own title is hidden while tvTitle
        // carries the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.utils_fanhui);
        // Back navigation only finishes this activity, returning to whichever screen started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText(R.string.profile_question);
    }

    /**
     * Each question row toggles its answer: a VISIBLE answer becomes GONE, and any other state,
     * including INVISIBLE, becomes VISIBLE, so two taps restore the starting state.
     */
    @OnClick({R.id.ble_disconnect,R.id.not_obtain,R.id.message,R.id.power_manage})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ble_disconnect:
                if (ble_disconnect_content.getVisibility() == View.VISIBLE){
                    ble_disconnect_content.setVisibility(View.GONE);
                }else{
                    ble_disconnect_content.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.not_obtain:
                if (not_obtain_content.getVisibility() == View.VISIBLE){
                    not_obtain_content.setVisibility(View.GONE);
                }else{
                    not_obtain_content.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.message:
                if (message_content.getVisibility() == View.VISIBLE){
                    message_content.setVisibility(View.GONE);
                }else{
                    message_content.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.power_manage:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title",getString(R.string.profile_power_manage));
                intent.putExtra("url","http://help.example:90/battery/index.html");
                // Along with the title and page address, jumpType is sent as false; how those
                // extras are used is up to WebViewActivity.
                intent.putExtra("jumpType",false);
                startActivity(intent);
                break;
            default:
                break;


        }
    }

}
