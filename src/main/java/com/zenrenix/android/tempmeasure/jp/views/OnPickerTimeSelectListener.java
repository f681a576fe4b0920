/*
 * Callback receiving the Date chosen in a time picker.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import java.util.Date;

public interface OnPickerTimeSelectListener {
    void onSelectDate(Date date);
}
