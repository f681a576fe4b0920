/*
 * Plots a baby's temperature readings as a line and nursing and medicine events as icon bubbles on
 * one landscape chart, using lists passed in the launching intent. setupChart first fixes
 * baseTime, the earliest first-record time in minutes across the three lists. The two builders
 * then turn every record into an x value counted in minutes from baseTime. While they run they
 * raise maxX and fill markerTemps and markerDetails keyed by that x, and the marker view reads
 * those maps. baseTime must be set before the builders run, and maxX is read only after both have
 * finished, when styler.setup is called.
 */
package com.zenrenix.android.chartlib.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.db.entity.BabyTemperature;
import com.zenrenix.android.baselib.db.entity.Medicine;
import com.zenrenix.android.baselib.db.entity.Nurse;
import com.zenrenix.android.baselib.global.UserSession;
import com.zenrenix.android.baselib.utils.AppContextHolder;
import com.zenrenix.android.baselib.utils.AvatarLoader;
import com.zenrenix.android.baselib.utils.DensityUtil;
import com.zenrenix.android.chartlib.R;
import com.zenrenix.android.chartlib.chart.ChartStyler;
import com.zenrenix.android.chartlib.chart.ChartTimeUtils;
import com.zenrenix.android.chartlib.chart.HistoryMarkView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDateTime;

public class HorizonHistoryCurveActivity extends BaseActivity {

    private CombinedChart chart;
    private TextView dateText;
    private ImageView switchButton;

    /**
     * Holds the raw temperature text for each x. Two readings in the same minute share a key, so
     * the later one replaces the earlier.
     */
    private Map<Float, String> markerTemps;
    /**
     * Holds the details for each event x: a kind flag ("0" for nursing, "1" for medicine), the
     * type number as text, and the note. Medicines are added after nursing records, so a medicine
     * in the same minute replaces the nursing entry.
     */
    private Map<Float, String[]> markerDetails;
    /**
     * Stays 0 when every list is missing or empty; every x value and axis label is relative to it.
     */
    private long baseTime = 0;
    /**
     * Starts at 0 and grows to the largest last-entry x among the data sets; ChartStyler receives
     * it.
     */
    private float maxX;

    @Override
    protected int getLayoutId() {
        // Locks this screen to landscape; shouldForcePortrait further down returns false.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return R.layout.chart_activity_horizon_history_curve;
    }

    @Override protected void initViews() {
        super.initViews();

        chart = (CombinedChart) findViewById(R.id.chart_combine);
        dateText = (TextView) findViewById(R.id.chart_tv_date);
        switchButton = (ImageView) findViewById(R.id.iv_switch);
    }

