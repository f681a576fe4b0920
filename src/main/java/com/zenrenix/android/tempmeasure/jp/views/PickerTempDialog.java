/*
 * Shows a bottom-anchored, full-width dialog with two wheels for picking a body temperature: a
 * whole-degree wheel from 35 to 42 and a hundredths wheel from 00 to 99. The constructor builds
 * both wheels and the dialog. setSelectItem moves the wheels to a given value, and
 * setOnSelectListener makes the finish button report the two wheel labels as strings and then
 * close the dialog. Both setters return this, so they can be chained before show.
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
import com.contrarywind.view.WheelView;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.ScreenUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 体温选择器：选择以2位整数+2位小数点表示
 */
public class PickerTempDialog {

    /**
     * Whole-degree wheel. Its index is the degree minus 35, because intList starts at 35.
     */
    private final WheelView mInt;
    private final List<Integer> intList;
    private final WheelView mFloat;
    /**
     * Two-character labels from 00 to 99, so each item's index equals its numeric value.
     */
    private final List<String> floatLIst;
    private TextView mCorrect;

    private AlertDialog dialog;

    public PickerTempDialog(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.base_custom_picker_temp, null);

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

        mInt = inflate.findViewById(R.id.wv_int);
        mInt.setGravity(Gravity.RIGHT);
        mInt.setCyclic(false);
        intList = new ArrayList<>();
        // The upper bound is exclusive, which gives 35 through 42 (eight items).
        for (int i = 35; i < 43; i++) {
            intList.add(i);
        }
        mInt.setAdapter(new ArrayWheelAdapter<Integer>(intList));

        mFloat = inflate.findViewById(R.id.wv_float);
        mFloat.setGravity(Gravity.LEFT);
        mFloat.setCyclic(false);
        floatLIst = new ArrayList<>();
        for (int i = 0; i <= 99; i++) {
            // Pads 0 to 9 with a leading zero, so 5 is shown as 05.
            if (i <= 9) {
                floatLIst.add("0" + String.valueOf(i));
            } else {
                floatLIst.add(String.valueOf(i));
            }
        }
        mFloat.setAdapter(new ArrayWheelAdapter<String>(floatLIst));

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UtilsSheetDialogStyle);
        builder.setView(inflate);
        dialog = builder.create();
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        // Anchors the dialog to the bottom edge, stretches it to the screen width and applies no
        // offset.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        wlp.width = ScreenUtils.getScreenWidth();
        wlp.y = 0;
        window.setAttributes(wlp);
    }

    /**
     * Replaces the finish button's click handler. Until this is called, no handler is set on that
     * button here.
     */
    public PickerTempDialog setOnSelectListener(OnPickerSelectListener onSelectListener) {
        mCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectListener != null) {
                    // Passes the degree label and the hundredths label as separate strings, for
                    // example 36 and 05, with null as the third argument.
                    onSelectListener.onSelect(
                            String.valueOf(intList.get(mInt.getCurrentItem())),
                            String.valueOf(floatLIst.get(mFloat.getCurrentItem())),
                            null
                    );
                }
                // Closes the dialog even when no listener was given.
                dialog.dismiss();
            }
        });
        return this;
    }

    public PickerTempDialog setSelectItem(String temp){
        // Scales the value to hundredths and truncates it. For example, 36.5 gives 3650, so
        // tempInt is 36 and the wheels move to index 1 and index 50. Text that BigDecimal cannot
        // parse throws NumberFormatException.
        int tempFloat=new BigDecimal(temp).multiply(new BigDecimal(100)).intValue();
        int tempInt=tempFloat / 100;
        mInt.setCurrentItem(tempInt - 35);
        mFloat.setCurrentItem(tempFloat%100);
        return this;
    }

    public void show(){
        // Calling this while the dialog is already visible does nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
