// Stand-in for MPAndroidChart (not served here).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BubbleEntry;

import java.util.List;

public interface IBubbleDataSet {
    List<BubbleEntry> getValues();

    boolean isDrawIconsEnabled();
}
