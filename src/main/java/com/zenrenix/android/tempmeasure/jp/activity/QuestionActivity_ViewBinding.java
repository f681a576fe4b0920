/*
 * Binds QuestionActivity to its layout: the constructor stores six views in the activity's fields
 * and attaches a click listener to four rows, each forwarding to the activity's single onClick,
 * which tells them apart by view id. The power_manage row is both a field and a click source,
 * while the ble_disconnect, not_obtain and message rows are looked up only to attach listeners.
 * The view references kept here let unbind remove those listeners and null the fields, and unbind
 * must run only once.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  private View mPowerManageView;

  private View mBleDisconnectView;

  private View mNotObtainView;

  private View mMessageView;

  public QuestionActivity_ViewBinding(QuestionActivity target) {
    // Searches from the window's decor view, which holds the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ble_disconnect_content = Utils.findRequiredViewAsType(source, R.id.ble_disconnect_content, "field 'ble_disconnect_content'", TextView.class);
    target.not_obtain_content = Utils.findRequiredViewAsType(source, R.id.not_obtain_content, "field 'not_obtain_content'", TextView.class);
    target.message_content = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'message_content'", TextView.class);
    // Looked up as a plain View first, so the same instance is cast for the field and also keeps
    // the listener.
    view = Utils.findRequiredView(source, R.id.power_manage, "field 'powerManage' and method 'onClick'");
    target.powerManage = Utils.castView(view, R.id.power_manage, "field 'powerManage'", RelativeLayout.class);
    mPowerManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These rows are not fields of the activity, so the only references to them are the ones kept
    // in this class.
    view = Utils.findRequiredView(source, R.id.ble_disconnect, "method 'onClick'");
    mBleDisconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.not_obtain, "method 'onClick'");
    mNotObtainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "method 'onClick'");
    mMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.ble_disconnect_content = null;
    target.not_obtain_content = null;
    target.message_content = null;
    target.powerManage = null;

    // Removing the listeners matters because each anonymous listener captures target, which would
    // otherwise stay reachable through the views.
    mPowerManageView.setOnClickListener(null);
    mPowerManageView = null;
    mBleDisconnectView.setOnClickListener(null);
    mBleDisconnectView = null;
    mNotObtainView.setOnClickListener(null);
    mNotObtainView = null;
    mMessageView.setOnClickListener(null);
    mMessageView = null;
  }
}