    @Override protected void initData(Bundle savedInstanceState) {

        // Relies on UserSession.currentBaby being set; the avatar load below reads it again.
        setTitleText(UserSession.currentBaby.getNick_name() +"  曲线图");

        dateText.setText(getIntent().getStringExtra("dateRange"));

        AvatarLoader.load(UserSession.currentBaby.getAvatar(),UserSession.currentBaby.getGender(),
                new AvatarLoader.Callback() {
                    @Override
                    public void onAvatarLoaded(Drawable avatar) {
                        setMenuIcon(avatar);
                    }
                });

        setNavigationAction(R.drawable.base_black_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Closes the screen like the back arrow does, but sets no result, unlike the back key.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        setupChart();
    }

    private void setupChart() {

        ArrayList<BabyTemperature> tempLst = getIntent().getParcelableArrayListExtra("temps");
        ArrayList<Medicine> medLst = getIntent().getParcelableArrayListExtra("medicines");
        ArrayList<Nurse> nurLst = getIntent().getParcelableArrayListExtra("nurses");

        // Only the first element of each list is examined. A candidate replaces baseTime when
        // baseTime is still 0 or the candidate is positive and earlier. For example, a temperature
        // at 1000 and a medicine at 940 give 940, and a nursing value of 0 is then ignored.
        if (tempLst != null && tempLst.size()>0) {
            baseTime = ChartTimeUtils.toMinutes(tempLst.get(0).getDate_time());
        }
        if (medLst != null && medLst.size()>0) {
            long e = ChartTimeUtils.recordDateToMinutes(medLst.get(0).getRecord_date());
            if (baseTime ==0 || (e>0 && e < baseTime)) {
                baseTime = e;
            }
        }
        if (nurLst != null && nurLst.size()>0) {
            long e = ChartTimeUtils.recordDateToMinutes(nurLst.get(0).getRecord_date());
            if (baseTime ==0 || (e>0 && e < baseTime)) {
                baseTime = e;
            }
        }

        markerDetails = new HashMap<>();
        markerTemps = new HashMap<>();

        // The alarm threshold becomes a dashed line on the left axis, labelled with its value and
        // a Celsius sign.
        LimitLine limitLine = new LimitLine(
                Float.valueOf(UserSession.alarmTemperature), UserSession.alarmTemperature + "℃");
        limitLine.setLineWidth(3f);
        limitLine.enableDashedLine(DensityUtil.dp2px(10f), DensityUtil.dp2px(10f), 0f);
        limitLine.setTextColor(getResources().getColor(R.color.utils_fd4));
        limitLine.setLineColor(getResources().getColor(R.color.utils_fd4));
        // Above 42 the label goes below the line, otherwise above it; plotted readings are clamped
        // to at most 43.
        if (Float.valueOf(UserSession.alarmTemperature) > 42) {
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        } else {
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        }
        chart.getAxisLeft().addLimitLine(limitLine);


        ChartStyler styler = new ChartStyler(chart);

        // Either builder returns null when its lists are empty; both may raise maxX before
        // styler.setup reads it.
        LineData temperatureLine = buildTemperatureLine(tempLst);

        BubbleData eventBubbles = buildEventBubbles(medLst,nurLst);


        styler.setup(maxX);
        // For example, with baseTime 1000 the value 90.7 is truncated to 90, giving minute 1090,
        // or 65,400,000 ms. Joda reads that as a local date-time and formats it as hours and
        // minutes.
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override public String getFormattedValue(float value, AxisBase axis) {
                // x values are minutes counted from baseTime
                long tempValue = (long) value;
                long finalTime = baseTime + tempValue;
                LocalDateTime labelDate = new LocalDateTime(finalTime*60*1000);
                return labelDate.toString("HH:mm");

            }
        });



        CombinedData combinedData = new CombinedData();

        combinedData.setData(temperatureLine);
        combinedData.setData(eventBubbles);

        // The marker view gets the same baseTime and both maps, already filled by the builders, so
        // it can look up the highlighted entry's x.
        HistoryMarkView historyMarkView = new HistoryMarkView(chart.getContext(),
                R.layout.chart_marker_view,baseTime,markerDetails,markerTemps);
        chart.setMarker(historyMarkView);



