/*
 * Lists the current baby's temperature history groups and opens the curve screen for the one the
 * user picks. initData shows a loading dialog and asks HistoryRequester for the groups. The
 * requester answers through showGroups, which installs a new adapter with this activity as its
 * selection listener. A selection shows the dialog again and requests that group's temperatures.
 * openCurve then receives the data, closes the dialog and forwards everything to
 * HistoryCurveActivity as intent extras.
 */
package com.zenrenix.android.chartlib.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.config.UserSession;
import com.zenrenix.android.baselib.db.entity.BabyTemperature;
import com.zenrenix.android.baselib.db.entity.Medicine;
import com.zenrenix.android.baselib.db.entity.Nurse;
import com.zenrenix.android.baselib.dialog.LoadingDialog;
import com.zenrenix.android.baselib.http.request.SingleGroupTempsReq;
import com.zenrenix.android.baselib.http.response.HistoryGroupResp;
import com.zenrenix.android.chartlib.R;
import com.zenrenix.android.chartlib.adapter.HistoryAdapter;
import com.zenrenix.android.chartlib.adapter.HistoryCallback;
import com.zenrenix.android.chartlib.contract.HistoryContract.GroupSelectListener;
import com.zenrenix.android.chartlib.presenter.HistoryRequester;

import java.util.ArrayList;

/**
 * 历史温度 - 分组展示 Activity
 */
public class HistoryActivity extends BaseActivity implements HistoryCallback, GroupSelectListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private LoadingDialog loadingDialog;
    private HistoryRequester historyRequester;
    private HistoryGroupResp historyResp;
    private HistoryAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.chart_activity_history;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.rv_recycle_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setTitleText("历史温度");

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        loadingDialog = new LoadingDialog(this);

        // Divider
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.chart_line_shape));
        recyclerView.addItemDecoration(divider);

        // historyResp has not been assigned yet and no listener is set on this adapter. showGroups
        // swaps in a fresh adapter with the listener once the groups arrive.
        historyAdapter = new HistoryAdapter(this, historyResp);
        recyclerView.setAdapter(historyAdapter);

        // The requester gets this activity as its callback, which is how showGroups and openCurve
        // are reached.
        historyRequester = new HistoryRequester(this);

        // show loading dialog
        loadingDialog.show();
        historyRequester.loadGroups();
    }

    @Override
    public void showGroups(HistoryGroupResp response) {

        this.historyResp = response;
        // Dismissing here ends the loading that was started in initData.
        loadingDialog.dismiss();

        historyAdapter = new HistoryAdapter(this, response);
        historyAdapter.setListener(this);
        recyclerView.setAdapter(historyAdapter);
    }

    @Override
    public void openCurve(String date, String change,
                          ArrayList<BabyTemperature> tempsBeans,
                          ArrayList<Medicine> medBeans,
                          ArrayList<Nurse> nurseBeans) {

        // Only the dismissal is posted to the UI thread, so this callback can arrive from any
        // thread. The intent itself is built and started on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });

        Intent intent = new Intent(this, HistoryCurveActivity.class);
        // The date argument is sent as startDate and the change argument as endDate.
        intent.putExtra("startDate", date);
        intent.putExtra("endDate", change);
        intent.putParcelableArrayListExtra("temps", tempsBeans);
        intent.putParcelableArrayListExtra("meds", medBeans);
        intent.putParcelableArrayListExtra("nurses", nurseBeans);
        startActivity(intent);
    }

    @Override
    public void onGroupSelected(HistoryGroupResp.DataBean.GroupsBean groupsBean) {
        loadingDialog.show();
        requestGroupTemps(groupsBean);
    }

    /**
     * 获取分组历史温度信息
     */
    private void requestGroupTemps(HistoryGroupResp.DataBean.GroupsBean groupsBean) {

        // Combines the session token and baby id with the selected group's start, end and change
        // values.
        SingleGroupTempsReq singleGroupTempsReq = new SingleGroupTempsReq();
        singleGroupTempsReq.setToken(UserSession.token);
        singleGroupTempsReq.setBaby_id(UserSession.babyId);
        singleGroupTempsReq.setStart(groupsBean.getStart());
        singleGroupTempsReq.setEnd(groupsBean.getEnd());
        singleGroupTempsReq.setTemp_change(groupsBean.getChange());
        historyRequester.loadGroupTemps(singleGroupTempsReq);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadingDialog is null if the activity is destroyed before initData runs. Dismissing it
        // here keeps the dialog from staying attached to a finished window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
