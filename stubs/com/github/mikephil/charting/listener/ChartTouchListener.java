// Stand-in for MPAndroidChart (not served here): only the gesture kinds a chart reports.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
