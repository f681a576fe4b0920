/*
 * Shows one web page in a WebView, taking the address from the "url" extra and the heading from
 * the "title" extra. The boolean extra "jumpType" marks a launch from the message list. When it is
 * set, the toolbar arrow and the back key each open MessageActivity as this screen closes. The
 * page client only logs load errors and leaves every link to load inside the same view.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrenix.android.tempmeasure.jp.R;

public class WebViewActivity extends BaseActivity {
    private String TAG = "WebViewActivity";

    /**
     * ButterKnife fills these non-private fields in ButterKnife.bind, which must run after
     * setContentView so the views exist.
     */
    @BindView(R.id.wv_webview)
    WebView mWebView;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private boolean jumpToMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_web_view);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        String title = getIntent().getStringExtra("title");

        // Defaults to false when the extra is absent, so leaving simply finishes.
        jumpToMessage = getIntent().getBooleanExtra("jumpType",false);

        setSupportActionBar(mToolbar);
        // The action bar title is hidden because mTitle shows the page heading instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jumpToMessage){//如果从消息进入，则为true
                    startActivity(new Intent(WebViewActivity.this, MessageActivity.class));
                }
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");


        //设置标题
        mTitle.setText(title);

        //设置web
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and DOM storage are on for pages that need scripts and local storage; saving
        // form passwords is turned off.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSavePassword(false);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads defer to WebViewClient, which returns false, so the WebView loads
                // every link itself rather than handing it to another app; older platform versions
                // call the String form.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, errorCode +"== "+ description);
            }
        });

        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, so back never steps through the page
        // history; the message list is started after that only when jumpType was set.
        super.onBackPressed();

        if (jumpToMessage){//如果从消息进入，则返回消息界面
            startActivity(new Intent(this, MessageActivity.class));
        }
    }
}
