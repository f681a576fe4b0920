/*
 * Fills the four annotated view fields of ArticleActivity from its layout and clears them again in
 * unbind. It attaches no click listeners, so unbinding only nulls the fields.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ArticleActivity_ViewBinding implements Unbinder {
    private ArticleActivity target;

    public ArticleActivity_ViewBinding(ArticleActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public ArticleActivity_ViewBinding(ArticleActivity target, View source) {
        this.target = target;

        // Throws when an id is missing or has the wrong type, so the screen fails at bind time
        // instead of later.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.mFoodRefreshLayout = Utils.findRequiredViewAsType(source, R.id.store_house_ptr_frame, "field 'mFoodRefreshLayout'", PtrClassicFrameLayout.class);
    }

    @Override
    public void unbind() {
        ArticleActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mToolbar = null;
        target.webView = null;
        target.mFoodRefreshLayout = null;
    }
}
