/*
 * Lists notification messages from DbOperationService and opens the tapped one in WebViewActivity.
 * The list is reloaded in onResume with a fresh adapter each time, so changes made elsewhere show
 * up when the screen comes back to the front. A tap marks the message read, starts the web view
 * with the item's url and closes this screen.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.NotiMsg;
import com.zenrenix.android.tempmeasure.jp.views.adapter.MsgAdapter;

import java.util.List;

public class MessageActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecylerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private MsgAdapter msgAdapter;
    private List<NotiMsg> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_message);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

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
        tvTitle.setText(R.string.title_message_list);

        // Only the layout manager is set here; the adapter is attached in refreshData, which runs
        // from onResume after onCreate.
        mRecylerView.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    protected void onResume() {

        super.onResume();
        refreshData();
    }

    /**
     * Replaces the adapter rather than updating it, so list and msgAdapter always hold the latest
     * query result.
     */
    private void refreshData() {

        list = DbOperationService.getMessageList();
        msgAdapter = new MsgAdapter(list);
        mRecylerView.setAdapter(msgAdapter);
        msgAdapter.setOnItemClickListener(new MsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String url, NotiMsg msg) {

                // getMessageId returns a string that is parsed to an int here; a non-numeric id
                // throws NumberFormatException before the page opens.
                DbOperationService.updateMsgStateToRead(Integer.parseInt(msg.getMessageId()));
                Intent intent = new Intent(MessageActivity.this, WebViewActivity.class);
                intent.putExtra("title",getString(R.string.slid_message));
                intent.putExtra("url",url);
                intent.putExtra("jumpType",true);
                startActivity(intent);
                // Because this screen finishes, going back from the web view does not return to
                // this list.
                finish();
            }
        });
    }
}
