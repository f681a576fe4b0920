/*
 * Binds HelpActivity's toolbar, title, phone number text and suggestion row by id, and sends
 * clicks on five rows to the activity's single onClick. Only the suggestion row is also a field.
 * The question, introduction, phone and wechat rows are bound for clicks alone, so they are
 * referenced only from this class. unbind clears the four activity fields, then detaches and drops
 * all five listeners, and throws if run twice.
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

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  /**
   * Rows bound for clicks only are kept here because the activity has no field through which
   * unbind could reach them.
   */
  private View mQuestionView;

  private View mUseIntroductionView;

  private View mSupportPhoneView;

  private View mWechatView;

  private View mSuggestionView;

  public HelpActivity_ViewBinding(HelpActivity target) {
    // Resolves against the decor view, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
    // The description names both the field and the method, so a missing suggestion row reports
    // both uses in the thrown error.
    view = Utils.findRequiredView(source, R.id.rl_suggestion, "field 'rlSuggestion' and method 'onClick'");
    target.rlSuggestion = Utils.castView(view, R.id.rl_suggestion, "field 'rlSuggestion'", RelativeLayout.class);
    mSuggestionView = view;
    // All five rows share one onClick; the passed view is what distinguishes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_question, "method 'onClick'");
    mQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_use_introduction, "method 'onClick'");
    mUseIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_support_phone, "method 'onClick'");
    mSupportPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wechat, "method 'onClick'");
    mWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.tvPhoneNum = null;
    target.rlSuggestion = null;

    // rlSuggestion was nulled above, so this listener is removed through the copy kept in
    // mSuggestionView.
    mSuggestionView.setOnClickListener(null);
    mSuggestionView = null;
    mQuestionView.setOnClickListener(null);
    mQuestionView = null;
    mUseIntroductionView.setOnClickListener(null);
    mUseIntroductionView = null;
    mSupportPhoneView.setOnClickListener(null);
    mSupportPhoneView = null;
    mWechatView.setOnClickListener(null);
    mWechatView = null;
  }
}
