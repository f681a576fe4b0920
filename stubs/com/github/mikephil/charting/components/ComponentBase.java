// Stand-in for MPAndroidChart (not served here): what every chart component holds.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = 0xff000000;
    private float textSize = Utils.convertDpToPixel(10f);

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Size in pixels; set in dp. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float sizeDp) {
        textSize = Utils.convertDpToPixel(sizeDp);
    }

    public Typeface getTypeface() {
        // Always null, unlike the library, which returns the typeface last set (null by default).
        return null;
    }
}
