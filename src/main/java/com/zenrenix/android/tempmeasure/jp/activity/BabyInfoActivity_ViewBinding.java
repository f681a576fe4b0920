/*
 * Binds BabyInfoActivity's view fields to its layout by id and sends clicks on seven views to the
 * activity's single onViewClick. The one-argument constructor binds against the window's decor
 * view, and the two-argument one does the lookups, casts and listener wiring. Each clickable view
 * is also kept here so unbind can detach its listener later. unbind nulls the activity's fields
 * and the kept views, and throws if it runs a second time.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.views.CombineItemView;
import com.zenrenix.android.tempmeasure.jp.views.ItemTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class BabyInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private BabyInfoActivity target;

  /**
   * Kept so unbind can remove the listener; the avatar row has no matching field on the activity,
   * so this is the only reference to it.
   */
  private View mAvatarView;

  private View mGenderView;

  private View mBirthdayView;

  private View mWeightView;

  private View mHighView;

  private View mSaveView;

  private View mDeleteView;

  public BabyInfoActivity_ViewBinding(BabyInfoActivity target) {
    // Looks views up in the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public BabyInfoActivity_ViewBinding(final BabyInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from the layout, and the description
    // string names the field or method in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mBabyNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'mBabyNickName'", EditText.class);
    // The view is looked up once and then cast because it serves both as a field and as a click
    // source; castView fails if the layout view is not an ItemTextView.
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mBabyBirthday' and method 'onViewClick'");
    target.mBabyBirthday = Utils.castView(view, R.id.tv_birthday, "field 'mBabyBirthday'", ItemTextView.class);
    mBirthdayView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs its re-enable post, so a fast double tap calls onViewClick once; the clicked view is
    // passed on so the handler can tell the seven sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSave' and method 'onViewClick'");
    target.mSave = Utils.castView(view, R.id.btn_save, "field 'mSave'", Button.class);
    mSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDelete' and method 'onViewClick'");
    target.mDelete = Utils.castView(view, R.id.btn_delete, "field 'mDelete'", Button.class);
    mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_gender, "field 'mBabyGender' and method 'onViewClick'");
    target.mBabyGender = Utils.castView(view, R.id.tv_baby_gender, "field 'mBabyGender'", ItemTextView.class);
    mGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_high, "field 'mBabyHigh' and method 'onViewClick'");
    // Height and weight are CombineItemView, not ItemTextView; the cast type must match the view
    // class the layout declares.
    target.mBabyHigh = Utils.castView(view, R.id.tv_baby_high, "field 'mBabyHigh'", CombineItemView.class);
    mHighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_weight, "field 'mBabyWeight' and method 'onViewClick'");
    target.mBabyWeight = Utils.castView(view, R.id.tv_baby_weight, "field 'mBabyWeight'", CombineItemView.class);
    mWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mAvatar'", CircleImageView.class);
    target.tvBabyMacid = Utils.findRequiredViewAsType(source, R.id.tv_baby_macid, "field 'tvBabyMacid'", TextView.class);
    target.tvBabyMacidUnbind = Utils.findRequiredViewAsType(source, R.id.tv_baby_macid_unbind, "field 'tvBabyMacidUnbind'", TextView.class);
    target.llBabyMacid = Utils.findRequiredViewAsType(source, R.id.ll_baby_macid, "field 'llBabyMacid'", LinearLayout.class);
    // Only a listener is bound here, while the image inside is bound separately to mAvatar, so a
    // tap anywhere on the avatar row reaches onViewClick.
    view = Utils.findRequiredView(source, R.id.ll_avatar, "method 'onViewClick'");
    mAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BabyInfoActivity target = this.target;
    // this.target is cleared before the fields are touched, so a later call fails here instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field the constructor set; code that reads these fields after unbind gets
    // null.
    target.mToolbar = null;
    target.mTitle = null;
    target.mBabyNickName = null;
    target.mBabyBirthday = null;
    target.mSave = null;
    target.mDelete = null;
    target.mBabyGender = null;
    target.mBabyHigh = null;
    target.mBabyWeight = null;
    target.mAvatar = null;
    target.tvBabyMacid = null;
    target.tvBabyMacidUnbind = null;
    target.llBabyMacid = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listeners hold the activity and would otherwise keep it reachable from the views.
    mBirthdayView.setOnClickListener(null);
    mBirthdayView = null;
    mSaveView.setOnClickListener(null);
    mSaveView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mGenderView.setOnClickListener(null);
    mGenderView = null;
    mHighView.setOnClickListener(null);
    mHighView = null;
    mWeightView.setOnClickListener(null);
    mWeightView = null;
    mAvatarView.setOnClickListener(null);
    mAvatarView = null;
  }
}
