/*
 * Builds a combined chart of temperature readings with nurse and medicine markers, plus a
 * newest-first list of those records, from lists passed in the launching intent. initData picks a
 * base time in minutes from the leading record of each list, turns every record time into an x
 * offset from it, and while doing so fills two x-keyed maps that the marker view reads and may
 * raise maxX before the chart is styled. Record taps and the add buttons open other screens by
 * route, and the rotate icon hands the same data to a horizontal view. A RecordChangedEvent
 * reloads medicine and nurse records from the database for the same date range and refreshes only
 * the list.
 */
package com.zenrenix.android.chartlib.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.common.UserSession;
import com.zenrenix.android.baselib.db.DatabaseManager;
import com.zenrenix.android.baselib.db.entity.BabyTemperature;
import com.zenrenix.android.baselib.db.entity.BaseTable;
import com.zenrenix.android.baselib.db.entity.Medicine;
import com.zenrenix.android.baselib.db.entity.Nurse;
import com.zenrenix.android.baselib.db.greendao.MedicineDao;
import com.zenrenix.android.baselib.db.greendao.NurseDao;
import com.zenrenix.android.baselib.event.RecordChangedEvent;
import com.zenrenix.android.baselib.util.AppContextHolder;
import com.zenrenix.android.baselib.util.AppLog;
import com.zenrenix.android.baselib.util.AvatarLoader;
import com.zenrenix.android.baselib.util.DateUtils;
import com.zenrenix.android.baselib.util.DensityUtil;
import com.zenrenix.android.chartlib.R;
import com.zenrenix.android.chartlib.adapter.OnRecordClickListener;
import com.zenrenix.android.chartlib.adapter.RecordAdapter;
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
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * One onClick handles the two add buttons and the rotate icon, since all three register this
 * activity as their listener.
 */
public class HistoryCurveActivity extends BaseActivity implements View.OnClickListener {

    private TextView         dateText;
    /**
     * Raw start bound from the intent, shown formatted in the header and reused with ":00"
     * appended as the lower bound of the refresh query.
     */
    private String           startDate;

    private RecyclerView     recyclerView;
    private RecordAdapter    recordAdapter;
    private String           endDate;
    /**
     * Built once in initData from both formatted dates and passed on unchanged to the horizontal
     * view.
     */
    private String           dateRange;
    private ImageView        switchIcon;
    private TextView addMedicineButton;
    private TextView addNurseButton;

    private ArrayList<BabyTemperature> temperatures;
    private ArrayList<Medicine>        medicines;
    private ArrayList<Nurse>           nurses;
    /**
     * Smallest x span the chart gets, 480 minutes; the two create methods only ever raise it, and
     * ChartStyler.apply reads it once, so it must be settled before that call.
     */
    private float                      maxX     = 480f;
    private CombinedChart              combinedChart;
    /**
     * Minutes since the epoch, as the axis formatter multiplies base plus offset by 60 * 1000 to
     * get milliseconds; 0 means no base has been found yet.
     */
    private long                       baseTime = 0L;
    /**
     * Keyed by marker x; each value is {kind, type, text} with kind "0" for a nurse record and "1"
     * for a medicine record, and a later record at the same x replaces an earlier one.
     */
    private Map<Float, String[]>       valueDetails;
    /**
     * Keyed by temperature x, holding the reading string as received, so the marker can show a
     * value the plotted point was clamped from.
     */
    private Map<Float, String>         temperatureLabels;

