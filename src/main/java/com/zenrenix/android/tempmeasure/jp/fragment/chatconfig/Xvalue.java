/*
 * Turns an x-axis position on a LineChart into an HH:mm style label. The time is an offset from
 * the timestamp of the DeviceTemp attached to the first entry of the first data set. The length of
 * one x unit depends on whether the MainActivity reports monitor mode.
 */
package com.zenrenix.android.tempmeasure.jp.fragment.chatconfig;

import com.zenrenix.android.tempmeasure.jp.activity.MainActivity;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceTemp;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class Xvalue extends ValueFormatter {
    private LineChart lineChart;
    private MainActivity activity;

    public Xvalue(LineChart lineChart, MainActivity activity) {
        this.lineChart = lineChart;
        this.activity = activity;
    }


    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // A chart with no data sets, or a first set with no entries, gets an empty label.
        if (lineChart.getLineData().getDataSets().size() == 0){
            return "";
        }
        DataSet lineDataSet = (DataSet) lineChart.getLineData().getDataSets().get(0);
        List<Entry> list = lineDataSet.getValues();
        if (list==null || list.size()==0){
            return "";
        }
//        第一个数据的ms数，转成HH:mm
        Long ms = ((DeviceTemp) list.get(0).getData()).getTimeMills();
        lineChart.getVisibleXRange();
        // In monitor mode one x unit is one minute; otherwise it is five seconds. For example, a
        // value of 12 adds 720000 ms in monitor mode and 60000 ms otherwise. In both modes the
        // value is rounded up first.
        if (activity.isMonitorMode()) {

            ms = ms + (int) Math.ceil(value) * 60 * 1000;
        } else {
            ms = ms + (int) Math.ceil(value) * 5 * 1000;
        }
        return DateUtils.getTime(ms);
    }
}