        chart.setData(combinedData);

    }

    /**
     * Returns null for a missing or empty list; otherwise one entry per reading on the left axis.
     * A reading that is not numeric makes Float.valueOf throw.
     */
    private LineData buildTemperatureLine(ArrayList<BabyTemperature> temperatures) {
        if (temperatures == null || temperatures.size() == 0) return null;
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<Integer> circleColors = new ArrayList<>();

        for (int i = 0; i < temperatures.size(); i++){
            // Clamps the plotted value into 35–43: "34.2" plots at 35, "43.6" at 43, and "38.5"
            // stays as it is.
            float yValue = Float.valueOf(temperatures.get(i).getTemperature());
            if (yValue <= 35) {
                yValue = 35f;
            }else if (Float.valueOf(temperatures.get(i).getTemperature()) >= 43){
                yValue = 43f;
            }else {
                yValue = Float.valueOf(temperatures.get(i).getTemperature());
            }
            float x = ChartTimeUtils.minutesSince(baseTime, temperatures.get(i).getDate_time());
            Entry en = new Entry(x, yValue);

            entries.add(en);
            // Adds one colour per entry, in entry order, so circleColors always matches entries in
            // length.
            if (en.getY() <= 35) {
                circleColors.add(ContextCompat.getColor(AppContextHolder.getContext(), R.color.utils_3DB3FA));
            }else if(en.getY() < Float.valueOf(UserSession.alarmTemperature)) {
                circleColors.add(ContextCompat.getColor(AppContextHolder.getContext(), R.color.utils_3DB3FA));
            }else{
                circleColors.add(ContextCompat.getColor(AppContextHolder.getContext(), R.color.utils_3DB3FA));
            }

            // The marker keeps the unclamped text, so a point drawn at 35 can still show its real
            // reading.
            markerTemps.put(x,temperatures.get(i).getTemperature());

        }

        // Only the last entry is compared, which gives the largest x when readings are in time
        // order.
        if (entries.size() > 0) {
            float lastX = entries.get(entries.size() -1).getX();
            if (lastX > maxX) {
                maxX = lastX;
            }
        }

        LineDataSet set = new LineDataSet(entries, "line1");

        LineData data = new LineData();
        set.g(false);
        set.setDrawValues(false);
        set.c(false);
        set.d(true);
        set.b(1.5f);
        set.c(3f);
        set.a(circleColors);
        // Uses the left axis, the same one that carries the alarm limit line.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        data.addDataSet(set);

        return data;
    }

    /**
     * Returns null only when both lists are missing or empty. Otherwise it adds one bubble set per
     * non-empty list, nursing first, then medicine, with each record drawn as its icon at a fixed
     * height.
     */
    private BubbleData buildEventBubbles(ArrayList<Medicine> medicines,
                                                        ArrayList<Nurse> nurses) {
        if ((medicines == null || medicines.size() == 0)
                && (nurses == null || nurses.size() == 0)){return null;}

        BubbleData bubbleData = new BubbleData();


        ArrayList<BubbleEntry> nurseEntries = new ArrayList<>();
        if (nurses != null && nurses.size() > 0) {
            for (Nurse n: nurses) {

                // Decodes the icon bitmap again for every record.
                Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                        R.drawable.chart_huli));
                float x = ChartTimeUtils.recordMinutesSince(baseTime,n.getRecord_date());
                // The y of 34.5 sits just under the 35 floor of the clamped temperatures, so event
                // icons line up beneath the curve.
                BubbleEntry bubbleEntry = new BubbleEntry(x, 34.5f, 100, drawable);
                nurseEntries.add(bubbleEntry);
                markerDetails.put(x,new String[]{"0",n.getType()+"",n.getText()});
            }

            if (nurseEntries.size() > 0) {
                float lastX = nurseEntries.get(nurseEntries.size() -1).getX();
                if (lastX > maxX) {
                    maxX = lastX;
                }
            }

            BubbleDataSet nurseSet = new BubbleDataSet(nurseEntries, "bubble");
            nurseSet.setDrawIcons(true);
            // A transparent bubble colour leaves only the icon visible.
            nurseSet.setColor(Color.TRANSPARENT);
            nurseSet.setDrawValues(false);
            bubbleData.addDataSet(nurseSet);

        }

        ArrayList<BubbleEntry> medEntries = new ArrayList<>();
        if (medicines != null && medicines.size() > 0) {
            for (Medicine m: medicines) {

                Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                        R.drawable.chart_yaowan));
                float x = ChartTimeUtils.recordMinutesSince(baseTime,m.getRecord_date());
                BubbleEntry bubbleEntry = new BubbleEntry(x, 34.5f, 100, drawable);
                medEntries.add(bubbleEntry);
                markerDetails.put(x,new String[]{"1",m.getType()+"",m.getText()});
            }
            // As with temperatures, only the last medicine's x can raise maxX.
            if (medEntries.size() > 0) {
                float lastX = medEntries.get(medEntries.size() -1).getX();
                if (lastX > maxX) {
                    maxX = lastX;
                }
            }
            BubbleDataSet medSet = new BubbleDataSet(medEntries, "set");
            medSet.setDrawIcons(true);
            medSet.setColor(Color.TRANSPARENT);
            medSet.setDrawValues(false);
            bubbleData.addDataSet(medSet);
        }

        return bubbleData;
    }

    @Override
    protected boolean shouldForcePortrait() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns result code 12 with an empty intent before finishing;
        // super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(12,new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
