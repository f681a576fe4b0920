/*
 * Shows a baby's temperature history as a list of date-range groups and opens a curve screen for
 * the group the user taps. onCreate binds the views, and initView sets up the toolbar and
 * RecyclerView and then starts a thread that runs refreshHistoryData. If the stored user_status
 * flag is true, the server is asked for the groups, and on an error the local record times are
 * grouped instead. If the flag is false, the local record times are grouped directly. Each path
 * stores the result in groups, builds a new ItemAdapter with the activity as its click listener,
 * and onClick passes the chosen group on to HistoryCurveActivity.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.HistoryGroupReq;
import com.zenrenix.android.tempmeasure.jp.http.response.HistoryGroupResp;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.views.adapter.ItemAdapter;
import com.zenrenix.android.tempmeasure.jp.views.adapter.OnHistoryRVItemClickListener;
import com.kongzue.dialogx.dialogs.WaitDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements OnHistoryRVItemClickListener {
    private String TAG = "HistoryActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_recycle_view)
    RecyclerView mRecyclerView;

    /**
     * Null means no dialog is showing; doOnSubscribe only creates one when this is null, and
     * doFinally dismisses it and resets it.
     */
    private WaitDialog waitDialog; // 加载对话框
    private LinearLayoutManager layoutManager; // 子项布局管理器
    private ItemAdapter itemAdapter; // 子项布局容器

    // 将记录按照组来显示
    private List<HistoryGroupResp.GroupsBean> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_activity_history);
        // Binding must follow setContentView so the ids exist in the inflated layout, and initView
        // reads the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        setSupportActionBar(toolbar);
        // The built-in title is hidden because tvTitle shows the screen title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.utils_fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(R.string.history_temp);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.chart_line_shape));
        mRecyclerView.addItemDecoration(itemDecoration);
        // groups is still null at this point, so this first adapter has no data and no click
        // listener until refreshHistoryData replaces it.
        itemAdapter = new ItemAdapter(this, groups);
        mRecyclerView.setAdapter(itemAdapter);
        // Loading runs off the main thread because both branches of refreshHistoryData may read
        // the local database through DbOperationService.
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshHistoryData();
            }
        }).start();
    }


    private void refreshHistoryData() {
        // The saved login flag decides between the server request and purely local grouping.
        if (SPUtils.getInstance().getBoolean("user_status")) {
            HistoryGroupReq request = new HistoryGroupReq();
            request.setToken(SPUtils.getInstance().getString("auth_token"));
            request.setBaby_id(DbOperationService.getCurrentBabyInfo().getBaby_id());
            // An empty group list is sent, so the server returns the grouping itself.
            request.setGroups(new ArrayList<>());
            // The subscription is added to mDisposable so the activity keeps hold of it.
            Disposable disposable = NetWorkManager.getRequest().getHistoryGroups(request)
                    .compose(ResponseTransformer.handleResult())
                    .compose(schedulerProvider.applySchedulers())
                    .doOnSubscribe(subscription -> {
                        if (waitDialog == null) {
                            waitDialog = WaitDialog.show(getString(R.string.loading));
                        }
                    }).doFinally(() -> {
                        waitDialog.doDismiss();
                        waitDialog = null;
                    })
                    .subscribe(
                            resp-> {
                                // The server's groups replace the field, and a fresh adapter is
                                // attached so the list shows them.
                                groups = resp.getGroups();
                                itemAdapter = new ItemAdapter(HistoryActivity.this, groups);
                                itemAdapter.setOnRVItemClickListener(HistoryActivity.this);
                                mRecyclerView.setAdapter(itemAdapter);
                            },
                            error-> {
                                // Any request failure falls back to the same local grouping as the
                                // logged-out branch.
                                Log.d(TAG, error.toString());
                                // 1。获取本地数据日期到列表中
                                List<Long> dataTimes = DbOperationService.getHistoryGroupsDateTimeList();
                                // 将获取到的数据日期转换成时间段进行分组
                                List<List<Long>> times = generateGroupList(dataTimes);
                                groups = getLocalGroupTemps(times);

                                itemAdapter = new ItemAdapter(HistoryActivity.this, groups);
                                itemAdapter.setOnRVItemClickListener(HistoryActivity.this);
                                mRecyclerView.setAdapter(itemAdapter);
                            }
                    );
            mDisposable.add(disposable);
        }else {
            // 1。获取本地数据日期到列表中
            List<Long> dataTimes = DbOperationService.getHistoryGroupsDateTimeList();
            // 将获取到的数据日期转换成时间段进行分组
            List<List<Long>> times = generateGroupList(dataTimes);
            groups = getLocalGroupTemps(times);

            // This branch runs on the loading thread; the list is set on the UI thread.
            runOnUiThread(() -> {
                itemAdapter = new ItemAdapter(HistoryActivity.this, groups);
                itemAdapter.setOnRVItemClickListener(HistoryActivity.this);
                mRecyclerView.setAdapter(itemAdapter);
            });
        }
    }

    /**
     * 将数据获取时间点按照日期进行分组
     * 相邻时间点间隔不超过48小时且距组内第一个时间点不超过21天的归为一组
     */
    private List<List<Long>> generateGroupList(List<Long> list){
        List<List<Long>> groupList = new ArrayList<>();
        List<Long> group = new ArrayList<>();
        for (int i=0; i<list.size(); i++) {
            Long date = list.get(i);
            // The first timestamp always opens the first group.
            if (i==0) {
                group.add(date);
            } else {
                // A time joins the open group when it is at most 172,800,000 ms (48 h) after the
                // previous entry and at most 1,814,400,000 ms (21 days) after the group's first
                // entry; both products fit in int. Example in hours: 0, 30, 70, 130 gives [0, 30,
                // 70] (gaps of 30 and 40, 70 within 504) and then [130] (gap of 60).
                if (date - list.get(i-1) <=48*3600*1000
                        && date - group.get(0) <=21*24*3600*1000) {
                    group.add(list.get(i));
                }else {
                    // The finished group is stored before a new one starts with the current time.
                    groupList.add(group);
                    group = new ArrayList<>();
                    group.add(list.get(i));
                }
            }
            // The last element closes whatever group is open, so an empty input returns an empty
            // list.
            if (i == list.size()-1) {
                groupList.add(group);
            }
        }
        return groupList;
    }

    /**
     * 将时间段转换为对象，请求服务器数据
     */
    private List<HistoryGroupReq.GroupsBean> generateRequestGroups(List<List<Long>> list) {
        List<HistoryGroupReq.GroupsBean> groups = new ArrayList<>();
        if (list.size() > 0) {
            // 将每个时间段构造成对象数据，来请求服务器
            for (List<Long> period: list
            ) {
                if (period==null || period.size()<=0) {
                    continue;
                }
                HistoryGroupReq.GroupsBean groupsBean = new HistoryGroupReq.GroupsBean();
                // Start and end come from the first and last timestamps of the period, and count
                // is the number of timestamps in it.
                groupsBean.setStart(DateUtils.getStringDate(period.get(0)));
                groupsBean.setEnd(DateUtils.getStringDate(period.get(period.size()-1)));
                groupsBean.setCount(period.size());
                groups.add(groupsBean);
            }
        }
        return groups;
    }



    /**
     * 获取本地数据分组信息
     */
    private List<HistoryGroupResp.GroupsBean> getLocalGroupTemps(List<List<Long>> list) {
        List<HistoryGroupResp.GroupsBean> groups = new ArrayList<>();
        // Null or empty input gives an empty list, and null or empty periods are skipped.
        if (list !=null && list.size() > 0) {
            // 将每个时间段构造成分组对象
            for (List<Long> period: list
            ) {
                if (period==null || period.size()<=0) {
                    continue;
                }
                HistoryGroupResp.GroupsBean groupsBean = new HistoryGroupResp.GroupsBean();
                groupsBean.setStart(DateUtils.getStringDate(period.get(0)));
                groupsBean.setEnd(DateUtils.getStringDate(period.get(period.size()-1)));
                // Local groups always report a change of 0, and intervalDays is worked out from
                // the formatted start and end strings rather than the raw milliseconds.
                groupsBean.setChange(0);
                groupsBean.setIntervalDays(DateUtils.getInvervalDays(groupsBean.getStart(), groupsBean.getEnd()));
                groups.add(groupsBean);
            }
        }
        return groups;
    }

    @Override
    public void onClick(HistoryGroupResp.GroupsBean bean) {
        Intent intent = new Intent(HistoryActivity.this, HistoryCurveActivity.class);
        // The group is passed under the key GROUP_DATA, which HistoryCurveActivity must read with
        // the same key.
        intent.putExtra("GROUP_DATA", bean);
        startActivity(intent);
    }
}
