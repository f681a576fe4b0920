/*
 * Binds MedRecordActivity's annotated view fields to the views with matching resource ids under a
 * root view, and clears them again on unbind. No click listeners are attached here; the activity
 * registers its own for the time row and the delete text.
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

public class MedRecordActivity_ViewBinding implements Unbinder {
  private MedRecordActivity target;

  /**
   * Searches from the window's decor view, so the content view must be set first, as onCreate does
   * before ButterKnife.bind.
   */
  public MedRecordActivity_ViewBinding(MedRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing under source or the view has another type, naming the
   * field in the message; the four RecordCheckItemView fields feed the medicine bitmask.
   */
  public MedRecordActivity_ViewBinding(MedRecordActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mMedicineTime = Utils.findRequiredViewAsType(source, R.id.tv_medicine_time, "field 'mMedicineTime'", TextView.class);
    target.mIbuprofen = Utils.findRequiredViewAsType(source, R.id.riv_ibuprofen, "field 'mIbuprofen'", RecordCheckItemView.class);
    target.mAzithromycin = Utils.findRequiredViewAsType(source, R.id.riv_azithromycin, "field 'mAzithromycin'", RecordCheckItemView.class);
    target.mRibavirin = Utils.findRequiredViewAsType(source, R.id.riv_ribavirin, "field 'mRibavirin'", RecordCheckItemView.class);
    target.mAmoxicillin = Utils.findRequiredViewAsType(source, R.id.riv_amoxicillin, "field 'mAmoxicillin'", RecordCheckItemView.class);
    target.mOtherMoethod = Utils.findRequiredViewAsType(source, R.id.et_other_method, "field 'mOtherMoethod'", EditText.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mDelete'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'mTime'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // target is nulled before the fields are cleared, so a second call hits the guard and throws
    // IllegalStateException.
    MedRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.mMedicineTime = null;
    target.mIbuprofen = null;
    target.mAzithromycin = null;
    target.mRibavirin = null;
    target.mAmoxicillin = null;
    target.mOtherMoethod = null;
    target.mDelete = null;
    target.mTime = null;
  }
}
