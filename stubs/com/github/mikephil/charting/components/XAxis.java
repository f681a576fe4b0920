// Stand-in for MPAndroidChart (not served here): labels are always drawn below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public void setPosition(XAxisPosition position) {
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
