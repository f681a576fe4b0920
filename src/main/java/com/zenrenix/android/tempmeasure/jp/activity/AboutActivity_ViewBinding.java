/*
 * Connects AboutActivity to its layout: it fills the six annotated view fields and attaches click
 * listeners to the five rows, each of which forwards to AboutActivity.onClick. The row views are
 * kept in fields so that unbind can later detach their listeners and drop every reference to the
 * activity.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrenix.android.tempmeasure.jp.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View mTermsView;
    private View mPrivacyView;
    private View mWebsiteView;
    private View mWechatNoView;
    private View mBusinessView;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // Takes the window's decor view as the root, so every view is looked up in the whole
        // content of the activity.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or has another type, so a layout
        // change that drops one of these views fails when the screen is created.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
        target.mWebSiteAddress = Utils.findRequiredViewAsType(source, R.id.tv_website, "field 'mWebSiteAddress'", TextView.class);
        target.mBusinessNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mBusinessNum'", TextView.class);
        target.mWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechatt_no, "field 'mWechat'", TextView.class);

        // The description names the method this view is bound to and appears in the error if the
        // view is missing.
        mTermsView = Utils.findRequiredView(source, R.id.rl_terms, "method 'onClick'");
        // DebouncingOnClickListener drops a repeat click that arrives before the first one has
        // been handled, so a double tap does not open two pages.
        mTermsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        mPrivacyView = Utils.findRequiredView(source, R.id.rl_privacy, "method 'onClick'");
        mPrivacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        mWebsiteView = Utils.findRequiredView(source, R.id.rl_website, "method 'onClick'");
        mWebsiteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        mWechatNoView = Utils.findRequiredView(source, R.id.rl_wechat_no, "method 'onClick'");
        mWechatNoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        mBusinessView = Utils.findRequiredView(source, R.id.rl_business, "method 'onClick'");
        mBusinessView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Must be called at most once; a second call finds target null and throws.
     */
    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means that any later unbind, even one that fails partway, reports
        // the bindings as already cleared.
        this.target = null;

        target.mTitle = null;
        target.mToolbar = null;
        target.mVersion = null;
        target.mWebSiteAddress = null;
        target.mBusinessNum = null;
        target.mWechat = null;

        // Removing the listeners breaks the view-to-activity link held by each anonymous listener,
        // which calls target.onClick.
        mTermsView.setOnClickListener(null);
        mTermsView = null;
        mPrivacyView.setOnClickListener(null);
        mPrivacyView = null;
        mWebsiteView.setOnClickListener(null);
        mWebsiteView = null;
        mWechatNoView.setOnClickListener(null);
        mWechatNoView = null;
        mBusinessView.setOnClickListener(null);
        mBusinessView = null;
    }
}
