/*
 * Connects a HomeFragment to its layout views. The constructor finds the wave background, the
 * temperature text parts, the state drag view, the notice view and the highest-temperature text,
 * and stores them in the fragment. It then attaches debounced listeners that send clicks on the
 * nurse, medicine and setting layouts to the fragment's single click method. unbind clears every
 * field that was set and detaches all three listeners, and it throws if called a second time.
 */
package com.zenrenix.android.tempmeasure.jp.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.views.DragView;
import com.zenrenix.android.tempmeasure.jp.views.NoticeView;
import com.zenrenix.android.tempmeasure.jp.views.WaveView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The three layout views are held only so their listeners can be removed in unbind.
   */
  private View nurseLayoutView;
  private View medicineLayoutView;
  private View settingLayoutView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.mWaveBg = Utils.findRequiredViewAsType(source, R.id.wv_bg, "field 'mWaveBg'", WaveView.class);
    target.mTempMsg = Utils.findRequiredViewAsType(source, R.id.tv_temp_msg, "field 'mTempMsg'", TextView.class);
    target.mTempMsgUnit = Utils.findRequiredViewAsType(source, R.id.tv_temp_unit, "field 'mTempMsgUnit'", TextView.class);
    target.mTempDot = Utils.findRequiredViewAsType(source, R.id.tv_temp_dot, "field 'mTempDot'", TextView.class);
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'mSwitchView'", DragView.class);
    target.mNoticeView = Utils.findRequiredViewAsType(source, R.id.ll_tip_msg, "field 'mNoticeView'", NoticeView.class);
    target.mHighesttTemp = Utils.findRequiredViewAsType(source, R.id.tv_highest_temp, "field 'mHighesttTemp'", TextView.class);
    View view;
    // The nurse and medicine layouts are both stored on the fragment and made clickable. Each is
    // found once and then cast, so the field and the listener belong to the same view object.
    view = Utils.findRequiredView(source, R.id.ll_nurse, "field 'llNurse' and method 'click'");
    target.llNurse = Utils.castView(view, R.id.ll_nurse, "field 'llNurse'", LinearLayout.class);
    nurseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three layouts call the same click method, so it must branch on the id of the view it
        // receives.
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_medicine, "field 'llMedicine' and method 'click'");
    target.llMedicine = Utils.castView(view, R.id.ll_medicine, "field 'llMedicine'", LinearLayout.class);
    medicineLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The setting layout has no fragment field; it only receives a listener.
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'click'");
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // target is set to null right after this check, which makes a repeated unbind fail instead of
    // quietly running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWaveBg = null;
    target.mTempMsg = null;
    target.mTempMsgUnit = null;
    target.mTempDot = null;
    target.mSwitchView = null;
    target.mNoticeView = null;
    target.mHighesttTemp = null;
    target.llNurse = null;
    target.llMedicine = null;

    // Listeners are cleared before the references are dropped; otherwise the views would keep the
    // fragment reachable through the anonymous listeners.
    nurseLayoutView.setOnClickListener(null);
    nurseLayoutView = null;
    medicineLayoutView.setOnClickListener(null);
    medicineLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
  }
}
