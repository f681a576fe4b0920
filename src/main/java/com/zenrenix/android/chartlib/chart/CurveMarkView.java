/*
 * Fills the chart marker with the time and temperature of the highlighted point. The time comes
 * from the shared CurveChartState.startTime offset by the point's x. The temperature comes from
 * tempMarks when it holds a value for that exact x, and from the point's y otherwise.
 */
package com.zenrenix.android.chartlib.chart;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenrenix.android.baselib.config.UserSession;
import com.zenrenix.android.baselib.util.DateUtils;
import com.zenrenix.android.chartlib.R;
import com.zenrenix.android.chartlib.view.CurveChartState;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 温度曲线 - 图表 MarkerView
 */
public class CurveMarkView extends MarkerView {

    private final TextView dateView;
    private final TextView tempView;
    private HashMap<Float, String> tempMarks;

    public CurveMarkView(Context context, int layoutResource, HashMap<Float, String> tempMarks) {
        super(context, layoutResource);
        dateView = findViewById(R.id.tv_marker_date);
        tempView = findViewById(R.id.tv_marker_temp);
        this.tempMarks = tempMarks;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);

        // x is truncated to an int and then multiplied by 60 in minute mode, so startTime 1000 and
        // x 5.7 give 1000 + 5 * 60 = 1300, or 1005 when minute mode is off.
        long dateTime = (CurveChartState.startTime +
                ((int) e.getX()) * (UserSession.minuteMode ? 60 : 1));
        dateView.setText(DateUtils.formatTime(dateTime));

        DecimalFormat decimalFormat = new DecimalFormat("#.00");

        String mark = tempMarks.get(e.getX());
        String markText = "";

        if (!TextUtils.isEmpty(mark)) {

            float markTemp = Float.valueOf(mark);

            // Marked values are clamped to 32–43 for display, so "45.1" shows as 43.00, while the
            // y fallback below is shown unclamped.
            markText = markTemp <= 32.0f ? "32.00" : (markTemp >= 43.0f ? "43.00" : decimalFormat.format(Float.valueOf(mark)));

        } else {

            markText = decimalFormat.format(e.getY());
        }

        tempView.setText(markText + "℃");
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centred
        // above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
