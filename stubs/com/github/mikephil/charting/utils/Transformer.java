// Stand-in for MPAndroidChart (not served here): maps between chart values and pixels for the
// value window (left x, visible x range, bottom y, visible y range) the chart last prepared.
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange > 0 ? xRange : 1f;
        this.yMin = yMin;
        this.yRange = yRange > 0 ? yRange : 1f;
    }

    public float getPixelX(float x) {
        return viewPortHandler.contentLeft() + (x - xMin) / xRange * viewPortHandler.getContentRect().width();
    }

    public float getPixelY(float y) {
        return viewPortHandler.contentBottom() - (y - yMin) / yRange * viewPortHandler.getContentRect().height();
    }

    public MPPointD getValuesByTouchPoint(float px, float py) {
        float w = Math.max(1f, viewPortHandler.getContentRect().width());
        float h = Math.max(1f, viewPortHandler.getContentRect().height());
        return new MPPointD(xMin + (px - viewPortHandler.contentLeft()) / w * xRange,
                yMin + (viewPortHandler.contentBottom() - py) / h * yRange);
    }
}
