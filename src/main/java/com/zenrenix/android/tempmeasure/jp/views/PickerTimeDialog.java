/*
 * Shows a bottom-anchored, full-width dialog with four linked wheels for picking a moment. The
 * wheels are a day within the 15 days ending today, a morning or afternoon entry, an hour on the
 * 12-hour clock starting at 0, and a two-digit minute. On today's date the lists are capped by the
 * clock time read when the dialog was built. The day, half-day and hour listeners each rebuild the
 * wheels that follow them, using the shared hour and minute fields as upper bounds. setSelectDate
 * moves the wheels by calling those listeners in order, and setTimeSelectListener turns the final
 * wheel positions back into a Date when the finish button is pressed.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.ScreenUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDateTime;

/**
 * 时间选择器，可筛选近15天、上下午、时分
 */
public class PickerTimeDialog {

    private final WheelView mWvDate;
    private final List<String> dateList;
    private final WheelView mWvAA;
    private final List<String> aaList;
    private final WheelView mWvHour;
    private final List<String> hourList;
    private final WheelView mWvMin;
    private final List<String> minList;
    /**
     * Runs parallel to dateList, index for index. It holds the date-time each label was built from
     * and is read back wherever the actual day is needed.
     */
    private final List<LocalDateTime> localDateList;
    private TextView mCorrect;
    /**
     * These listeners are kept in fields so setSelectDate can trigger the same rebuilds a swipe
     * does.
     */
    private OnItemSelectedListener dateListener, aaListener, hourListener;

    private AlertDialog dialog;

    public PickerTimeDialog(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.base_custom_picker_time, null);

        TextView mCancel = inflate.findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        mCorrect = inflate.findViewById(R.id.tv_finish);

        mWvDate = inflate.findViewById(R.id.wv_date);
        mWvDate.setGravity(Gravity.RIGHT);
        mWvDate.setTextXOffset(SizeUtils.dp2px(15f));
        mWvDate.setCyclic(false);
        dateList = new ArrayList();
        localDateList = new ArrayList();
        // Produces month, day and weekday labels. setSelectDate finds the day by formatting with
        // this same pattern, so the two patterns must stay identical.
        SimpleDateFormat formatOri = new SimpleDateFormat("M月d日 E", Locale.CHINA);
        LocalDateTime localDateTime = LocalDateTime.now().plusDays(-14);
        // Starts 14 days back and steps forward, so index 0 is 14 days ago and index 14 is today.
        // For example, on the 20th the labels run from the 6th to the 20th.
        for (int i = 0; i < 15; i++) {
            LocalDateTime localDateTimes = localDateTime.plusDays(i);
            localDateList.add(localDateTimes);
            Date date = localDateTimes.toDate();
            dateList.add(formatOri.format(date));
        }
        mWvDate.setAdapter(new ArrayWheelAdapter<String>(dateList));
        mWvDate.setCurrentItem(14);

        mWvAA = inflate.findViewById(R.id.wv_aa);
        mWvAA.setCyclic(false);
        aaList = new ArrayList();
        aaList.add("上午");
        // Index 0 is the morning entry. The afternoon entry is added only if the clock is already
        // past noon.
        if (ca.get(Calendar.AM_PM) == Calendar.PM) {
            aaList.add("下午");
        }
        mWvAA.setAdapter(new ArrayWheelAdapter<String>(aaList));
        // halfdayOfDay yields 0 for morning and 1 for afternoon, which matches the order of
        // aaList.
        mWvAA.setCurrentItem(localDateTime.get(DateTimeFieldType.halfdayOfDay()));

        mWvHour = inflate.findViewById(R.id.wv_hour);
        mWvHour.setGravity(Gravity.LEFT);
        mWvHour.setTextXOffset(-SizeUtils.dp2px(10f));
        mWvHour.setCyclic(false);
        hourList = new ArrayList<>();
        // Here hour holds the current 12-hour clock value, because field initializers run before
        // this constructor body. At 3:40 PM the list is 0 to 3.
        for (int i = 0; i <= hour; i++) {
            hourList.add(String.valueOf(i));
        }
        mWvHour.setAdapter(new ArrayWheelAdapter<String>(hourList));
        // Selects the hour by its label text, because hour items are stored as strings.
        mWvHour.setCurrentItem(hourList.indexOf(String.valueOf(localDateTime.get(DateTimeFieldType.hourOfHalfday()))));

