/*
 * Finds the feedback screen's toolbar, title and suggestion field by id and assigns them to the
 * activity's fields; unbind clears them again. If any of the three ids is missing from the layout,
 * the constructor throws.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

public class SuggestActivity_ViewBinding implements Unbinder {
  private SuggestActivity target;

  public SuggestActivity_ViewBinding(SuggestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SuggestActivity_ViewBinding(SuggestActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mSuggestion = Utils.findRequiredViewAsType(source, R.id.et_suggextion, "field 'mSuggestion'", EditText.class);
  }

  @Override
  public void unbind() {
    SuggestActivity target = this.target;
    // Setting this.target to null before clearing the fields makes a second unbind throw instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.mSuggestion = null;
  }
}
