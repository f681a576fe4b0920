// Stand-in for MPAndroidChart (not served here): an offset or anchor in pixels / fractions.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
