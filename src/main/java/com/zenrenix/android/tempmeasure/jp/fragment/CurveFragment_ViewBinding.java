/*
 * Connects a CurveFragment to its layout views. The constructor looks up the record list, line
 * chart, add-record container, the `hidden` text and the mvContainer frame in the source view and
 * stores them in the fragment's fields. It also sends clicks on the medicine and nurse views to
 * the fragment's onClick. unbind reverses all of this, clearing the fragment fields and detaching
 * both listeners, and it can run only once per binding.
 */
package com.zenrenix.android.tempmeasure.jp.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;
import com.github.mikephil.charting.charts.LineChart;

public class CurveFragment_ViewBinding implements Unbinder {
  private CurveFragment target;

  /**
   * These two views are kept here only so unbind can detach their click listeners, because the
   * fragment has no fields for them.
   */
  private View medicineView;
  private View nurseView;

  public CurveFragment_ViewBinding(final CurveFragment target, View source) {
    this.target = target;

    // Each required lookup fails at once if the id is missing from source or the view has a
    // different class, so a layout mismatch shows up here rather than as a later null field.
    target.mRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'mRecord'", RecyclerView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.mAddContianer = Utils.findRequiredViewAsType(source, R.id.ll_add_record, "field 'mAddContianer'", LinearLayout.class);
    target.hidden = Utils.findRequiredViewAsType(source, R.id.hidden, "field 'hidden'", TextView.class);
    target.mvContainer = Utils.findRequiredViewAsType(source, R.id.mvContainer, "field 'mvContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_medicine, "method 'onClick'");
    medicineView = view;
    // The debouncing listener ignores clicks that arrive in quick succession. Both views call the
    // same onClick, which has to tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nurse, "method 'onClick'");
    nurseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CurveFragment target = this.target;
    // target is set to null on the first call just below, so a second unbind throws instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecord = null;
    target.lineChart = null;
    target.mAddContianer = null;
    target.hidden = null;
    target.mvContainer = null;

    // Removing the listeners drops the anonymous objects that hold the fragment, so the views no
    // longer reference it after unbind.
    medicineView.setOnClickListener(null);
    medicineView = null;
    nurseView.setOnClickListener(null);
    nurseView = null;
  }
}
