// Stand-in for MPAndroidChart (not served here): a line layer and a bubble layer (either may be null).
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData lineData;
    private BubbleData bubbleData;

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(BubbleData data) {
        bubbleData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BubbleData getBubbleData() {
        return bubbleData;
    }
}
