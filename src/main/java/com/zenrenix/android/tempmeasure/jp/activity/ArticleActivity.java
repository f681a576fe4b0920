/*
 * Shows an article list as a web page inside a WebView under a pull-to-refresh frame. Pulling down
 * reloads the list page, and the end of each page load closes the refresh indicator. The page
 * calls back into the app through a JavaScript object named ArticleListClickListener, whose method
 * opens the selected article's page in WebViewActivity.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ArticleActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.store_house_ptr_frame)
    PtrClassicFrameLayout mFoodRefreshLayout;

    /**
     * Allows pull-to-refresh only while it is true; checkCanDoRefresh also asks whether the
     * content can actually be pulled down.
     */
    private boolean isWebViewScrolledToTop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_article);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(R.string.article);
        mFoodRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.loadUrl("http://app.example:90/knowledgeService/knowledge_list.html");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (isWebViewScrolledToTop) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }
        });

        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the page to reach the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        // 系统默认会用外部浏览器来处理，我们需要用自己的WebView来处理，所以要设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished load, including the first load from init, so calling
                // refreshComplete when no refresh is active must be harmless.
                mFoodRefreshLayout.refreshComplete();
            }

        });
        // Registered before the first loadUrl, so the object already exists when the list page
        // first runs.
        webView.addJavascriptInterface(new OnCallJs(), "ArticleListClickListener");
        // 加载的url
        webView.loadUrl("http://app.example:90/knowledgeService/knowledge_list.html");
    }

    /**
     * Static, so it holds no reference to the activity; it uses App.instance instead, and that is
     * why it needs FLAG_ACTIVITY_NEW_TASK, because it starts an activity from a context that is
     * not an activity.
     */
    static class OnCallJs {

        @JavascriptInterface
        public void openArticleActivity(String forumId) {
            Intent intent = new Intent(App.instance, WebViewActivity.class);
            intent.putExtra("title", App.instance.getString(R.string.article));
            intent.putExtra("url", "http://app.example:90/knowledgeService/knowledge_content.html?forumId=" + forumId);
            intent.putExtra("jumpType", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.instance.startActivity(intent);
        }
    }
}
