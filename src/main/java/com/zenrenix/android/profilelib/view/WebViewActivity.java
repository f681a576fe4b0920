package com.zenrenix.android.profilelib.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.utils.AppLog;
import com.zenrenix.android.profilelib.R;

public class WebViewActivity extends BaseActivity {


    private WebView webView;

    private boolean jumpToMessage;


    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_web_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = findViewById(R.id.wv_webview);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        String title = getIntent().getStringExtra("title");

        // A missing "jumpType" extra defaults to false, so back only closes this screen.
        jumpToMessage = getIntent().getBooleanExtra("jumpType",false);

        //设置标题
        setTitleText(title);

        setNavigationAction(R.drawable.utils_fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back in the title bar and hardware back behave alike: close this screen, and
                // reopen MessageActivity when jumpToMessage is set.
                if (jumpToMessage){//如果从消息进入，则为true
                    ARouter.getInstance()
                            .build("/profile/MessageActivity")
                            .navigation();
                }
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");


        //设置标题
        setTitleText(title);

        //设置web
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Stops the WebView from offering to store form passwords.
        webView.getSettings().setSavePassword(false);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default (false) lets this WebView load the link itself. Both
                // overloads are kept because older API levels only call the String version.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Load errors are only logged; the page is not replaced and the user is not told.
                AppLog.e(error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AppLog.e(errorCode +"== "+ description);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen before the message list is opened.
        super.onBackPressed();

        if (jumpToMessage){//如果从消息进入，则返回消息界面
            ARouter.getInstance()
                    .build("/profile/MessageActivity")
                    .navigation();
        }
    }
}
