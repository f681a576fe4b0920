/*
 * Formats y-axis values as whole numbers followed by a space, cutting off any fraction, so 37.8
 * shows as "37 ". Any value above 43 and up to 45 gets an empty label.
 */
package com.zenrenix.android.tempmeasure.jp.fragment.chatconfig;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class YValue extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        if (value > 43 && value <= 45) {
            return "";
        }
        return (int) value + " ";
    }
}
