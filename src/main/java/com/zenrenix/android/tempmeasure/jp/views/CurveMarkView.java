/*
 * Chart marker for the home curve. For a highlighted point it shows the reading's date and
 * temperature and picks which of two circle views to show. The entry's data must be a DeviceTemp;
 * any other data fails the cast in refreshContent.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceTemp;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * 首页标点的view样式处理，mark好多，所以写一个控件
 */
public class CurveMarkView extends NewMarkerView {
    private final TextView mDate;
    private final TextView mTemp;
    private Context context;
    private RelativeLayout blackcircleBottom;
    private RelativeLayout blackcircleTop;

    public CurveMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        this.mDate = findViewById(R.id.tv_marker_date);
        this.mTemp = findViewById(R.id.tv_marker_temp);
        this.blackcircleBottom=findViewById(R.id.blackcircle_bottom);
        this.blackcircleTop=findViewById(R.id.blackcircle_top);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlightObject) {
        super.refreshContent(e,highlightObject);
        DeviceTemp entry=(DeviceTemp)e.getData();
        mDate.setText(DateUtils.getDateTime(entry.getTimeMills()));
        // Always prints two decimals: 36.5 becomes "36.50".
        DecimalFormat df=new DecimalFormat("#.00");
        Float realTemp = entry.getRealTemp();
        String tempStr;
        if (realTemp != null) {
            // Readings below 32 or above 42.99 show the low or high label instead of a number;
            // 42.99 itself is still printed.
            if (realTemp < 32) {
                tempStr = context.getString(R.string.home_low_temp);
            } else if (realTemp > 42.99f) {
                tempStr = context.getString(R.string.home_high_temp);
            } else {
                tempStr = df.format(realTemp);
            }
        } else {
            // Without a real temperature, the plotted y value is shown.
            tempStr = df.format(e.getY());
        }
        mTemp.setText(tempStr+"℃");
        // When the marker's height does not fit above the touched point (drawY minus height at or
        // below 0), the top circle is shown; otherwise the bottom one is.
        if (highlightObject.getDrawY() - getHeight() <= 0) {
            blackcircleBottom.setVisibility(View.GONE);
            blackcircleTop.setVisibility(View.VISIBLE);
        } else {
            blackcircleBottom.setVisibility(View.VISIBLE);
            blackcircleTop.setVisibility(View.GONE);
        }
            getChartView().invalidate();
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker over the point with its bottom edge on it: a 200 by 120 marker gives
        // (-100, -120).
        return new MPPointF(-(getWidth() / 2), -getHeight());

    }
}
