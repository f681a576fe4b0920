// Stand-in for MPAndroidChart (not served here).
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public void addEntry(Entry e, int dataSetIndex) {
        // An out-of-range index drops the entry silently, without the library's error log.
        if (dataSetIndex >= 0 && dataSetIndex < getDataSets().size()) {
            getDataSets().get(dataSetIndex).addEntry(e);
        }
    }
}
