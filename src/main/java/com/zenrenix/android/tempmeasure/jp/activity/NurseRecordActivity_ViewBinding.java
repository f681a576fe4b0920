/*
 * Binds the ten annotated view fields of NurseRecordActivity by looking each id up under a source
 * view, and unbind clears them all. Each lookup goes through findRequiredViewAsType, so a layout
 * without one of these ids, or with a view of another type under it, fails while binding rather
 * than leaving a null field. The three RecordCheckItemView fields are cast to that custom view
 * type. After unbind, any use of these fields in the activity would meet null.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.views.RecordCheckItemView;

public class NurseRecordActivity_ViewBinding implements Unbinder {
  private NurseRecordActivity target;

  public NurseRecordActivity_ViewBinding(NurseRecordActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // inflated.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The quoted field description passed with each id is used in the error message when that lookup
   * fails.
   */
  public NurseRecordActivity_ViewBinding(NurseRecordActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mHeartHand = Utils.findRequiredViewAsType(source, R.id.riv_heart_hand, "field 'mHeartHand'", RecordCheckItemView.class);
    target.mWarmWater = Utils.findRequiredViewAsType(source, R.id.riv_warm_water, "field 'mWarmWater'", RecordCheckItemView.class);
    target.mForehead = Utils.findRequiredViewAsType(source, R.id.riv_forehead, "field 'mForehead'", RecordCheckItemView.class);
    target.mOtherMoethod = Utils.findRequiredViewAsType(source, R.id.et_other_method, "field 'mOtherMoethod'", EditText.class);
    target.mNurseTime = Utils.findRequiredViewAsType(source, R.id.tv_nurse_time, "field 'mNurseTime'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mDelete'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'mTime'", RelativeLayout.class);
    target.rlTempGuide = Utils.findRequiredViewAsType(source, R.id.rl_temp_guide, "field 'rlTempGuide'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NurseRecordActivity target = this.target;
    // target is cleared first, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.mHeartHand = null;
    target.mWarmWater = null;
    target.mForehead = null;
    target.mOtherMoethod = null;
    target.mNurseTime = null;
    target.mDelete = null;
    target.mTime = null;
    target.rlTempGuide = null;
  }
}
