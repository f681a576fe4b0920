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

    private View view;
    private View view2;
    private View view3;
    private View view4;
    private View view5;

    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
        target.mWebSiteAddress = Utils.findRequiredViewAsType(source, R.id.tv_website, "field 'mWebSiteAddress'", TextView.class);
        target.mBusinessNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mBusinessNum'", TextView.class);
        target.mWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechatt_no, "field 'mWechat'", TextView.class);

        view = Utils.findRequiredView(source, R.id.rl_terms, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view2 = Utils.findRequiredView(source, R.id.rl_privacy, "method 'onClick'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view3 = Utils.findRequiredView(source, R.id.rl_website, "method 'onClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view4 = Utils.findRequiredView(source, R.id.rl_wechat_no, "method 'onClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view5 = Utils.findRequiredView(source, R.id.rl_business, "method 'onClick'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mToolbar = null;
        target.mVersion = null;
        target.mWebSiteAddress = null;
        target.mBusinessNum = null;
        target.mWechat = null;

        view.setOnClickListener(null);
        view = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
    }
}
