// Stand-in for Android-PickerView (not served here): holds the items and the selected option;
// show() opens a plain single-choice dialog whose OK button reports the selected option.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        selected = Math.max(0, Math.min(selected, labels.length - 1));
        // The view passed to onOptionsSelect is null here, while Android-PickerView passes the
        // clicked view.
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, selected, (dialog, which) -> selected = which)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onOptionsSelect(selected, 0, 0, null))
                .show();
    }
}
