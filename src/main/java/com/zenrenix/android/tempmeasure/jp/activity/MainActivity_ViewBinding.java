/*
 * Connects MainActivity's view fields to the views in a given root and sends clicks from eleven of
 * them to the activity's single onClick(View) handler. The constructor looks up each view by
 * resource id, casts it to the field's type and stores it on the activity. Views that take clicks
 * are also kept in this object's own fields, so unbind can detach their listeners later. unbind
 * clears both the activity's view fields and those listeners, and can succeed only once per
 * binding.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.views.FlickerView;
import com.kyleduo.switchbutton.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ButterKnife's Unbinder so the caller can release the bindings; creating an instance
 * performs the binding at once.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the matching activity
   * field points at the same view.
   */
  private View ivAvatarClickView;

  private View llHomeClickView;

  private View llHistoryClickView;

  private View llMessageClickView;

  private View llArticleClickView;

  private View llSettingClickView;

  private View btnAboutClickView;

  private View btnHelpClickView;

  private View babyNameClickView;

  private View curveClickView;

  private View llShopClickView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs, or every required lookup fails.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent under source or the view is not of the
   * requested class, quoting the field name in the message, so a layout missing any of these ids
   * fails at bind time rather than leaving a null field.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, then cast for the activity
    // field and stored for unbind.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    // A view that is both a field and a click target is found with findRequiredView and then
    // castView, so an error message names both the field and onClick.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    ivAvatarClickView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession after an accepted one,
    // so a double tap reaches onClick once; the handler tells the views apart by the View passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'llHome' and method 'onClick'");
    target.llHome = Utils.castView(view, R.id.ll_home, "field 'llHome'", LinearLayout.class);
    llHomeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history, "field 'llHistory' and method 'onClick'");
    target.llHistory = Utils.castView(view, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    llHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "field 'llMessage' and method 'onClick'");
    target.llMessage = Utils.castView(view, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
    llMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_article, "field 'llArticle' and method 'onClick'");
    target.llArticle = Utils.castView(view, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
    llArticleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'onClick'");
    target.llSetting = Utils.castView(view, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    llSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // switch_mode, and likewise ll_mode, ll_new, iv_monitor_mode and tv_nickName below, are bound
    // as fields only; no click listener is added to them here.
    target.mMode = Utils.findRequiredViewAsType(source, R.id.switch_mode, "field 'mMode'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.btn_about, "field 'btnAbout' and method 'onClick'");
    target.btnAbout = Utils.castView(view, R.id.btn_about, "field 'btnAbout'", LinearLayout.class);
    btnAboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help, "field 'btnHelp' and method 'onClick'");
    target.btnHelp = Utils.castView(view, R.id.btn_help, "field 'btnHelp'", LinearLayout.class);
    btnHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_name, "field 'mBabyName' and method 'onClick'");
    target.mBabyName = Utils.castView(view, R.id.tv_baby_name, "field 'mBabyName'", TextView.class);
    babyNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_curve, "field 'mCurve' and method 'onClick'");
    target.mCurve = Utils.castView(view, R.id.tv_curve, "field 'mCurve'", TextView.class);
    curveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llMode = Utils.findRequiredViewAsType(source, R.id.ll_mode, "field 'llMode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_shop, "field 'llShop' and method 'onClick'");
    target.llShop = Utils.castView(view, R.id.ll_shop, "field 'llShop'", LinearLayout.class);
    llShopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_new = Utils.findRequiredViewAsType(source, R.id.ll_new, "field 'll_new'", ImageView.class);
    target.mIvMOnitor = Utils.findRequiredViewAsType(source, R.id.iv_monitor_mode, "field 'mIvMOnitor'", FlickerView.class);
    target.mMenuBabyName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'mMenuBabyName'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local first so the fields can still be cleared after the guard field is
    // set to null.
    MainActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's references lets the views be released while the activity object
    // still exists.
    target.toolbar = null;
    target.drawer = null;
    target.ivAvatar = null;
    target.llHome = null;
    target.llHistory = null;
    target.llMessage = null;
    target.llArticle = null;
    target.llSetting = null;
    target.mMode = null;
    target.btnAbout = null;
    target.btnHelp = null;
    target.mBabyName = null;
    target.mCurve = null;
    target.llMode = null;
    target.llShop = null;
    target.ll_new = null;
    target.mIvMOnitor = null;
    target.mMenuBabyName = null;

    // Each anonymous listener holds the activity captured as target in the constructor, so
    // removing it drops that reference from the view.
    ivAvatarClickView.setOnClickListener(null);
    ivAvatarClickView = null;
    llHomeClickView.setOnClickListener(null);
    llHomeClickView = null;
    llHistoryClickView.setOnClickListener(null);
    llHistoryClickView = null;
    llMessageClickView.setOnClickListener(null);
    llMessageClickView = null;
    llArticleClickView.setOnClickListener(null);
    llArticleClickView = null;
    llSettingClickView.setOnClickListener(null);
    llSettingClickView = null;
    btnAboutClickView.setOnClickListener(null);
    btnAboutClickView = null;
    btnHelpClickView.setOnClickListener(null);
    btnHelpClickView = null;
    babyNameClickView.setOnClickListener(null);
    babyNameClickView = null;
    curveClickView.setOnClickListener(null);
    curveClickView = null;
    llShopClickView.setOnClickListener(null);
    llShopClickView = null;
  }
}
