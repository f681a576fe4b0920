// Stand-in for MPAndroidChart (not served here): the data sets of one chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    private final List<T> dataSets;

    public ChartData() {
        this(new ArrayList<T>());
    }

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void addDataSet(T set) {
        dataSets.add(set);
    }

    public void clearValues() {
        dataSets.clear();
    }

    public void notifyDataChanged() {
        // nothing is cached: bounds are read from the sets when drawing
    }
}
