// Stand-in for MPAndroidChart (not served here): a point drawn as an icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BubbleEntry extends Entry {
    private final Drawable icon;

    public BubbleEntry(float x, float y, float size, Drawable icon, Object data) {
        super(x, y);
        this.icon = icon;
        setData(data);
    }

    public Drawable getIcon() {
        return icon;
    }
}
