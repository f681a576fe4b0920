/*
 * Shows a knowledge article list page in a WebView inside a pull-to-refresh frame. Pulling down
 * reloads the list URL, and the WebViewClient ends the refresh animation when a page finishes
 * loading. The page's script reaches native code through ArticleBridge, registered as
 * ArticleListClickListener, which opens the chosen article in the WebViewActivity route.
 */
package com.zenrenix.android.profilelib.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.util.AppLog;
import com.zenrenix.android.profilelib.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ArticleActivity extends BaseActivity {

    private WebView webView;
    private PtrClassicFrameLayout ptrFrame;
    /**
     * When false, checkCanDoRefresh blocks every pull; it starts true.
     */
    private boolean pullToRefreshEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_article;
    }

    @Override
    protected void initViews() {
        super.initViews();

        webView = findViewById(R.id.web_view);
        ptrFrame = findViewById(R.id.store_house_ptr_frame);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("文章");

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.loadUrl("http://203.0.113.10:90/knowledgeService/knowledge_list.html");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (pullToRefreshEnabled) {
                    // The pull is allowed only when the library's default check agrees, i.e. the
                    // content cannot scroll further up.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }
        });

        // DOM storage and JavaScript serve the page scripts; JavaScript is also required for the
        // bridge below to be callable.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, so it also ends the indicator started by a pull
                // reload.
                ptrFrame.refreshComplete();
            }
        });
        // Page script calls ArticleListClickListener.openArticleActivity(id); renaming this string
        // breaks those calls.
        webView.addJavascriptInterface(new ArticleBridge(), "ArticleListClickListener");
        webView.loadUrl("http://203.0.113.10:90/knowledgeService/knowledge_list.html");
    }

    /**
     * Static nested class, so the bridge holds no reference to the activity; navigation is started
     * without passing it.
     */
    static class ArticleBridge {
        @JavascriptInterface()
        public void openArticleActivity(String forumId) {
            AppLog.info(forumId);
            ARouter.getInstance()
                    .build("/profile/WebViewActivity")
                    .withString("title", "文章")
                    .withBoolean("jumpType", false)
                    .withString("url", "http://203.0.113.10:90/knowledgeService/knowledge_content.html?forumId=" + forumId)
                    .navigation();
        }
    }
}
