// Stand-in for Android-PickerView (not served here): inflates the custom layout into a plain
// dialog, fills its WheelViews with ids year, month, day, hour, min, second (those the type uses)
// within the range, holds the date and, on returnData(), reports the date the wheels show.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final View view;
    private final Dialog dialog;
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    // Lowest shown value of each wheel; months are shown 1 to 12.
    private final int[] first;
    private Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          boolean[] type, Calendar startDate, Calendar endDate) {
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        first = new int[]{startDate.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] last = {endDate.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            int id = context.getResources().getIdentifier(WHEEL_IDS[i], "id", context.getPackageName());
            View wheel = id == 0 ? null : view.findViewById(id);
            if (wheel instanceof WheelView) {
                wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
                if (type[i]) {
                    List<Integer> values = new ArrayList<>();
                    for (int v = first[i]; v <= last[i]; v++) {
                        values.add(v);
                    }
                    wheels[i] = (WheelView) wheel;
                    wheels[i].setAdapter(new ArrayWheelAdapter<>(values));
                }
            }
        }
        customListener.customLayout(view);
        dialog = new Dialog(context);
        dialog.setContentView(view);
        setDate(date);
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setCurrentItem(date.get(FIELDS[i]) + (i == 1 ? 1 : 0) - first[i]);
            }
        }
    }

    /** Reports the date on the wheels (fields without a wheel keep the held date), kept within the range. */
    public void returnData() {
        Calendar c = (Calendar) date.clone();
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                int value = first[i] + wheels[i].getCurrentItem() - (i == 1 ? 1 : 0);
                if (i == 2) {
                    day = value;
                } else {
                    c.set(FIELDS[i], value);
                }
            }
        }
        // The month and day wheels always offer 1 to 12 and 1 to 31, so an impossible day is cut
        // here, e.g. 31 in a 30-day month gives 30. Android-PickerView instead shortens the day
        // wheel to the month's length and limits months at the range's ends.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (c.before(startDate)) {
            c = (Calendar) startDate.clone();
        } else if (c.after(endDate)) {
            c = (Calendar) endDate.clone();
        }
        date = c;
        listener.onTimeSelect(c.getTime(), view);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
