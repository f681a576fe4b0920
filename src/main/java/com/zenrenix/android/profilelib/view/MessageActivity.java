/*
 * Lists the stored notification messages for the current user, newest first, and opens a tapped
 * message in a web view. The same query runs at start and again when that web view returns. The
 * list instance is shared with the adapter and refilled in place, not replaced.
 */
package com.zenrenix.android.profilelib.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.db.DatabaseManager;
import com.zenrenix.android.baselib.db.entity.NotiMsg;
import com.zenrenix.android.baselib.db.greendao.NotiMsgDao;
import com.zenrenix.android.baselib.session.UserSession;
import com.zenrenix.android.profilelib.R;
import com.zenrenix.android.profilelib.adapter.MessageAdapter;

import java.util.List;

public class MessageActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<NotiMsg> messages;
    private MessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_message;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("消息列表");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Filters by UserSession.userId and sorts by id descending, so the highest ids come first.
        messages = DatabaseManager.getInstance().getNotiMsgDao()
                .queryBuilder()
                .where(NotiMsgDao.Properties.userId.eq(UserSession.userId))
                .orderDesc(NotiMsgDao.Properties.id)
                .build()
                .list();
        // The adapter keeps this same list object. That is why onActivityResult clears and refills
        // it instead of assigning a new list.
        adapter = new MessageAdapter(messages);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String url, NotiMsg msg) {
                // Writes the clicked message back by key before leaving, so the reload on return
                // sees its stored state.
                DatabaseManager.getInstance().getNotiMsgDao().insertOrReplace(msg);
                // Request code 10 is matched in onActivityResult to trigger the reload.
                ARouter.getInstance().build("/profile/WebViewActivity").withString("title", "消息").withBoolean("jumpType", true).withString("url", url).navigation(MessageActivity.this, 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads, including a cancel.
        if (requestCode == 10) {
            messages.clear();
            messages.addAll(DatabaseManager.getInstance().getNotiMsgDao()
                    .queryBuilder()
                    .where(NotiMsgDao.Properties.userId.eq(UserSession.userId))
                    .orderDesc(NotiMsgDao.Properties.id)
                    .build()
                    .list());
            adapter.e();
        }
    }
}
