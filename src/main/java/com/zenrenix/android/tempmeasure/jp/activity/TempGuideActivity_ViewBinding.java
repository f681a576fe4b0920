/*
 * Binds the guide screen's toolbar and title to the activity's fields and forwards clicks on the
 * rl_temp_guide view to the activity's click method; unbind undoes both.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

public class TempGuideActivity_ViewBinding implements Unbinder {
  private TempGuideActivity target;

  private View mTempGuideView;

  public TempGuideActivity_ViewBinding(TempGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TempGuideActivity_ViewBinding(final TempGuideActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // This view is needed only for its click, so it has no activity field; the binding keeps it in
    // mTempGuideView so that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.rl_temp_guide, "method 'click'");
    mTempGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TempGuideActivity target = this.target;
    // Throws if unbind already ran, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;

    mTempGuideView.setOnClickListener(null);
    mTempGuideView = null;
  }
}
