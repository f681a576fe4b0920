/*
 * Shows the current child's temperature readings as a scrolling line chart above a list of nurse
 * and medicine records, driven by EventBus events and by mode and child-switch callbacks from the
 * host activity. Each DeviceTemp reading goes through handleBeforAddEntity (live) or
 * initSwitchBabyData (history), which fill time gaps and clamp low values, and becomes an Entry in
 * mEntries. An Entry's x is the time elapsed since the first entry: minutes in monitor mode,
 * 5-second steps otherwise. initLineDataset must run after mEntries is cleared so the chart gets
 * new LineData built over that list. getPoints gives the custom x-axis renderer label positions
 * that fall on whole intervals of clock seconds.
 */
package com.zenrenix.android.tempmeasure.jp.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.MainActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MedRecordActivity;
import com.zenrenix.android.tempmeasure.jp.activity.NurseRecordActivity;
import com.zenrenix.android.tempmeasure.jp.ble.BleDeviceStatus;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceTemp;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.BaseTable;
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.db.entity.Nurse;
import com.zenrenix.android.tempmeasure.jp.fragment.chatconfig.MineXAxisRenderer;
import com.zenrenix.android.tempmeasure.jp.fragment.chatconfig.Xvalue;
import com.zenrenix.android.tempmeasure.jp.fragment.chatconfig.YValue;
import com.zenrenix.android.tempmeasure.jp.utils.EventBusBeans;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;
import com.zenrenix.android.tempmeasure.jp.views.CurveMarkView;
import com.zenrenix.android.tempmeasure.jp.views.OnRecordItemListener;
import com.zenrenix.android.tempmeasure.jp.views.adapter.RecordItemAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurveFragment extends BaseHomeFragment implements OnRecordItemListener, MineXAxisRenderer.OnGetLablePointsListenner {


    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.rv_record)
    RecyclerView mRecord;
    @BindView(R.id.hidden)
    TextView hidden;
    @BindView(R.id.ll_add_record)
    LinearLayout mAddContianer;
    @BindView(R.id.mvContainer)
    FrameLayout mvContainer;
    private RecordItemAdapter recordItemAdapter;
    /**
     * Only the first adapter, created in init, gets this list; refreshRecordData later installs a
     * new adapter over a list read from the database, so current records are not kept here.
     */
    private List<BaseTable> nurseAndMedicineRecordList = new ArrayList<>();
    /**
     * Chart points in arrival order, each carrying its DeviceTemp as data; the timestamp of
     * element 0 is the origin every x value is measured from, so removing or reordering the first
     * element changes the meaning of every later x.
     */
    private List<Entry> mEntries = new ArrayList<>();
    /**
     * Both this and mLineData are replaced each time initLineDataset runs, so other code must read
     * the fields at use time rather than keep references to them.
     */
    private LineDataSet mLineDataSet = new LineDataSet(mEntries, "0");
    private LineData mLineData = new LineData();

    /**
     * Read for isMonitorMode and the current child; it is assigned in init, so it is null until
     * then.
     */
    MainActivity activity;
    private String TAG = "CurveFragment";


    @Override
    public int getLayoutId() {
        return R.layout.chart_fragment_curve;
    }


    @Override
    public void init(Bundle savedInstanceState) {
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        ButterKnife.bind(this, view);
        mvContainer.setVisibility(View.GONE);

        // Must come after activity is assigned, because the chart setup asks activity whether
        // monitor mode is on.
        initChartConfig();
        mRecord.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mActivity,R.drawable.chart_line_shape));
        mRecord.addItemDecoration(itemDecoration);
        recordItemAdapter = new RecordItemAdapter(mActivity, nurseAndMedicineRecordList);
        recordItemAdapter.setOnRecordItemListener(this);
        mRecord.setAdapter(recordItemAdapter);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so records saved in the record screens opened from
        // this fragment appear on return.
        refreshRecordData();
        if (lineChart != null) {
            // The limit line is rebuilt from the current user's alarm temperature each time, so a
            // changed setting shows on return; the construction matches the one in
            // initChartConfig.
            LimitLine limitLine = new LimitLine(Float.valueOf(DbOperationService.getCurrenUser().getAlarm_temperature()), DbOperationService.getCurrenUser().getAlarm_temperature() + "℃");
            limitLine.setLineWidth(3.0f);
            limitLine.enableDashedLine(SizeUtils.dp2px(10), SizeUtils.dp2px(10), 0f);
            limitLine.setTextColor(getResources().getColor(R.color.utils_fd4));
            limitLine.setLineColor(getResources().getColor(R.color.utils_fd4));
            // The y axis tops out at 43.1, so a threshold of 43 puts its label below the line,
            // while a threshold of 38 puts it above.
            if (Float.valueOf(DbOperationService.getCurrenUser().getAlarm_temperature()) > 42.5) {
                limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            } else {
                limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            }
            // Removing before adding keeps exactly one limit line on the left axis however often
            // the fragment resumes.
            lineChart.getAxisLeft().removeAllLimitLines();
            lineChart.getAxisLeft().addLimitLine(limitLine);
        }
    }

    @OnClick({R.id.tv_nurse, R.id.tv_medicine})
    public void onClick(View view) {
        // These buttons open empty record forms; unlike onItemClick, no record is passed as an
        // extra.
        switch (view.getId()) {
            case R.id.tv_nurse:
                startActivity(new Intent(getActivity(), NurseRecordActivity.class));
                break;
            case R.id.tv_medicine:
                startActivity(new Intent(getActivity(), MedRecordActivity.class));
                break;
        }
    }


    /**
     * Configures axes, viewport limits, marker and alarm line, then attaches an empty data set and
     * a gesture listener; the views must already be bound and activity set when this runs.
     */
    private void initChartConfig() {
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setDrawGridBackground(false);

        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        // Only horizontal zoom is allowed, so the temperature scale stays fixed.
        lineChart.setScaleYEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.getLegend().setEnabled(false);
        lineChart.setExtraBottomOffset(14f);
        lineChart.setDoubleTapToZoomEnabled(false);

        lineChart.animateX(1500);


        // The custom renderer calls back getPoints on this fragment to learn where to draw x
        // labels.
        MineXAxisRenderer mineXAxisRenderer = new MineXAxisRenderer(lineChart.getViewPortHandler(), lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT));
        mineXAxisRenderer.setOnGetLablePointsListenner(this);
        lineChart.setXAxisRenderer(mineXAxisRenderer);
        XAxis xAxis = lineChart.getXAxis();
        YAxis yAxisLeft = lineChart.getAxisLeft();
        YAxis yAxisRight = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        // The x range is 0 to 17280 units: 24 hours of 5-second steps in BLE mode, or 17280
        // minutes in monitor mode.
        xAxis.setAxisMaximum(24 * 60 * 12f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(lineChart.getContext(), R.color.utils_9b));
        xAxis.setTextSize(13);
        xAxis.setAxisLineWidth(1.5f);
        xAxis.setCenterAxisLabels(false);
        xAxis.setValueFormatter(new Xvalue(lineChart, activity));

        xAxis.setGranularity(1f);
        xAxis.setLabelCount(6, false);


        // Both branches show the same wall-clock window: monitor mode allows 360 minutes (6 hours)
        // down to 6 minutes, and BLE mode allows 4320 five-second steps (6 hours) down to 72 steps
        // (6 minutes). onStartMonitor and onStopMonitor repeat these values.
        if (activity.isMonitorMode()) {
            lineChart.setVisibleXRangeMaximum(360);
            lineChart.setVisibleXRangeMinimum(6);
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(6, false);
        } else {
            lineChart.setVisibleXRangeMaximum(24 * 60 * 3);
            lineChart.setVisibleXRangeMinimum(24 * 3);
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(6, false);
        }
        // Zooms the X axis by a factor of 100 from the left edge, within the visible-range limits
        // set just above.
        lineChart.zoom(100, 0, 0, 0);


        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.enableGridDashedLine(5, 5, 1);
        yAxisLeft.setGridLineWidth(1f);
        yAxisLeft.setTextColor(ContextCompat.getColor(lineChart.getContext(), R.color.utils_9b));
        yAxisLeft.setTextSize(13);
        yAxisLeft.setMinWidth(30f);


        // The floor of 32 matches the value that readings below 32 are raised to before plotting.
        yAxisLeft.setAxisMinimum(32f);
        yAxisRight.setAxisMinimum(32f);
        yAxisLeft.setAxisMaximum(43.1f);
        yAxisRight.setAxisMaximum(43.1f);
        yAxisLeft.setGranularity(1f);
        yAxisRight.setGranularity(1f);
        yAxisLeft.setLabelCount(12);
        yAxisLeft.setValueFormatter(new YValue());
        // At most 8.2 degrees are visible at once. Setting this on both axes lets addEntry, which
        // moves the view by the RIGHT axis, behave the same as moves by the LEFT axis.
        lineChart.setVisibleYRangeMaximum(8.2F, YAxis.AxisDependency.LEFT);
        lineChart.setVisibleYRangeMaximum(8.2F, YAxis.AxisDependency.RIGHT);
        yAxisRight.setEnabled(false);

        CurveMarkView mv = new CurveMarkView(lineChart.getContext(), R.layout.chart_marker_view);

        lineChart.setMarker(mv);
        mv.setChartView(lineChart);


        LimitLine limitLine = new LimitLine(Float.valueOf(DbOperationService.getCurrenUser().getAlarm_temperature()), DbOperationService.getCurrenUser().getAlarm_temperature() + "℃");
        limitLine.setLineWidth(3.0f);
        limitLine.enableDashedLine(SizeUtils.dp2px(10), SizeUtils.dp2px(10), 0f);
        limitLine.setTextColor(getResources().getColor(R.color.utils_fd4));
        limitLine.setLineColor(getResources().getColor(R.color.utils_fd4));
        if (Float.valueOf(DbOperationService.getCurrenUser().getAlarm_temperature()) > 42.5) {
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        } else {
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        }
        lineChart.getAxisLeft().removeAllLimitLines();
        lineChart.getAxisLeft().addLimitLine(limitLine);

        // Puts the left edge at x 0 and centres the view on 38.1, so with the 8.2 degree window
        // roughly 34.0 to 42.2 is shown.
        lineChart.moveViewTo(0, 38.1f, YAxis.AxisDependency.LEFT);

        // Gives the chart an empty data set over mEntries, so addEntry has data set index 0 to
        // append to.
        initLineDataset();


        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            // The centre x of the view, captured at the start of each gesture and used by
            // onChartScale.
            float viewXMiddle = 0;

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d(TAG, "onChartGestureStart: ");
                // Example: if 100 to 460 is visible when a pinch starts, the stored middle is 280.
                viewXMiddle = (lineChart.getLowestVisibleX() + lineChart.getHighestVisibleX()) / 2;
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
                // Scaling keeps the x centre where the gesture began and the y centre where it
                // currently is. The content corners are turned into chart values to find the
                // present vertical midpoint, and the new left edge is the stored middle minus half
                // the new visible range. Example: middle 280 with 120 units now visible moves the
                // left edge to 220, showing 220 to 340.
                ViewPortHandler handler = lineChart.getViewPortHandler();
                MPPointD mpPointD1 = lineChart.getValuesByTouchPoint(handler.contentLeft(), handler.contentTop(), YAxis.AxisDependency.LEFT);
                MPPointD mpPointD2 = lineChart.getValuesByTouchPoint(handler.contentRight(), handler.contentBottom(), YAxis.AxisDependency.LEFT);
                lineChart.moveViewTo(viewXMiddle - lineChart.getVisibleXRange() / 2, (float) ((mpPointD1.y + mpPointD2.y) / 2), YAxis.AxisDependency.LEFT);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                Log.d(TAG, "onChartTranslate: ");
            }
        });
    }

    /**
     * Builds a new LineData and LineDataSet over mEntries, styles them and hands them to the
     * chart. Resetting callers clear mEntries first; initSwitchBabyData calls it after filling
     * mEntries, so the whole history is shown in one pass.
     */
    private synchronized void initLineDataset() {
        mLineData = new LineData();
        mLineDataSet = new LineDataSet(mEntries, "0");
        mLineDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.utils_3DB3FA));//设置折线颜色
        mLineDataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.utils_3DB3FA));//设置折线转折点颜色
        mLineDataSet.setCircleSize(1);
        mLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT); //设置将y值都放入左Y轴
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_blue);
        mLineDataSet.setDrawFilled(true);//设置填充
        mLineDataSet.setFillDrawable(drawable);//设置填充渐变背景
        // Point values are not drawn as text; the marker view shows a tapped point's details
        // instead.
        mLineDataSet.setDrawValues(false);
        mLineData.addDataSet(mLineDataSet);

        lineChart.setData(mLineData);
        lineChart.invalidate();

    }


    @Override
    public void onItemClick(int position, BaseTable record) {
        if (record instanceof Medicine) {
            Intent medicine = new Intent(getActivity(), MedRecordActivity.class);
            medicine.putExtra("med", record);
            startActivity(medicine);
        } else if (record instanceof Nurse) {
            Intent intent = new Intent(getActivity(), NurseRecordActivity.class);
            intent.putExtra("nurse", record);
            startActivity(intent);
        }

    }

    private void refreshRecordData() {
        // A new adapter is built on each call, so the item listener has to be set again before the
        // adapter is installed.
        List<BaseTable> recordList = DbOperationService.getRecordList();
        recordItemAdapter = new RecordItemAdapter(mActivity, recordList);
        recordItemAdapter.setOnRecordItemListener(this);
        mRecord.setAdapter(recordItemAdapter);
    }

    @Override
    public float[] getPoints(float minpoint, float maxpoint) {
        if (activity.isMonitorMode()) {
            return getMonitorPointByMinAndMax(minpoint, maxpoint);
        } else {
            return getBlePointByMinAndMax(minpoint, maxpoint);

        }
    }


    /**
     * 返回当前view范围内应该有的x轴point
     *
     * @param min
     * @param max
     */
    private float[] getMonitorPointByMinAndMax(float min, float max) {
        // Here x is minutes since the first entry. A label interval in seconds is picked from the
        // visible span, and label positions are returned where absolute time is a whole multiple
        // of that interval.
        float range = max - min;
        // 标签间隔（秒），随可见范围变大而变大
        int interval;

        if (range <= 8) {
            interval = 60;
        } else if (range > 8 && range < 30) {
            interval = 5 * 60;
        } else if (range >= 30 && range < 60) {
            interval = 10 * 60;
        } else if (range >= 60 && range < 180f) {
            interval = 30 * 60;
        } else if (range >= 180f) {
            interval = 60 * 60;
        } else {
            // Reached only when range is NaN, because every comparison above fails for NaN.
            interval = 60;
        }


        // With no entries there is no origin timestamp, so no labels are produced.
        if (mEntries.size() == 0) {
            return new float[]{};
        }

        Long newFirst = ((DeviceTemp) mEntries.get(0).getData()).getTimeMills() / 1000;

        ArrayList<Long> points = new ArrayList<>();
        // Converts the minute bounds into absolute seconds, rounding partial minutes up.
        long start = newFirst + (int) Math.ceil(min * 60);
        long end = newFirst + (int) Math.ceil(max * 60);
        // The first multiple of interval strictly greater than start. Example: start 1000 with
        // interval 1800 gives 1800; start 3600 gives 5400, so a start already on a multiple is
        // skipped.
        long step = start + (interval - start % interval);

        // end is exclusive, so a label exactly at the right bound is not produced.
        while (step < end) {
            points.add(step);
            step = step + interval;
        }

        float[] ponts = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            // Maps each label time back to minutes, rounding up. Example: origin 1000 s, points
            // 1800, 3600 and 5400 give 800/60 = 13 remainder 20, so 14; then 44; then 74.
            long value1 = ((points.get(i) - newFirst) / 60);
            if (((points.get(i) - newFirst) % 60) > 0) {
                ponts[i] = value1 + 1;
            } else {
                ponts[i] = value1;
            }
        }

        return ponts;
    }

    /**
     * 返回当前view范围内应该有的x轴point
     *
     * @param min
     * @param max
     */
    private float[] getBlePointByMinAndMax(float min, float max) {
        // Works the same way as the monitor version, but x is in 5-second steps. The thresholds
        // 80, 360, 720 and 2160 steps are 400 s, 30 min, 1 h and 3 h.
        float range = max - min;
        // 标签间隔（秒），随可见范围变大而变大
        int interval = 60;

        if (range <= 80) {
            interval = 60;
        } else if (range > 80 && range < 360) {
            interval = 5 * 60;
        } else if (range >= 360 && range < 720) {
            interval = 10 * 60;
        } else if (range >= 720 && range < 2160f) {
            interval = 30 * 60;
        } else if (range >= 2160f) {
            interval = 60 * 60;
        }


        if (mEntries.size() == 0) {
            return new float[]{};
        }

        Long newFirst = ((DeviceTemp) mEntries.get(0).getData()).getTimeMills() / 1000;

        ArrayList<Long> points = new ArrayList<>();
        // Converts the step bounds into absolute seconds by multiplying by 5, rounding up.
        long start = newFirst + (int) Math.ceil(min * 5);
        long end = newFirst + (int) Math.ceil(max * 5);
        long step = start + (interval - start % interval);

        while (step < end) {
            points.add(step);
            step = step + interval;
        }

        float[] ponts = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            // Example: origin 1000 s, visible 0 to 500 steps (600 s interval), start 1000, end
            // 3500; the points 1200, 1800, 2400 and 3000 map to x 40, 160, 280 and 400.
            long value1 = ((points.get(i) - newFirst) / 5);
            if (((points.get(i) - newFirst) % 5) > 0) {
                ponts[i] = value1 + 1;
            } else {
                ponts[i] = value1;
            }
        }

        return ponts;
    }


    @Override
    public void onUnbindMacid(String macid) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onScanStatusEvent(EventBusBeans.ScanStatusEvent event) {
        if (!activity.getCurrentBaby().getBaby_id().equals(event.getBabyId()))
            return;
        if (event.isScanning()) {
            mEntries.clear();
            mLineDataSet.clear();
            mLineData.clearValues();
            lineChart.clearValues();
            initLineDataset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onDeviceDataEvent(EventBusBeans.DeviceTempSimpleData event) {
        DeviceTemp deviceTemp = event.getDeviceTemp();
        if (!activity.getCurrentBaby().getBaby_id().equals(deviceTemp.getBabyId()))
            return;
        if (mEntries == null || mEntries.size() == 0) {
            initLineDataset();
        }
        handleBeforAddEntity(deviceTemp);
    }


    /**
     * 在添加点之前先做数据处理
     * 蓝牙模式：如果收到的数据包的时间间隔超过10s，补两个32℃的点，时间在这两个点中间偏移1s
     * 监测模式：如果收到的数据包的时间间隔超过2分钟，补0的两个点，时间在这两个点中间偏移1ms
     *
     * @param deviceTemp
     */
    private synchronized void handleBeforAddEntity(DeviceTemp deviceTemp) {

        if (activity.isMonitorMode()) {
            if (mEntries.size() > 0) {
                DeviceTemp entry = (DeviceTemp) mEntries.get(mEntries.size() - 1).getData();
                if (deviceTemp.getTimeMills() - entry.getTimeMills() > 120000) {
                    DeviceTemp deviceTemp1 = new DeviceTemp(entry.getBabyId(), entry.getAddress(), 0f, entry.getTimeMills() + 1, null, null,false);
                    DeviceTemp deviceTemp2 = new DeviceTemp(deviceTemp.getBabyId(), deviceTemp.getAddress(), 0f, deviceTemp.getTimeMills() - 1, null, null,false);
                    addEntry(deviceTemp1, false);
                    addEntry(deviceTemp2, false);
                }
            }
            if (deviceTemp.getTemp() < 32) {
                deviceTemp.setTemp(32f);
            }
            // In monitor mode only the inserted 0-degree gap points can reach addEntry with y
            // equal to 0, because readings are clamped to at least 32.
            addEntry(deviceTemp, false);
        } else {
            if (mEntries.size() > 0) {
                DeviceTemp entry = (DeviceTemp) mEntries.get(mEntries.size() - 1).getData();
                if (deviceTemp.getTimeMills() - entry.getTimeMills() > 10000) {
                    DeviceTemp deviceTemp1 = new DeviceTemp(entry.getBabyId(), entry.getAddress(), 32f, entry.getTimeMills() + 1000, null, null,false);
                    DeviceTemp deviceTemp2 = new DeviceTemp(deviceTemp.getBabyId(), deviceTemp.getAddress(), 32f, deviceTemp.getTimeMills() - 1000, null, null,false);
                    addEntry(deviceTemp1, true);
                    addEntry(deviceTemp2, true);
                }
            }
            if (deviceTemp.getTemp() < 32) {
                deviceTemp.setTemp(32f);
            }
            addEntry(deviceTemp, true);
        }
    }


    /**
     * 切换设备的时候，处理加载该设备所有的历史数据
     *
     * @param deviceDataList
     */
    private synchronized void initSwitchBabyData(List<DeviceTemp> deviceDataList) {
        if (deviceDataList == null) {
            return;
        }
        for (DeviceTemp deviceTemp : deviceDataList) {
            if (activity.isMonitorMode()) {
                if (mEntries.size() > 0) {
                    DeviceTemp entry = (DeviceTemp) mEntries.get(mEntries.size() - 1).getData();
                    if (deviceTemp.getTimeMills() - entry.getTimeMills() > 120000) {
                        DeviceTemp deviceTemp1 = new DeviceTemp(entry.getBabyId(), entry.getAddress(), 0f, entry.getTimeMills() + 1, null, null,false);
                        DeviceTemp deviceTemp2 = new DeviceTemp(deviceTemp.getBabyId(), deviceTemp.getAddress(), 0f, deviceTemp.getTimeMills() - 1, null, null,false);
                        addEntryToEntrys(deviceTemp1, false);
                        addEntryToEntrys(deviceTemp2, false);
                    }
                }
                if (deviceTemp.getTemp() < 32) {
                    deviceTemp.setTemp(32f);
                }
                addEntryToEntrys(deviceTemp, false);
            } else {
                if (mEntries.size() > 0) {
                    DeviceTemp entry = (DeviceTemp) mEntries.get(mEntries.size() - 1).getData();
                    if (deviceTemp.getTimeMills() - entry.getTimeMills() > 10000) {
                        DeviceTemp deviceTemp1 = new DeviceTemp(entry.getBabyId(), entry.getAddress(), 32f, entry.getTimeMills() + 1000, null, null,false);
                        DeviceTemp deviceTemp2 = new DeviceTemp(deviceTemp.getBabyId(), deviceTemp.getAddress(), 32f, deviceTemp.getTimeMills() - 1000, null, null,false);
                        addEntryToEntrys(deviceTemp1, true);
                        addEntryToEntrys(deviceTemp2, true);
                    }
                }
                if (deviceTemp.getTemp() < 32) {
                    deviceTemp.setTemp(32f);
                }
                addEntryToEntrys(deviceTemp, true);
            }

        }
        initLineDataset();
    }


    /**
     * Computes x like addEntry and appends to mEntries only, with no chart update. Example
     * (monitor): first point at 125,500 ms has its timestamp cut to 120,000 and x 0, and a later
     * point at 250,000 ms gets x = 130,000 / 60,000 = 2. In BLE mode the divisor is 5,000, so
     * 65,000 ms after the first point gives x 13.
     */
    private synchronized Entry addEntryToEntrys(DeviceTemp deviceTemp, boolean isBle) {
        Entry entry;
        if (isBle) {
            if (mEntries == null || mEntries.size() == 0) {
                entry = new Entry(0, deviceTemp.getTemp());
            } else {
                long timeMill = (deviceTemp.getTimeMills() - ((DeviceTemp) mEntries.get(0).getData()).getTimeMills()) / (5 * 1000);
                entry = new Entry(timeMill, deviceTemp.getTemp());
            }
        } else {
            if (mEntries == null || mEntries.size() == 0) {
                // Changes the DeviceTemp itself, so the origin for later x values and for
                // getPoints is a whole minute.
                deviceTemp.setTimeMills(deviceTemp.getTimeMills() - deviceTemp.getTimeMills() % (60 * 1000));
                entry = new Entry(0, deviceTemp.getTemp());
            } else {
                long timeMill = (deviceTemp.getTimeMills() - ((DeviceTemp) mEntries.get(0).getData()).getTimeMills()) / (60 * 1000);
                entry = new Entry(timeMill, deviceTemp.getTemp());
            }
        }
        entry.setData(deviceTemp);

        mEntries.add(entry);
        return entry;

    }


    /**
     * Appends one live point and scrolls to it. Unlike addEntryToEntrys, the first monitor-mode
     * timestamp is not cut to a whole minute. x is truncated, so a reading 119,999 ms after the
     * origin gets x 1.
     */
    private synchronized void addEntry(DeviceTemp deviceTemp, boolean isBle) {
        Entry entry;
        if (isBle) {
            if (mEntries == null || mEntries.size() == 0) {
                entry = new Entry(0, deviceTemp.getTemp());
            } else {
                long timeMill = (deviceTemp.getTimeMills() - ((DeviceTemp) mEntries.get(0).getData()).getTimeMills()) / (5 * 1000);
                entry = new Entry(timeMill, deviceTemp.getTemp());
            }
        } else {
            if (mEntries == null || mEntries.size() == 0) {
                entry = new Entry(0, deviceTemp.getTemp());
            } else {
                Long firstTime = ((DeviceTemp) mEntries.get(0).getData()).getTimeMills();
                int timeMill = (int) ((deviceTemp.getTimeMills() - firstTime) / (60 * 1000));
                entry = new Entry(timeMill, deviceTemp.getTemp());
            }
        }
        entry.setData(deviceTemp);
        mEntries.add(entry);

        // Index 0 is the single data set that initLineDataset creates, so that method must have
        // run before the first point is added.
        mLineData.addEntry(entry, 0);
        mLineData.notifyDataChanged();

        lineChart.notifyDataSetChanged();
        if (entry.getY() == 0) {
            // Sets the left edge to x minus the visible range, so the newest point sits at the
            // right edge. Example: x 500 with 360 visible gives a left edge of 140. Zero-valued
            // gap points keep the view centred at 38.1, outside the 32 to 43.1 axis. The right
            // axis has the same limits as the left one.
            lineChart.moveViewToAnimated(entry.getX() - lineChart.getVisibleXRange(), 38.1f, YAxis.AxisDependency.RIGHT, 1000);
        } else {
            lineChart.moveViewToAnimated(entry.getX() - lineChart.getVisibleXRange(), entry.getY(), YAxis.AxisDependency.RIGHT, 1000);
        }
        lineChart.invalidate();
    }

    @Override
    public synchronized void onSwitchBaby() {
        mEntries.clear();
        mLineDataSet.clear();
        mLineData.clearValues();
        lineChart.clearValues();
        initLineDataset();
        List<DeviceTemp> deviceDataList = BleDeviceStatus.dataList.get(activity.getCurrentBaby().getBaby_id());
        initSwitchBabyData(deviceDataList);
        refreshRecordData();
    }

    @Override
    public synchronized void onStartMonitor() {
        mEntries.clear();
        mLineDataSet.clear();
        mLineData.clearValues();
        lineChart.clearValues();

        lineChart.setVisibleXRangeMaximum(360);
        lineChart.setVisibleXRangeMinimum(6);
        lineChart.getXAxis().setGranularity(1f);
        lineChart.getXAxis().setLabelCount(6, false);
        initLineDataset();
        lineChart.zoom(100, 0, 0, 0);
        lineChart.moveViewTo(0, 38.1f, YAxis.AxisDependency.LEFT);
        lineChart.invalidate();
        mAddContianer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStopScan() {

    }

    @Override
    public synchronized void onStopMonitor() {
        mEntries.clear();
        mLineDataSet.clear();
        mLineData.clearValues();
        lineChart.clearValues();
        lineChart.setVisibleXRangeMaximum(24 * 60 * 3);
        lineChart.setVisibleXRangeMinimum(24 * 3);
        lineChart.getXAxis().setGranularity(1f);
        lineChart.getXAxis().setLabelCount(6, false);
        initLineDataset();
        lineChart.zoom(100, 0, 0, 0);
        lineChart.moveViewTo(0, 38.1f, YAxis.AxisDependency.LEFT);
        lineChart.invalidate();
        mAddContianer.setVisibility(View.VISIBLE);
    }

}
