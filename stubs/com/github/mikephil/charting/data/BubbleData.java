// Stand-in for MPAndroidChart (not served here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.List;

public class BubbleData extends ChartData<IBubbleDataSet> {

    public BubbleData(List<IBubbleDataSet> dataSets) {
        // No minimum or maximum bounds are computed from the sets here, unlike MPAndroidChart.
        super(dataSets);
    }
}
