// Stand-in for MPAndroidChart (not served here): labels are always drawn outside, left of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float minWidth = 10f;

    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float minWidthDp) {
        minWidth = minWidthDp;
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }
}
