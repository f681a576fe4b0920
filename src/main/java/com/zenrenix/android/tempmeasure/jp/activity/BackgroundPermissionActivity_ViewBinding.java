/*
 * Binds the toolbar and title fields of BackgroundPermissionActivity and wires the open-settings
 * button to its onClick. unbind undoes both and throws if called twice.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

public class BackgroundPermissionActivity_ViewBinding implements Unbinder {
  private BackgroundPermissionActivity target;

  /**
   * The button has no field on the activity, so it is held here only so unbind can detach its
   * listener.
   */
  private View mOpenSettingView;

  public BackgroundPermissionActivity_ViewBinding(BackgroundPermissionActivity target) {
    // Binds against the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BackgroundPermissionActivity_ViewBinding(final BackgroundPermissionActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_open_setting, "method 'onClick'");
    mOpenSettingView = view;
    // Debounced, so repeated quick taps start the settings screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BackgroundPermissionActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;

    mOpenSettingView.setOnClickListener(null);
    mOpenSettingView = null;
  }
}
