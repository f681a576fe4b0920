/*
 * Shows one group of a baby's temperature readings as a chart of minutes against temperature, with
 * nurse and medicine markers and a list of those records beneath it. The group arrives as a
 * serializable intent extra. onCreate sets up the toolbar and chart axes. Every onResume requests
 * the group's readings from the server and stores them locally, or loads local data if the request
 * fails, then rebuilds the chart and the list. Every chart x value is whole minutes after the
 * first entry in mEntries, so addEntry, getPoints and marker placement all read that first entry's
 * time; the custom x-axis renderer asks getPoints for tick positions, and onConfigurationChanged
 * switches between a fixed-height portrait chart and a full-screen landscape chart.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceTemp;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.BabyTemperature;
import com.zenrenix.android.tempmeasure.jp.db.entity.BaseTable;
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.db.entity.Nurse;
import com.zenrenix.android.tempmeasure.jp.fragment.chatconfig.HistoryXvalue;
import com.zenrenix.android.tempmeasure.jp.fragment.chatconfig.MineXAxisRenderer;
import com.zenrenix.android.tempmeasure.jp.fragment.chatconfig.YValue;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.SingleGroupTempsReq;
import com.zenrenix.android.tempmeasure.jp.http.response.HistoryGroupResp;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;
import com.zenrenix.android.tempmeasure.jp.views.HistoryMarkView;
import com.zenrenix.android.tempmeasure.jp.views.OnRecordItemListener;
import com.zenrenix.android.tempmeasure.jp.views.adapter.RecordItemAdapter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.kongzue.dialogx.dialogs.WaitDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//曲线列表页面
public class HistoryCurveActivity extends BaseActivity implements MineXAxisRenderer.OnGetLablePointsListenner {

    @BindView(R.id.chart_combine)
    CombinedChart combinedChart;
    @BindView(R.id.chart_tv_date)
    TextView mChartDate;
    @BindView(R.id.iv_switch)
    ImageView mSwitch;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fl_chartContent)
    FrameLayout flChartContent;

    @BindView(R.id.tv_add_medicine)
    TextView mAddMedicine;
    @BindView(R.id.tv_add_nurse)
    TextView mAddNurse;
    @BindView(R.id.recycle_view)
    RecyclerView mRVRecord;

    private RecordItemAdapter recordItemAdapter;
    /**
     * Medicine and nurse records shown in the list, newest first; replaced wholesale on every data
     * refresh.
     */
    List<BaseTable> recordList = new ArrayList<>();
    private LineData mLineData;
    private LineDataSet mLineDataSet;
    /**
     * Points for the line; the time of the first entry is the origin of every x value, so the
     * day-start point added first in refreshDataChartData must stay at index 0. Cleared and
     * refilled on each refresh.
     */
    private List<Entry> mEntries = new ArrayList<>();
    /**
     * Set in initView from the GROUP_DATA extra and read by initChartUi and refreshData; if the
     * extra is missing this stays null and initView fails at getStart.
     */
    private HistoryGroupResp.GroupsBean groupsBean; //列表点击进来的组数据


    private List<DeviceTemp> deviceTemps = new ArrayList<>();//数据库查询的测量数据

    /**
     * Changed only in onConfigurationChanged; onClick and getPoints read it to pick the
     * orientation and the tick thresholds.
     */
    private boolean isLandscope = false;//是否横屏标志
    /**
     * Non-null only while a request is running, so overlapping subscriptions show a single dialog.
     */
    private WaitDialog waitDialog;

    private BubbleData bubbleData;

    private List<BabyTemperature> babyTemperatures; //曲线上单个测量温度数据

    private String TAG = "HistoryActivity";

    /**
     * Intent extra key under which callers pass the HistoryGroupResp.GroupsBean to display.
     */
    public static final String GROUP_DATA = "GROUP_DATA";

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_activity_history_curve);

        // Views must be bound before initView touches the toolbar and chart.
        ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here rather than in onCreate means that returning from the medicine or nurse
        // record screens redraws the chart and list.
        refreshData();
    }

    private void initView() {
        //设置toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.utils_fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        groupsBean = (HistoryGroupResp.GroupsBean) getIntent().getSerializableExtra(GROUP_DATA);

        // Header shows the group's start and end, each formatted by DateUtils.dateTimeLine and
        // joined by a tilde.
        String chartDate = DateUtils.dateTimeLine(groupsBean.getStart()) + "~"
                + DateUtils.dateTimeLine(groupsBean.getEnd());
        mChartDate.setText(chartDate);

        DbOperationService.getCurrentBabyInfo();
        // Nicknames longer than 4 characters are cut to 4 and followed by "..."; a baby without one shows none.
        String name = DbOperationService.getCurrentBabyInfo().getNick_name() == null ? "" : DbOperationService.getCurrentBabyInfo().getNick_name().length() > 4 ?
                DbOperationService.getCurrentBabyInfo().getNick_name().substring(0, 4) + "..." : DbOperationService.getCurrentBabyInfo().getNick_name();

        tvTitle.setText(name + "  曲线图");

        // Must follow the groupsBean read above, because the x-axis maximum comes from the group's
        // interval days.
        initChartUi();

    }

    @OnClick({R.id.iv_switch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch:
                // Only requests the rotation; isLandscope changes later, when
                // onConfigurationChanged sees the new orientation.
                if (isLandscope) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    private void initChartUi() {
        Description description = new Description();
        description.setText("");
        combinedChart.setDescription(description);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDragEnabled(true);
        combinedChart.setScaleXEnabled(true);
        combinedChart.setScaleYEnabled(false);
        combinedChart.setTouchEnabled(true);
        combinedChart.getLegend().setEnabled(false);
        combinedChart.setExtraBottomOffset(28);

        combinedChart.animateX(1500);

        combinedChart.setDoubleTapToZoomEnabled(false);//关闭双击放大
        // The renderer calls back into getPoints for tick positions, so this activity decides
        // where the x labels go.
        MineXAxisRenderer customXAxisRenderer = new MineXAxisRenderer(combinedChart.getViewPortHandler(), combinedChart.getXAxis(),
                combinedChart.getTransformer(YAxis.AxisDependency.LEFT));
        customXAxisRenderer.setOnGetLablePointsListenner(this);
        combinedChart.setXAxisRenderer(customXAxisRenderer);

        XAxis xAxis = combinedChart.getXAxis();
        YAxis yAxis_left = combinedChart.getAxisLeft();
        YAxis yAxis_right = combinedChart.getAxisRight();


        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        // X is measured in minutes, so the axis spans the group's whole days: 2 interval days give
        // 0 to 2880.
        xAxis.setAxisMaximum(groupsBean.getIntervalDays() * 24 * 60);
        xAxis.setDrawAxisLine(true);           // 是否绘制坐标轴的线
        xAxis.setDrawGridLines(false);         // 是否将X轴上每个点对应的线显示出来
        xAxis.setTextColor(ContextCompat.getColor(combinedChart.getContext(), R.color.utils_9b));
        xAxis.setTextSize(13f);
        xAxis.setAxisLineWidth(1.5f);
        xAxis.setCenterAxisLabels(false);//展示在中间

        xAxis.setValueFormatter(new HistoryXvalue(combinedChart));  //年月日

        // In portrait at most 366 minutes and at least 6 minutes are visible at once;
        // onConfigurationChanged resets both limits on each rotation.
        combinedChart.setVisibleXRangeMaximum(366);//设定显示范围
        combinedChart.setVisibleXRangeMinimum(6);//设定显示范围

        xAxis.setGranularity(1f);

        xAxis.setLabelCount(6, false);

        yAxis_left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis_left.setDrawAxisLine(false);
        yAxis_left.enableGridDashedLine(5f, 5f, 1f);
        yAxis_left.setGridLineWidth(1f);
        yAxis_left.setTextColor(ContextCompat.getColor(combinedChart.getContext(), R.color.utils_9b));
        yAxis_left.setTextSize(13f);
        yAxis_left.setMinWidth(30f);
        // Readings below 32 are clamped to 32 in refreshDataChartData, while the zero-valued gap
        // points lie below this floor, so at gaps the line runs down out of the plotting area.
        yAxis_left.setAxisMinimum(32f);     // 最小值
        yAxis_right.setAxisMinimum(32f);     // 最小值
        yAxis_left.setAxisMaximum(43.1f);   // 最大值
        yAxis_right.setAxisMaximum(43.1f);   // 最大值
        yAxis_left.setGranularity(1f);
        yAxis_right.setGranularity(1f);
        yAxis_left.setLabelCount(12);//设定显示自动间隔（显示多少个刻度）
        yAxis_left.setValueFormatter(new YValue());//使其展示0.x
        // With an 8.2-degree visible span and moveViewTo centring y on 38.1, the first view covers
        // roughly 34.0 to 42.2.
        combinedChart.setVisibleYRangeMaximum(8.2f, YAxis.AxisDependency.LEFT);
        combinedChart.setVisibleYRangeMaximum(8.2f, YAxis.AxisDependency.RIGHT);

        yAxis_right.setEnabled(false);

        HistoryMarkView mv = new HistoryMarkView(combinedChart.getContext(), R.layout.chart_marker_view);
        combinedChart.setMarker(mv);
        mv.setChartView(combinedChart);

        // The alarm line sits at the current user's alarm temperature parsed with Float.valueOf,
        // so a non-numeric setting throws here.
        LimitLine limitLine = new LimitLine(Float.valueOf(DbOperationService.getCurrenUser().getAlarm_temperature()), "" + DbOperationService.getCurrenUser().getAlarm_temperature() + "℃");
        limitLine.setLineWidth(3f);
        limitLine.enableDashedLine(SizeUtils.dp2px(10), SizeUtils.dp2px(10), 0f);
        limitLine.setTextColor(this.getResources().getColor(R.color.utils_fd4));
        limitLine.setLineColor(this.getResources().getColor(R.color.utils_fd4));
        // Above 42.5 the line is within 0.6 of the 43.1 axis top, so its label is drawn below the
        // line instead of above it.
        if (Float.valueOf(DbOperationService.getCurrenUser().getAlarm_temperature()) > 42.5) {
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        } else
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        // Clearing first keeps exactly one alarm line on the axis across calls.
        combinedChart.getAxisLeft().removeAllLimitLines();
        combinedChart.getAxisLeft().addLimitLine(limitLine);


        // Puts the left edge at x 0, the first day's start, and centres y on 38.1.
        combinedChart.moveViewTo(0, 38.1f, YAxis.AxisDependency.LEFT);

        combinedChart.setOnChartGestureListener(new OnChartGestureListener() {
            // Visible x midpoint captured when a gesture starts; onChartScale reuses it to keep
            // that spot centred while zooming.
            float viewXMiddle = 0;

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d(TAG, "onChartGestureStart: ");
                //记录手势开始时可见区域的X中点

                viewXMiddle = (combinedChart.getLowestVisibleX() + combinedChart.getHighestVisibleX()) / 2;
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d(TAG, "onChartGestureEnd: ");
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                Log.d(TAG, "onChartLongPressed: ");

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {


            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                Log.d(TAG, "onChartSingleTapped: ");
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                Log.d(TAG, "onChartFling: ");
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                Log.d(TAG, "onChartScale: ");
                // Reads the data values at the content area's top-left and bottom-right corners to
                // get the visible y bounds.
                ViewPortHandler vp = combinedChart.getViewPortHandler();
                MPPointD topLeft = combinedChart.getValuesByTouchPoint(vp.contentLeft(),
                        vp.contentTop(), YAxis.AxisDependency.LEFT);
                MPPointD bottomRight = combinedChart.getValuesByTouchPoint(vp.contentRight(), vp
                        .contentBottom(), YAxis.AxisDependency.LEFT);
                double yMax = topLeft.y;
                double yMin = bottomRight.y;


                // Places the left edge so the saved midpoint stays central: a gesture begun over
                // 100 to 200 saves 150, and a new visible range of 50 puts the left edge at 125.
                // The y argument is the current visible centre, so only x is corrected.
                combinedChart.moveViewTo(viewXMiddle - combinedChart.getVisibleXRange() / 2f, (float) ((yMin + yMax) / 2f), YAxis.AxisDependency.LEFT);

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                Log.d(TAG, "onChartTranslate: ");
            }
        });
    }

    private void refreshData() {


        SingleGroupTempsReq singleGroupTempsReq = new SingleGroupTempsReq();
        // The stored auth token and current baby id identify the request; the range covers whole
        // days, from the group's first day at 00:00 to its last day at 23:59.
        singleGroupTempsReq.setToken(SPUtils.getInstance().getString("auth_token"));
        singleGroupTempsReq.setBaby_id(DbOperationService.getCurrenUser().getCurrent_baby_id());

        singleGroupTempsReq.setStart(DateUtils.dateTimeDay(groupsBean.getStart()) + " 00:00");
        singleGroupTempsReq.setEnd(DateUtils.dateTimeDay(groupsBean.getEnd()) + " 23:59");

        singleGroupTempsReq.setTemp_change(groupsBean.getChange());

        // Passes the response through ResponseTransformer.handleResult and the activity's
        // schedulers; the Disposable is collected in mDisposable below.
        Disposable disposable = NetWorkManager.getRequest().getGroupTemps(singleGroupTempsReq).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers())
                .doOnSubscribe(disposable1 -> {
                    // Shows the loading dialog only when none is already open.
                    if (waitDialog == null) {
                        waitDialog = WaitDialog.show(getString(R.string.loading));
                    }
                })
                .doFinally(() -> {
                    // doFinally runs whether the request succeeds, fails or is disposed, so the
                    // dialog is closed however the request ends.
                    if (waitDialog != null) {
                        waitDialog.doDismiss();
                        waitDialog = null;
                    }
                })
                .subscribe(singleGroupTempsResp ->
                                DbOperationService.insertHistoryGroup(singleGroupTempsReq, singleGroupTempsResp, new DbOperationService.OnDboperationFinishedListener() {
                                    @Override
                                    public void onFinish(Object... obj) {
                                        // On success the response is stored locally first; the
                                        // listener then receives start, end, readings, medicines
                                        // and nurses, in that array order, which these casts
                                        // depend on.
                                        refreshDataChartData((String) obj[0], (String) obj[1], (List<BabyTemperature>) obj[2],
                                                (List<Medicine>) obj[3], (List<Nurse>) obj[4]);
                                    }
                                })
                        ,
                        throwable -> {
                            //网络请求失败时加载本地数据
                            DbOperationService.getLocalSingleGroup(singleGroupTempsReq.getStart(), singleGroupTempsReq.getEnd(), new DbOperationService.OnDboperationFinishedListener() {
                                @Override
                                public void onFinish(Object... obj) {

                                    // The fallback queries by the same start and end strings that
                                    // were sent, and its callback uses the same five-element array
                                    // layout.
                                    refreshDataChartData((String) obj[0], (String) obj[1], (List<BabyTemperature>) obj[2],
                                            (List<Medicine>) obj[3], (List<Nurse>) obj[4]);

                                }
                            });


                        }
                );
        mDisposable.add(disposable);

    }

    /**
     * 加载曲线上的测量温度数据
     */
    private void refreshDataChartData(String start, String end, List<BabyTemperature> babyTemperatures, List<Medicine> medicines, List<Nurse> nurses) {

        // Rebuilt from scratch on each refresh, since addEntry appends and takes x from whatever
        // entry is first.
        mEntries.clear();

        // With no readings the chart still gets a day-start origin and a zero point 1 ms before
        // the group start, and the tail handling below closes the day, so the x origin and marker
        // positions stay defined.
        if (babyTemperatures == null || babyTemperatures.isEmpty()) {
            long mills = DateUtils.getMillsNoSecound(groupsBean.getStart());
            // getMillsNoSecound's result is multiplied by 1000 here and below to get milliseconds.
            mills = mills * 1000;
            //处理起始点数据 00：00 00：00
            long startDayTimeMills = DateUtils.getDayStartTimestampBeijing(mills);
            DeviceTemp temp_start = new DeviceTemp(DbOperationService.getCurrenUser().getCurrent_baby_id(), null, 0f, startDayTimeMills, null, null, false);
            addEntry(temp_start);
            DeviceTemp temp_end2 = new DeviceTemp(DbOperationService.getCurrenUser().getCurrent_baby_id(), null, 0f, mills - 1, null, null, false);
            addEntry(temp_end2);
        } else {
            // Stored only when readings exist; an empty result leaves the previous list in this
            // field.
            this.babyTemperatures = babyTemperatures;
            DeviceTemp temp_start;
            DeviceTemp temp;
            for (BabyTemperature babyTemperature : babyTemperatures) {
                long mills = DateUtils.getMillsNoSecound(babyTemperature.getDate_time());

                mills = mills * 1000;
                if (mEntries.size() > 0) {
                    DeviceTemp last = (DeviceTemp) mEntries.get(mEntries.size() - 1).getData();
                    // A gap over two minutes gets zero points 1 ms after the previous reading and
                    // 1 ms before this one; each truncates to its neighbour's minute, so the line
                    // drops straight to zero and climbs straight back. Readings at 10:00 and 10:05
                    // add zero points at the minutes for 10:00 and 10:04.
                    if ((mills - last.getTimeMills()) > 2 * 60 * 1000) { //大于2分钟间隔处理补0
                        DeviceTemp temp1 = new DeviceTemp(last.getBabyId(), null, 0f, last.getTimeMills() + 1, null, null, false);
                        DeviceTemp temp2 = new DeviceTemp(babyTemperature.getBaby_id(), null, 0f, mills - 1, null, null, false);
                        addEntry(temp1);
                        addEntry(temp2);
                    }
                } else {
                    // For the first reading, a missing reading date or group start makes the
                    // reading's own day start the origin.
                    if (babyTemperature.getDate() == null || groupsBean.getStart() == null) {
                        //处理起始点数据 00：00 00：00
                        long startDayTimeMills = DateUtils.getDayStartTimestampBeijing(mills);
                        temp_start = new DeviceTemp(babyTemperature.getBaby_id(), null, 0f, startDayTimeMills, null, null, false);
                        addEntry(temp_start);
                        DeviceTemp temp_end2 = new DeviceTemp(babyTemperature.getBaby_id(), null, 0f, mills - 1, null, null, false);
                        addEntry(temp_end2);
                    } else {
                        // If the first reading's date string differs from the group's start day,
                        // mills becomes the group start time; because mills is reused below, that
                        // reading is also plotted at the group start.
                        if (!babyTemperature.getDate().equals(DateUtils.dateTimeDay(groupsBean.getStart()))) {
                            //日期不同时以组的开始时间为起点
                            mills = DateUtils.getMillsNoSecound(groupsBean.getStart()) * 1000L;
                        }
                        //处理起始点数据 00：00 00：00
                        long startDayTimeMills = DateUtils.getDayStartTimestampBeijing(mills);
                        temp_start = new DeviceTemp(babyTemperature.getBaby_id(), null, 0f, startDayTimeMills, null, null, false);
                        addEntry(temp_start);
                        DeviceTemp temp_end2 = new DeviceTemp(babyTemperature.getBaby_id(), null, 0f, mills - 1, null, null, false);
                        addEntry(temp_end2);
                    }

                }

                // parseFloat throws on a null or non-numeric temperature string.
                float tempF = Float.parseFloat(babyTemperature.getTemperature());
                temp = new DeviceTemp(babyTemperature.getBaby_id(), null, tempF, mills, null, null, false);
                // Values under 32 are drawn at the axis floor while setRealTemp keeps the measured
                // value: 30.5 plots at 32 with a real temperature of 30.5.
                if (temp.getTemp() < 32f) {
                    temp.setTemp(32f);
                }
                temp.setRealTemp(tempF);
                addEntry(temp);
            }
        }


        //处理结尾
        if (mEntries.size() > 0) {

            // lastEntry is read before the closing points are added, so both come from the last
            // real point: a final reading at 14:05 adds a zero point 1 ms later and another at the
            // start of the next day, 24 hours after that day's start.
            Entry lastEntry = mEntries.get(mEntries.size() - 1);
            DeviceTemp temp1 = new DeviceTemp(((DeviceTemp) lastEntry.getData()).getBabyId(), null, 0f, ((DeviceTemp) lastEntry.getData()).getTimeMills() + 1, null, null, false);
            addEntry(temp1);
            //第二天的00:00 00:00
            long timestampDayEnd = DateUtils.getDayStartTimestampBeijing(((DeviceTemp) lastEntry.getData()).getTimeMills());
            timestampDayEnd = timestampDayEnd + 24 * 60 * 60 * 1000;
            DeviceTemp temp2 = new DeviceTemp(((DeviceTemp) lastEntry.getData()).getBabyId(), null, 0f, timestampDayEnd, null, null, false);
            addEntry(temp2);
        }


        // Marker x values need the first entry's time, so markers are built after the entries; the
        // result is null when there are no medicines and no nurses.
        bubbleData = generateMedicineNurse(medicines, nurses);

        //初始化折线数据集
        initLineDataset();

        recordList = generateRecordList(medicines, nurses);

        // The layout manager is replaced on each refresh.
        mRVRecord.setLayoutManager(new LinearLayoutManager(this));

        // refreshData runs on every resume, so the divider is added only once; without this check
        // the decorations would stack.
        if (mRVRecord.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.chart_line_shape));
            mRVRecord.addItemDecoration(dividerItemDecoration);
        }

        // A new adapter is built per refresh and bound to the new recordList.
        recordItemAdapter = new RecordItemAdapter(this, recordList);
        recordItemAdapter.setOnRecordItemListener(new OnRecordItemListener() {
            @Override
            public void onItemClick(int position, BaseTable record) {
                // Medicine rows open MedRecordActivity with the record under "med", and nurse rows
                // open NurseRecordActivity with it under "nurse"; rows of any other BaseTable type
                // do nothing.
                if (record instanceof Medicine) {
                    Intent intent = new Intent(HistoryCurveActivity.this, MedRecordActivity.class);
                    intent.putExtra("med", record);
                    startActivity(intent);
                } else if (record instanceof Nurse) {
                    Intent intent = new Intent(HistoryCurveActivity.this, NurseRecordActivity.class);
                    intent.putExtra("nurse", record);
                    startActivity(intent);
                }
            }
        });

        mRVRecord.setAdapter(recordItemAdapter);

    }

    private void initLineDataset() {

        mLineData = new LineData();


        // The data set wraps mEntries itself, so the line shows exactly the points
        // refreshDataChartData built.
        mLineDataSet = new LineDataSet(mEntries, "0");
        mLineDataSet.setColor(ContextCompat.getColor(this, R.color.utils_3DB3FA));   // 这是折线颜色
        mLineDataSet.setCircleColor(ContextCompat.getColor(this, R.color.utils_3DB3FA));
        mLineDataSet.setCircleSize(1f);
        mLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT); // 这个是用来指定Y轴的
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_blue);
        mLineDataSet.setDrawFilled(true);//设置包括的范围区域填充颜色
        mLineDataSet.setFillDrawable(drawable);
        mLineDataSet.setDrawValues(false);// 是否在折线上显示数据

        mLineData.addDataSet(mLineDataSet);

        CombinedData combinedData = new CombinedData();
        combinedData.setData(mLineData);
        // Line and bubble data share one CombinedData, and a new one replaces the chart's previous
        // data on each refresh.
        combinedData.setData(bubbleData);
        combinedChart.setData(combinedData);
        // After new data arrives the view goes back to the first day's start, with y centred on
        // 38.1.
        combinedChart.moveViewTo(0, 38.1f, YAxis.AxisDependency.LEFT);
        combinedChart.invalidate();

    }

    /**
     * x is the whole minutes since the first entry's time, truncated by long division, and y is
     * the DeviceTemp's temp; the DeviceTemp is attached as entry data for later reads. An origin
     * at 00:00:00 and a point at 08:30:45 give x 510.
     */
    private void addEntry(DeviceTemp t) {

        Entry entry = null;
        // On an empty list this point becomes the origin, at x 0.
        if (mEntries != null && mEntries.size() != 0) {
            //X值为距第一个点的整分钟数
            entry = new Entry((t.getTimeMills() - ((DeviceTemp) mEntries.get(0).getData()).getTimeMills()) / (60 * 1000L), t.getTemp());
        } else {
            entry = new Entry(0, t.getTemp());
        }
        entry.setData(t);
        mEntries.add(entry);

    }


    @Override
    public float[] getPoints(float minEntry, float maxEntry) {
        // Landscape doubles every range threshold below.
        int orientationMultiple = isLandscope ? 2 : 1;
        //判断刻度间隔 1分钟，5分钟，10分钟，30分钟，60分钟
        int rate = 60;// 以秒为单位
        // minEntry and maxEntry are the visible x bounds in minutes. Portrait examples: a span of
        // 12 or less ticks every minute, 20 every 5 minutes, 45 every 10, 120 every 30, and 190 or
        // more every hour.
        if (maxEntry - minEntry <= 12 * orientationMultiple) {
            rate = 1 * 60;
        } else if ((maxEntry - minEntry > 12 * orientationMultiple) && (maxEntry - minEntry) < 30 * orientationMultiple) {
            rate = 5 * 60;
        } else if ((maxEntry - minEntry) >= 30 * orientationMultiple && (maxEntry - minEntry) < 60 * orientationMultiple) {
            rate = 10 * 60;
        } else if ((maxEntry - minEntry) >= 60 * orientationMultiple && (maxEntry - minEntry) < 190 * orientationMultiple) {
            rate = 30 * 60;
        } else if ((maxEntry - minEntry) >= 190 * orientationMultiple) {
            rate = 60 * 60;
        }

        // Without entries there is no time origin, so there are no ticks.
        if (mEntries == null || mEntries.size() == 0) {
            return new float[]{};
        }
        // Works in epoch seconds so that ticks fall on multiples of rate.
        Long startTime = ((DeviceTemp) mEntries.get(0).getData()).getTimeMills() / 1000;
        List<Long> linePoints = new ArrayList<>();
        Long startLinePoint = startTime + (int) Math.ceil(minEntry * 60);
        Long endLinePoint = startTime + (int) Math.ceil(maxEntry * 60);

        // Moves to the next multiple of rate strictly above the start, a full step ahead when the
        // start is already on one: with rate 300, 1000 becomes 1200 and 1200 becomes 1500.
        Long startSecond = startLinePoint + (rate - startLinePoint % rate);

        // Ticks stop before the visible end.
        while (startSecond < endLinePoint) {
            linePoints.add(startSecond);
            startSecond += rate;
        }

        float[] points = new float[linePoints.size()];

        for (int i = 0; i < linePoints.size(); i++) {
            // Each tick is turned back into minutes from the origin, rounded up when seconds
            // remain: an origin at 950 and a tick at 1200 are 250 seconds apart, giving 5.
            long minutes = (linePoints.get(i) - startTime) / 60;
            long seconds = (linePoints.get(i) - startTime) % 60;
            if (seconds > 0) {
                points[i] = minutes + 1;
            } else
                points[i] = minutes;
        }

        return points;

    }

    private BubbleData generateMedicineNurse(List<Medicine> medicines, List<Nurse> nurses) {
        // Returns null when both lists are null or empty.
        if ((medicines == null || medicines.size() == 0) && (nurses == null || nurses.size() == 0))
            return null;
        List<IBubbleDataSet> dataSets = new ArrayList<IBubbleDataSet>();


        if (nurses != null && nurses.size() > 0) {
            ArrayList<BubbleEntry> values1 = new ArrayList<BubbleEntry>();
            for (Nurse nurse : nurses) {

                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                        R.drawable.chart_huli));
                if (mEntries.size() > 0) {
                    // Nurse icons sit at y 34.5 and medicine icons at 35.5, with x from
                    // DateUtils.getHistoryMNX relative to the first entry's time; a record is
                    // skipped if mEntries is empty.
                    float xValue = DateUtils.getHistoryMNX(((DeviceTemp) mEntries.get(0).getData()).getTimeMills(), nurse.getRecord_date());
                    values1.add(new BubbleEntry(xValue, 34.5f, 100, bitmapDrawable, nurse));
                }

            }
            BubbleDataSet set1 = new BubbleDataSet(values1, "bubble");
            set1.setDrawIcons(true);
            // Transparent bubbles leave only the drawn icon visible; each record is attached as
            // its entry's data.
            set1.setColor(Color.TRANSPARENT);
            set1.setDrawValues(false);

            dataSets.add(set1);
        }


        if (medicines != null && medicines.size() > 0) {
            ArrayList<BubbleEntry> values2 = new ArrayList<BubbleEntry>();
            for (Medicine medicine : medicines) {

                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                        R.drawable.chart_yaowan));
                if (mEntries.size() > 0) {
                    float xValue = DateUtils.getHistoryMNX(((DeviceTemp) mEntries.get(0).getData()).getTimeMills(), medicine.getRecord_date());
                    values2.add(new BubbleEntry(xValue, 35.5f, 100, bitmapDrawable, medicine));
                }

            }
            BubbleDataSet set2 = new BubbleDataSet(values2, "set");
            set2.setDrawIcons(true);
            set2.setColor(Color.TRANSPARENT);
            set2.setDrawValues(false);

            dataSets.add(set2);
        }

        return new BubbleData(dataSets);
    }


    /**
     * Merges by record date on the assumption that each list is already ascending, then reverses,
     * so the list shows newest first. On equal times the medicine goes first in the merge, so it
     * ends up after the nurse once reversed. Nurses at 09:00 and 12:00 and a medicine at 10:00
     * merge to 09:00, 10:00, 12:00 and display as 12:00, 10:00, 09:00.
     */
    private List<BaseTable> generateRecordList(List<Medicine> medicines, List<Nurse> nurses) {

        List<BaseTable> records = new ArrayList<>();
        if ((nurses == null || nurses.size() == 0) && (medicines != null && medicines.size() > 0)) {
            records.addAll(medicines);
        } else if ((nurses != null && nurses.size() > 0) && (medicines == null || medicines.size() == 0)) {
            records.addAll(nurses);
        } else if ((nurses != null && nurses.size() > 0) && (medicines != null && medicines.size() > 0)) {
            //按记录时间合并两个列表
            int inurse = 0, imedicine = 0;
            while (inurse < nurses.size() && imedicine < medicines.size()) {
                if (DateUtils.getMills(nurses.get(inurse).getRecord_date()) < DateUtils.getMills(medicines.get(imedicine).getRecord_date())) {
                    records.add(nurses.get(inurse++));
                } else {
                    records.add(medicines.get(imedicine++));
                }
            }
            while (inurse < nurses.size()) {
                records.add(nurses.get(inurse++));
            }

            while (imedicine < medicines.size()) {
                records.add(medicines.get(imedicine++));
            }
        }
        Collections.reverse(records);


        return records;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores a 380 dp chart with a 6 to 366 minute visible range; landscape fills
        // the screen and allows 12 to about 756 minutes.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            flChartContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(380)));
            flChartContent.requestLayout();

            combinedChart.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(380)));
            combinedChart.requestLayout();
            // The flag is set here, where the new orientation is known; getPoints then picks its
            // thresholds from it.
            isLandscope = false;
            combinedChart.setVisibleXRangeMaximum(366);//设定显示范围
            combinedChart.setVisibleXRangeMinimum(6);//设定显示范围

            // Each rotation resets the view to the first day's start, with y centred on 38.1.
            combinedChart.moveViewTo(0, 38.1f, YAxis.AxisDependency.LEFT);

            combinedChart.invalidate();

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            flChartContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            flChartContent.requestLayout();

            combinedChart.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            combinedChart.requestLayout();
            isLandscope = true;
            combinedChart.setVisibleXRangeMaximum(755.99994f);//设定显示范围
            combinedChart.setVisibleXRangeMinimum(12);//设定显示范围

            combinedChart.moveViewTo(0, 38.1f, YAxis.AxisDependency.LEFT);

            combinedChart.invalidate();

            combinedChart.zoom(0, 0, 0, 0);
        }
    }

}
