/*
 * Turns an x-axis position on a CombinedChart into a clock-time label. It reads the first entry of
 * the chart's first line data set, takes the timestamp of the DeviceTemp attached to it, and
 * treats each x unit as one minute after that time.
 */
package com.zenrenix.android.tempmeasure.jp.fragment.chatconfig;

import com.zenrenix.android.tempmeasure.jp.ble.DeviceTemp;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class HistoryXvalue extends ValueFormatter {
    private CombinedChart combinedChart;

    public HistoryXvalue(CombinedChart combinedChart) {
        this.combinedChart = combinedChart;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // If the chart has no line data sets, or the first set has no entries, the label is empty.
        if (combinedChart.getLineData().getDataSets().size() == 0){
            return "";
        }
        DataSet lineDataSet = (DataSet) combinedChart.getLineData().getDataSets().get(0);
        List<Entry> list = lineDataSet.getValues();
        if (list==null || list.size()==0){
            return "";
        }
//        第一个数据的ms数，转成HH:mm
        long ms = ((DeviceTemp) list.get(0).getData()).getTimeMills();
        // The value is rounded up before scaling, so a fractional position moves to the next
        // minute. For example, 2.3 becomes 3 minutes, which adds 180000 ms to the first timestamp.
        ms = ms + (int) Math.ceil(value) * 60 * 1000;
        String str = DateUtils.getTime(ms);
        // Only a label that reads exactly 12:00 gets the date appended after a space.
        // MineXAxisRenderer draws such a space-separated second part on its own line.
        if (str.equals("12:00")) {
            str += " " + DateUtils.getDate2(ms);
        }
        return str;
    }
}