    @Override
    protected int getLayoutId() {
        return R.layout.chart_activity_history_curve;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Paired with the unregister in onDestroy so refreshRecordList stops receiving events once
        // the activity is gone.
        EventBus.getDefault().register(this);
        combinedChart = (CombinedChart) findViewById(R.id.chart_combine);
        dateText = (TextView) findViewById(R.id.chart_tv_date);
        switchIcon = (ImageView) findViewById(R.id.iv_switch);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        addMedicineButton = (TextView) findViewById(R.id.tv_add_medicine);
        addMedicineButton.setOnClickListener(this);
        addNurseButton = (TextView) findViewById(R.id.tv_add_nurse);
        addNurseButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getStringExtra gives null when an extra is absent, and these values flow into the header
        // text and the refresh query bounds.
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");

        dateRange = DateUtils.formatDisplayDate(startDate) + "~" + DateUtils.formatDisplayDate(endDate);
        // Nicknames longer than 4 characters are cut, for example "abcdefg" becomes "abcd...". A
        // null name shows as empty.
        String nickName = UserSession.user.getNick_name() == null ? "" : UserSession.user.getNick_name();
        setTitleText((nickName.length() > 4 ? nickName.substring(0, 4) + "..." : nickName) + "  曲线图");
        AvatarLoader.loadAvatar(
                UserSession.user.getAvatar(), ContextCompat.getColor(this, R.color.utils_3DB3FA),
                UserSession.user.getGender(), new AvatarLoader.Callback() {
                    @Override
                    public void onLoaded(Drawable avatar) {
                        setMenuIcon(avatar);
                    }
                }
        );
        dateText.setText(dateRange);
        // Any of these lists may be null when its extra is missing, so every later step checks for
        // null or empty before use.
        temperatures = getIntent().getParcelableArrayListExtra("temps");
        medicines = getIntent().getParcelableArrayListExtra("meds");
        nurses = getIntent().getParcelableArrayListExtra("nurses");
        // x values are minutes relative to the earliest record time
        if (temperatures != null && temperatures.size() > 0) {
            // Only each list's first element is read, so the base is the earliest time only when
            // each list is ordered oldest first.
            baseTime = ChartTimeUtils.parseTemperatureTime(temperatures.get(0).getDate_time());
        }
        if (medicines != null && medicines.size() > 0) {
            long time = ChartTimeUtils.parseRecordTime(medicines.get(0).getRecord_date());
            // A time replaces the base only if no base exists yet or it is positive and earlier;
            // for example a temperature base of 1000 and a first medicine at 990 give 990, while a
            // medicine time of 0 never replaces 1000.
            if (baseTime == 0L || time > 0L && time < baseTime) {
                baseTime = time;
            }
        }
        if (nurses != null && nurses.size() > 0) {
            long time = ChartTimeUtils.parseRecordTime(nurses.get(0).getRecord_date());
            if (baseTime == 0L || time > 0L && time < baseTime) {
                baseTime = time;
            }
        }
        switchIcon.setOnClickListener(this);
        // Both maps must exist before the create methods run, because those methods fill them.
        valueDetails = new HashMap<>();
        temperatureLabels = new HashMap<>();

        LineData lineData = createTemperatureLine(temperatures);

        BubbleData bubbleData = createBubbleData(
                medicines,
                nurses
        );
        // Dashed line at the user's fever threshold on the left axis, labelled with the threshold
        // followed by ℃.
        LimitLine ll = new LimitLine(Float.valueOf(UserSession.feverThreshold), UserSession.feverThreshold + "℃");
        ll.setLineWidth(3f);
        ll.enableDashedLine(DensityUtil.dpToPx(10f), DensityUtil.dpToPx(10f), 0f);
        ll.setTextColor(getResources().getColor(R.color.utils_fd4));
        ll.setLineColor(getResources().getColor(R.color.utils_fd4));
        // Readings are clamped to 43, so a threshold above 42.5 is near the top of that range and
        // its label is placed below the line instead of above it.
        if (Float.valueOf(UserSession.feverThreshold) > 42.5) {
            ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        } else {
            ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        }

        combinedChart.getAxisLeft().addLimitLine(ll);
        ChartStyler chartStyler = new ChartStyler(combinedChart);
        // Runs after both create methods so that maxX already covers the latest temperature, nurse
        // and medicine entries.
        chartStyler.apply(maxX);

        //create data content
        CombinedData combinedData = new CombinedData();
        combinedData.setData(lineData);
        combinedData.setData(bubbleData);

        //create marker view
        HistoryMarkView markerView = new HistoryMarkView(
                combinedChart.getContext(),
                R.layout.chart_marker_view,
                baseTime,
                valueDetails,
                temperatureLabels
        );
        // The marker gets the same map instances filled above plus baseTime, so it can look up
        // details by x and turn x back into a time.
        combinedChart.setMarker(markerView);
        combinedChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                AppLog.log("value = " + value);
                // Value is a minute offset; for example, with a base at 08:00 a value of 90 gives
                // 09:30. The cast drops any fraction of a minute.
                long time = baseTime + (long) value;
                return new LocalDateTime(time * 60 * 1000).toString("HH:mm");
            }
        });
        combinedChart.setData(combinedData);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.chart_line_shape));
        recyclerView.addItemDecoration(itemDecoration);
        // The list shows medicine and nurse records merged and newest first, independent of the
        // chart data.
        recordAdapter = new RecordAdapter(this, mergeRecords(medicines, nurses));
        recordAdapter.setOnItemClickListener(new OnRecordClickListener() {
            @Override
            public void onItemClick(int position, BaseTable item) {
                // Taps open the matching record screen with the tapped record as a parcel; any
                // other BaseTable type does nothing.
                if (item instanceof Medicine) {
                    ARouter.getInstance().build("/med/MedRecordActivity")
                            .withParcelable("med", (Medicine) item).navigation();
                } else if (item instanceof Nurse) {
                    ARouter.getInstance()
                            .build("/nurse/NurseRecordActivity")
                            .withParcelable("nurse", (Nurse) item).navigation();
                }
            }
        });
        recyclerView.setAdapter(recordAdapter);
    }

    /**
     * Turns readings into one line data set on the left axis, recording each raw reading in
     * temperatureLabels and raising maxX; returns null for a null or empty list.
     */
    private LineData createTemperatureLine(ArrayList<BabyTemperature> temperatures) {
        if (temperatures != null && temperatures.size() != 0) {
            ArrayList<Entry> entries = new ArrayList<>();
            // Holds one color per point, in the same order as entries.
            ArrayList<Integer> colors = new ArrayList<>();
            for (int i = 0; i < temperatures.size(); i++) {

                // Readings are clamped to 35..43 for plotting; for example "34.2" plots at 35,
                // "44.1" at 43 and "38.5" stays 38.5.
                float y = Float.valueOf(temperatures.get(i).getTemperature()) <= 35 ? 35 : (Float.valueOf(temperatures.get(i).getTemperature()) >= 43 ? 43 : Float.valueOf(temperatures.get(i).getTemperature()));

                // x is minutes after baseTime, so the same base must be used by the axis formatter
                // and marker.
                float x = ChartTimeUtils.getTemperatureX(baseTime, temperatures.get(i).getDate_time());
                AppLog.log("x..." + temperatures.get(i).getDate_time() + " temp = " + x);
                Entry e = new Entry(x, y);
                entries.add(e);
                if (e.getY() <= 35) {
                    colors.add(ContextCompat.getColor(AppContextHolder.getContext(), R.color.utils_3DB3FA));
                } else if (e.getY() < Float.valueOf(UserSession.feverThreshold)) {
                    colors.add(ContextCompat.getColor(AppContextHolder.getContext(), R.color.utils_3DB3FA));
                } else {
                    colors.add(ContextCompat.getColor(AppContextHolder.getContext(), R.color.utils_3DB3FA));
                }
                // The unclamped reading is kept by x; two readings at the same minute leave only
                // the later one.
                temperatureLabels.put(x, temperatures.get(i).getTemperature());
            }
            if (entries.size() > 0) {
                // The last entry is taken as the largest x, which holds only if readings arrive in
                // time order.
                float newMaxX = entries.get(entries.size() - 1).getX();
                if (newMaxX > maxX) {
                    maxX = newMaxX;
                }
            }

            LineDataSet dataSet = new LineDataSet(entries, "line1");
            LineData lineData = new LineData();
            dataSet.g(false);
            dataSet.setDrawValues(false);
            dataSet.c(false);
            dataSet.d(true);
            dataSet.b(1.5f);
            dataSet.c(3f);
            dataSet.a(colors);
            // The left axis is the one carrying the fever limit line, so both share one scale.
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineData.addDataSet(dataSet);
            return lineData;
        } else {
            return null;
        }
    }


    /**
     * Builds up to two icon data sets, nurse first then medicine, placing each record at its time
     * and filling valueDetails; returns null only when both lists are null or empty.
     */
    private BubbleData createBubbleData(
            ArrayList<Medicine> medicines, ArrayList<Nurse> nurses) {
        if ((medicines == null || medicines.size() == 0) &&
                (nurses == null || nurses.size() == 0)) {
            return null;
        }

        ArrayList<IBubbleDataSet> dataSets = new ArrayList<>();
        if (nurses != null && nurses.size() > 0) {

            ArrayList<BubbleEntry> nurseEntries = new ArrayList<>();
            for (Nurse nurse : nurses) {
                // A fresh bitmap is decoded for every entry rather than shared across the set.
                BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                        R.drawable.chart_huli));

                float x = ChartTimeUtils.getRecordX(baseTime, nurse.getRecord_date());
                // y 34.5 sits below the 35 floor of clamped readings, so icons form a row under
                // the curve, all with the same bubble size.
                nurseEntries.add(new BubbleEntry(x, 34.5f, 100f, drawable));
                // "0" tags this x as a nurse record for the marker view.
                valueDetails.put(x, new String[]{"0", nurse.getType() + "", nurse.getText()});
            }
            if (nurseEntries.size() > 0) {
                float newMaxX = nurseEntries.get(nurseEntries.size() - 1).getX();
                if (newMaxX > maxX) {
                    maxX = newMaxX;
                }
            }
            BubbleDataSet nurseDataSet = new BubbleDataSet(nurseEntries, "bubble");
            nurseDataSet.setDrawIcons(true);
            // A transparent fill leaves only the drawn icon visible for each bubble.
            nurseDataSet.setColor(Color.TRANSPARENT);
            nurseDataSet.setDrawValues(false);
            dataSets.add(nurseDataSet);
        }

        if (medicines != null && medicines.size() > 0) {
            ArrayList<BubbleEntry> entries = new ArrayList<>();

            for (Medicine medicine : medicines) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(),
                        BitmapFactory.decodeResource(getResources(), R.drawable.chart_yaowan));
                float x = ChartTimeUtils.getRecordX(baseTime, medicine.getRecord_date());
                entries.add(new BubbleEntry(x, 34.5f, 100, drawable));
                // "1" tags a medicine record; medicines are handled after nurses, so at an equal x
                // the medicine details win.
                valueDetails.put(x, new String[]{"1", medicine.getType() + "", medicine.getText()});
            }
            if (entries.size() > 0) {
                float newMaxX = entries.get(entries.size() - 1).getX();
                if (newMaxX > maxX) {
                    maxX = newMaxX;
                }
            }
            BubbleDataSet dataSet = new BubbleDataSet(entries, "set");
            dataSet.setDrawIcons(true);
            dataSet.setColor(Color.TRANSPARENT);
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);
        }

        // Holds one set when only one list has items, two when both do.
        BubbleData bubbleData = new BubbleData(dataSets);
        return bubbleData;
    }


    // merges both lists by record date, then reverses the order
    private List<BaseTable> mergeRecords(ArrayList<Medicine> medicines, ArrayList<Nurse> nurses) {
        List<BaseTable> records = new ArrayList<>();

        // With only one list non-empty it is copied as is; with both empty the result stays empty.
        if (((nurses == null || nurses.size() == 0) && medicines != null && medicines.size() > 0)) {
            records.addAll(medicines);
        } else if (nurses != null && nurses.size() > 0 && (medicines == null || medicines.size() == 0)) {
            records.addAll(nurses);
        } else if (nurses != null && nurses.size() > 0 && medicines != null && medicines.size() > 0) {
            int i = 0;
            int j = 0;
            // Standard two-pointer merge that expects both lists ascending; on equal timestamps
            // the medicine is added first.
            while (i < nurses.size() && j < medicines.size()) {
                if (DateUtils.toTimestamp(nurses.get(i).getRecord_date()) < DateUtils.toTimestamp(medicines.get(j).getRecord_date())) {
                    records.add(nurses.get(i)); i++;
                } else {
                    records.add(medicines.get(j)); j++;
                }
            }
            for (; i < nurses.size(); i++) {
                records.add(nurses.get(i));
            }
            for (; j < medicines.size(); j++) {
                records.add(medicines.get(j));
            }
        }
        // Reversing turns ascending into newest first; nurses at 08:00 and 10:00 with a medicine
        // at 09:00 merge to 08:00, 09:00, 10:00 and are shown 10:00, 09:00, 08:00.
        Collections.reverse(records);
        return records;
    }

    @Override
    public void onClick(View v) {
        // The add buttons open the record screens with no parcel, unlike list taps, which pass the
        // record.
        if (v.getId() == R.id.tv_add_medicine) {
            ARouter.getInstance().build(
                    "/med/MedRecordActivity").navigation();
        } else if (v.getId() == R.id.tv_add_nurse) {
            ARouter.getInstance()
                    .build("/nurse/NurseRecordActivity").navigation();
        } else if (v.getId() == R.id.iv_switch) {
            // Hands the current lists and date range to the horizontal chart under request code
            // 12; medicines and nurses here may be the refreshed lists from the latest event.
            Intent intent = new Intent(this, HorizonHistoryCurveActivity.class);
            intent.putExtra("dateRange", dateRange);

            intent.putExtra("temps", temperatures);
            intent.putExtra("nurses", nurses);
            intent.putExtra("medicines", medicines);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Runs on the main thread, as it updates the adapter directly.
     */
    @Subscribe(threadMode =
            ThreadMode.MAIN)
    public void refreshRecordList(RecordChangedEvent event) {

        // Fetches records for the current user and baby with delete equal to 0 whose record date
        // lies between startDate plus ":00" and endDate plus ":59", so both bounds include their
        // whole minute.
        medicines = (ArrayList<Medicine>) DatabaseManager
                .getInstance().getMedicineDao().queryBuilder()
                .where(MedicineDao.Properties.userId.eq(UserSession
                        .userId))
                .where(MedicineDao.Properties.babyId.eq(UserSession.babyId))
                .where(MedicineDao.Properties.delete.eq(0))
                .where(MedicineDao.Properties.recordDate.ge(startDate + ":00"))
                .where(MedicineDao.Properties.recordDate.le(endDate + ":59"))
                .build().list();
        nurses = (ArrayList<Nurse>) DatabaseManager.getInstance().getNurseDao().queryBuilder()
                .where(NurseDao.Properties.userId.eq(UserSession.userId))
                .where(NurseDao.Properties.babyId.eq(UserSession.babyId))
                .where(NurseDao.Properties.delete.eq(0))
                .where(NurseDao.Properties.recordDate.ge(startDate + ":00"))
                .where(NurseDao.Properties.recordDate.le(endDate + ":59"))
                .build().list();
        // Only the list is refreshed; the chart, valueDetails and maxX keep the data from
        // initData.
        recordAdapter.setData(mergeRecords(medicines, nurses));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown so no event reaches this activity once destroyed.
        EventBus.getDefault().unregister(this);
    }
}
