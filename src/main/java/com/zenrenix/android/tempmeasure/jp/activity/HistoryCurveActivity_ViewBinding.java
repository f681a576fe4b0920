/*
 * Connects HistoryCurveActivity's fields to the views in its layout, including the chart, the
 * record list and the two add labels. It also routes clicks on the switch image to the activity's
 * onClick. unbind nulls every field and removes that click listener, so after it runs the views no
 * longer hold a reference to the activity.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;
import com.github.mikephil.charting.charts.CombinedChart;

public class HistoryCurveActivity_ViewBinding implements Unbinder {
  private HistoryCurveActivity target;

  /**
   * The switch view is kept here so unbind can remove its listener after the target's fields are
   * cleared.
   */
  private View mSwitchView;

  public HistoryCurveActivity_ViewBinding(HistoryCurveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryCurveActivity_ViewBinding(final HistoryCurveActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.combinedChart = Utils.findRequiredViewAsType(source, R.id.chart_combine, "field 'combinedChart'", CombinedChart.class);
    // The view is fetched untyped first because it serves both as the mSwitch field and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'mSwitch' and method 'onClick'");
    target.mSwitch = Utils.castView(view, R.id.iv_switch, "field 'mSwitch'", ImageView.class);
    mSwitchView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding them to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mChartDate = Utils.findRequiredViewAsType(source, R.id.chart_tv_date, "field 'mChartDate'", TextView.class);
    target.mRVRecord = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRVRecord'", RecyclerView.class);
    target.mAddMedicine = Utils.findRequiredViewAsType(source, R.id.tv_add_medicine, "field 'mAddMedicine'", TextView.class);
    target.mAddNurse = Utils.findRequiredViewAsType(source, R.id.tv_add_nurse, "field 'mAddNurse'", TextView.class);
    target.flChartContent = Utils.findRequiredViewAsType(source, R.id.fl_chartContent, "field 'flChartContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HistoryCurveActivity target = this.target;
    // Calling unbind twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.combinedChart = null;
    target.mSwitch = null;
    target.mChartDate = null;
    target.mRVRecord = null;
    target.mAddMedicine = null;
    target.mAddNurse = null;
    target.flChartContent = null;

    // Removing the listener ends the anonymous class's hold on the activity, which it captured as
    // final target.
    mSwitchView.setOnClickListener(null);
    mSwitchView = null;
  }
}
