// Stand-in for MPAndroidChart (not served here): holds the list of entries it is given (not a copy).
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private int color = 0xff000000;

    public DataSet(List<T> values, String label) {
        this.values = values;
    }

    public List<T> getValues() {
        return values;
    }

    public void addEntry(T e) {
        values.add(e);
    }

    public void clear() {
        values.clear();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        // values are never written next to the points here
    }
}