        mWvMin = inflate.findViewById(R.id.wv_min);
        mWvMin.setGravity(Gravity.LEFT);
        mWvMin.setTextXOffset(-SizeUtils.dp2px(15f));
        mWvMin.setCyclic(false);
        minList = new ArrayList<>();
        // Capped the same way at the current minute, so at 3:40 the list is 00 to 40.
        for (int i = 0; i <= minute; i++) {
            if (i <= 9) {
                minList.add("0" + String.valueOf(i));
            } else {
                minList.add(String.valueOf(i));
            }
        }
        mWvMin.setAdapter(new ArrayWheelAdapter<String>(minList));
        mWvMin.setCurrentItem(localDateTime.getMinuteOfHour());

        // Compares the picked day with today's date text. On today in the morning, only the
        // morning entry is offered and hours and minutes are capped at the construction time. On
        // today in the afternoon, that cap applies when the afternoon entry is selected, and the
        // morning entry allows up to 11:59. Any earlier day offers both halves up to 11:59.
        mWvDate.setOnItemSelectedListener(dateListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Joda's LocalDate.toString is ISO yyyy-MM-dd, so it lines up with this
                // formatter's output.
                if (simpleDateFormat.format(date).equals(localDateList.get(index).toLocalDate().toString())) {
                    if (ca.get(Calendar.AM_PM) == Calendar.AM) {
                        hour = c.get(Calendar.HOUR);
                        minute = c.get(Calendar.MINUTE);
                        aaList.clear();
                        aaList.add("上午");
                        mWvAA.setAdapter(new ArrayWheelAdapter<String>(aaList));
                        mWvAA.setCurrentItem(aaList.indexOf(0));
                    }
                    if (ca.get(Calendar.AM_PM) == Calendar.PM && mWvAA.getCurrentItem() == 1) {
                        hour = c.get(Calendar.HOUR);
                        minute = c.get(Calendar.MINUTE);
                        aaList.clear();
                        aaList.add("上午");
                        aaList.add("下午");
                        mWvAA.setAdapter(new ArrayWheelAdapter<String>(aaList));
                        mWvAA.setCurrentItem(aaList.indexOf(0));
                    }
                    if (ca.get(Calendar.AM_PM) == Calendar.PM && mWvAA.getCurrentItem() == 0) {
                        hour = 11;
                        minute = 59;
                        aaList.clear();
                        aaList.add("上午");
                        aaList.add("下午");
                        mWvAA.setAdapter(new ArrayWheelAdapter<String>(aaList));
                        mWvAA.setCurrentItem(aaList.indexOf(0));
                    }
                } else {
                    // Any earlier day allows the full half-day, 0:00 to 11:59.
                    hour = 11;
                    minute = 59;
                    aaList.clear();
                    aaList.add("上午");
                    aaList.add("下午");
                    mWvAA.setAdapter(new ArrayWheelAdapter<String>(aaList));
                    mWvAA.setCurrentItem(aaList.indexOf(0));
                }
                // Rebuilds the hour wheel as 0..hour and the minute wheel as 00..minute from the
                // bounds just chosen. Bounds of 11 and 59 give 12 and 60 items.
                hourList.clear();
                for (int i = 0; i <= hour; i++) {
                    hourList.add(String.valueOf(i));
                }
                mWvHour.setAdapter(new ArrayWheelAdapter<String>(hourList));
                mWvHour.setCurrentItem(hourList.indexOf(0));
                minList.clear();
                for (int i = 0; i <= minute; i++) {
                    if (i <= 9) {
                        minList.add("0" + String.valueOf(i));
                    } else {
                        minList.add(String.valueOf(i));
                    }
                }
                mWvMin.setAdapter(new ArrayWheelAdapter<String>(minList));
                mWvMin.setCurrentItem(minList.indexOf(0));
            }
        });
        // Applies the same bounds as the day listener but leaves aaList as it is. The current-time
        // cap applies only when today and the current half of the day are picked.
        mWvAA.setOnItemSelectedListener(aaListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                if (simpleDateFormat.format(date).equals(localDateList.get(mWvDate.getCurrentItem()).toLocalDate().toString())) {
                    if (ca.get(Calendar.AM_PM) == Calendar.AM) {
                        hour = c.get(Calendar.HOUR);
                        minute = c.get(Calendar.MINUTE);
                    }
                    if (ca.get(Calendar.AM_PM) == Calendar.PM && aaList.get(index).toString() == "下午") {
                        hour = c.get(Calendar.HOUR);
                        minute = c.get(Calendar.MINUTE);
                    }
                    if (ca.get(Calendar.AM_PM) == Calendar.PM && aaList.get(index).toString() == "上午") {
                        hour = 11;
                        minute = 59;
                    }
                } else {
                    // On an earlier day both halves run to 11:59.
                    hour = 11;
                    minute = 59;
                }
                hourList.clear();
                for (int i = 0; i <= hour; i++) {
                    hourList.add(String.valueOf(i));
                }
                mWvHour.setAdapter(new ArrayWheelAdapter<String>(hourList));
                mWvHour.setCurrentItem(hourList.indexOf(0));
                minList.clear();
                for (int i = 0; i <= minute; i++) {
                    if (i <= 9) {
                        minList.add("0" + String.valueOf(i));
                    } else {
                        minList.add(String.valueOf(i));
                    }
                }
                mWvMin.setAdapter(new ArrayWheelAdapter<String>(minList));
                mWvMin.setCurrentItem(minList.indexOf(0));
            }
        });
        // Only the minute wheel depends on the hour. On today, within the current half of the day,
        // picking the current hour caps minutes at the construction time, and any other hour
        // allows 00 to 59. At 3:40 PM, hour 3 gives 00 to 40 and hour 2 gives 00 to 59.
        mWvHour.setOnItemSelectedListener(hourListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String currentDate;
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                currentDate = simpleDateFormat.format(date);
                String pickDate = localDateList.get(mWvDate.getCurrentItem()).toLocalDate().toString();
                // Hour labels are plain digits, so they parse directly to the picked hour.
                int hourPick = Integer.parseInt(hourList.get(index));
                if (currentDate.equals(pickDate)) {
                    if (ca.get(Calendar.AM_PM) == Calendar.AM) {
                        hour = c.get(Calendar.HOUR);
                        if (hourPick == hour) {
                            minute = c.get(Calendar.MINUTE);
                        } else {
                            minute = 59;
                        }
                    }
                    if (ca.get(Calendar.AM_PM) == Calendar.PM && mWvAA.getCurrentItem() == 1) {
                        hour = c.get(Calendar.HOUR);
                        if (hourPick == hour) {
                            minute = c.get(Calendar.MINUTE);
                        } else {
                            minute = 59;
                        }

                    }
                    // The morning of a day that is already in the afternoon keeps every minute.
                    if (ca.get(Calendar.AM_PM) == Calendar.PM && mWvAA.getCurrentItem() == 0) {
                        minute = 59;
                    }
                } else {
                    minute = 59;
                }
                minList.clear();
                for (int i = 0; i <= minute; i++) {
                    if (i <= 9) {
                        minList.add("0" + String.valueOf(i));
                    } else {
                        minList.add(String.valueOf(i));
                    }
                }
                mWvMin.setAdapter(new ArrayWheelAdapter<String>(minList));
                mWvMin.setCurrentItem(minList.indexOf(0));
            }
        });

        // Anchors the dialog to the bottom edge at full screen width, with no offset.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UtilsSheetDialogStyle);
        builder.setView(inflate);
        dialog = builder.create();
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        wlp.width = ScreenUtils.getScreenWidth();
        wlp.y = 0;
        window.setAttributes(wlp);
    }

    /**
     * Field initializers run before the constructor body, so ca, c, hour and minute are already
     * set when the wheels are built. Both calendars are read only once, so every later cap uses
     * the construction moment, while today's date is re-read from a new Date in each listener.
     * Calendar.HOUR is 0 to 11, which matches the hour labels.
     */
    GregorianCalendar ca = new GregorianCalendar();

    Calendar c = Calendar.getInstance();
    private int hour = c.get(Calendar.HOUR);
    private int minute = c.get(Calendar.MINUTE);

    /**
     * Returns this so the call can follow the setters in a chain.
     */
    public PickerTimeDialog show() {
        dialog.show();
        return this;
    }

    /**
     * Expects text in yyyy-MM-dd HH:mm:ss form, or null for the current time.
     */
    public PickerTimeDialog setSelectDate(String selectData) {
        try {
            SimpleDateFormat formatStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            Date date;
            if (selectData == null) {
                date = new Date();
            } else {
                date = formatStart.parse(selectData);
            }
            LocalDateTime dateSetting = LocalDateTime.fromDateFields(date);
            SimpleDateFormat real_date = new SimpleDateFormat("M月d日 E", Locale.CHINA);
            // The date is found by its label, so only days in the 15-day window can match.
            // Each wheel's lists are rebuilt for the day and half day picked before it, as a swipe does.
            mWvDate.setCurrentItem(dateList.indexOf(real_date.format(date)));
            dateListener.onItemSelected(mWvDate.getCurrentItem());
            // halfdayOfDay gives 0 or 1, which is the matching index in aaList.
            mWvAA.setCurrentItem(dateSetting.get(DateTimeFieldType.halfdayOfDay()));
            aaListener.onItemSelected(mWvAA.getCurrentItem());
            // The h pattern yields the hour as 1 to 12 with no padding, and that text is looked up
            // among the hour labels.
            SimpleDateFormat real_hour = new SimpleDateFormat("h", Locale.CHINA);
            mWvHour.setCurrentItem(hourList.indexOf(real_hour.format(date)));
            hourListener.onItemSelected(mWvHour.getCurrentItem());
            // The minute index equals the minute, because minList starts at 00 in order. For
            // example, 07 is index 7.
            mWvMin.setCurrentItem(dateSetting.getMinuteOfHour());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Replaces the finish button's click handler. Until this is called, no handler is set on that
     * button here.
     */
    public PickerTimeDialog setTimeSelectListener(OnPickerTimeSelectListener listener) {
        mCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    LocalDateTime localDateTime = localDateList.get(mWvDate.getCurrentItem());
                    // Starts at midnight of the picked day. Setting the half-day to 1 moves it to
                    // noon for the afternoon.
                    LocalDateTime newDate = new LocalDateTime(localDateTime.getYear(), localDateTime.getMonthOfYear(), localDateTime.getDayOfMonth(), 0, 0).withField(DateTimeFieldType.halfdayOfDay(), mWvAA.getCurrentItem());
                    // Label 0 stands for 12 o'clock: midnight in the morning, and noon in the
                    // afternoon via clockhourOfDay 12.
                    if (Integer.valueOf(hourList.get(mWvHour.getCurrentItem())) == 0) {
                        if (mWvAA.getCurrentItem() == 0) {
                            newDate = newDate.withField(DateTimeFieldType.hourOfDay(), 0);
                        } else {
                            newDate = newDate.withField(DateTimeFieldType.clockhourOfDay(), 12);
                        }
                    } else {
                        // Other labels are 1 to 11 on the half-day clock, so afternoon with label
                        // 3 gives 15:00.
                        newDate = newDate.withField(DateTimeFieldType.clockhourOfHalfday(), Integer.valueOf(hourList.get(mWvHour.getCurrentItem())));
                    }
                    // Parses the minute label back. For example, afternoon, 3 and 07 give 15:07 on
                    // the picked day.
                    LocalDateTime completeDate = newDate.withField(DateTimeFieldType.minuteOfHour(), Integer.parseInt(minList.get(mWvMin.getCurrentItem())));
                    listener.onSelectDate(completeDate.toDate());
                }
                // Closes the dialog even when no listener was given.
                dialog.dismiss();
            }
        });
        return this;
    }

}
