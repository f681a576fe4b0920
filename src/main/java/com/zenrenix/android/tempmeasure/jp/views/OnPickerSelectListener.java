/*
 * Callback for a picker selection, handing over the shown text and two associated value strings.
 */
package com.zenrenix.android.tempmeasure.jp.views;

public interface OnPickerSelectListener {

    void onSelect(String text, String value, String value2);
}
