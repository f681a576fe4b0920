/*
 * Marker for history charts that shows the highlighted point's time, formatted from baseTime and
 * its x value. It also shows a temperature taken from tempMap when there is an entry for that
 * exact x, and from the point's y otherwise.
 */
package com.zenrenix.android.chartlib.chart;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenrenix.android.chartlib.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 温度曲线 - 图表 MarkerView
 */
public class HistoryMarkView extends MarkerView {

    private final TextView dateView;
    private final TextView tempView;
    private Map<Float, String[]> rangeMap;
    private Map<Float, String> tempMap;
    private long baseTime;

    public HistoryMarkView(Context context, int layoutResource, long baseTime, Map<Float, String[]> rangeMap, Map<Float, String> tempMap) {
        super(context, layoutResource);
        this.baseTime = baseTime;
        dateView = findViewById(R.id.tv_marker_date);
        tempView = findViewById(R.id.tv_marker_temp);
        this.rangeMap = rangeMap;
        this.tempMap = tempMap;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);

        dateView.setText(ChartTimeUtils.formatTime(baseTime, e.getX()));

        DecimalFormat decimalFormat = new DecimalFormat("#.00");

        // The float x is used as the map key, so the lookup only hits when a key equals the
        // entry's x exactly.
        String mark = tempMap.get(e.getX());
        String markText = "";

        if (!TextUtils.isEmpty(mark)) {
            float markTemp = Float.valueOf(mark);
            // "#.00" keeps two decimals but no leading zero, so 0.5 would show as .50. Values at
            // or below 32, or at or above 43, show as those fixed bounds.
            markText = markTemp <= 32.0f ? "32.00" : (markTemp >= 43.0f ? "43.00" : decimalFormat.format(Float.valueOf(mark)));
        } else {
            markText = decimalFormat.format(e.getY());
        }
        tempView.setText(markText + "℃");
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
