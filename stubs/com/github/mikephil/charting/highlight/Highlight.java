// Stand-in for MPAndroidChart (not served here): where a selected point is drawn, in pixels.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float drawY;

    public Highlight(float drawY) {
        this.drawY = drawY;
    }

    public float getDrawY() {
        return drawY;
    }
}
