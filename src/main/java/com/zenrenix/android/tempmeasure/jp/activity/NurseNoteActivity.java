/*
 * Shows a static text screen. onCreate inflates the layout and binds the toolbar and two text
 * views through ButterKnife, then initView sets up the toolbar and fills the content view. The
 * content is a fixed multi-paragraph string built into the code, so nothing is loaded from storage
 * or the network. The screen keeps no state beyond its views.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrenix.android.tempmeasure.jp.R;

/**
 * Shows one block of fixed text. tvTitle is bound but never written here, so it keeps whatever
 * text the layout gives it.
 */
public class NurseNoteActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nurse_activity_nurse_note);
        // Binding must come after setContentView because it looks the views up in the inflated
        // layout. If initView ran before binding, it would find the fields still null.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setSupportActionBar(toolbar);
        // The layout's own title view stands in for the action bar title, so the default title is
        // hidden. getSupportActionBar is non-null here only because setSupportActionBar ran just
        // before it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.utils_fanhui);
        // The navigation arrow closes this screen directly instead of going to a declared parent
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The text is set in code, not from a string resource, so it does not change with the
        // app's locale resources. Each "\n" ends a line, and "\n\n" leaves a blank line after the
        // second paragraph, before the numbered items.
        tvContent.setText(
                "\u53d1\u70ed\u65e2\u662f\u4e00\u79cd\u75be\u75c5\u75c7\u72b6\uff0c\u53c8\u662f\u673a\u4f53\u6297\u611f\u67d3\u7684\u4fdd\u62a4\u6027\u53cd\u5e94\u3002\u5f53\u673a\u4f53\u53d7\u5230\u5916\u6765\u75c5\u539f\u5fae\u751f\u7269\u7684\u4fb5\u88ad\u6216\u4f53\u5185\u67d0\u4e9b\u7269\u8d28\u91ca\u653e\u589e\u52a0\uff0c\u4ea7\u751f\u53d1\u70ed\u6548\u5e94\u65f6\uff0c\u4f53\u6e29\u8c03\u8282\u4e2d\u67a2\u5c06\u4f53\u6e29\u8c03\u5b9a\u70b9\u4e0a\u79fb\uff0c\u5f15\u8d77\u8840\u6db2\u5faa\u73af\u52a0\u5feb\u3001\u9aa8\u9abc\u808c\u6536\u7f29\u7b49\uff0c\u4f7f\u8eab\u4f53\u4ea7\u70ed\u3002\n" +
                        "\u7528\u6237\u7684\u6301\u7eed\u9ad8\u70ed\u53ef\u80fd\u589e\u52a0\u5fc3\u80ba\u8d1f\u62c5\uff0c\u635f\u4f24\u7ec6\u80de\u3001\u5668\u5b98\u529f\u80fd\uff0c\u8bf1\u53d1\u8fc7\u5ea6\u514d\u75ab\u53cd\u5e94\u53ca\u60ca\u53a5\u7b49\u3002\u7269\u7406\u964d\u6e29\u662f\u9ad8\u70ed\u60a3\u8005\u9664\u836f\u7269\u6cbb\u7597\u5916\uff0c\u6700\u7b80\u6613\u3001\u6709\u6548\u3001\u5b89\u5168\u7684\u964d\u6e29\u65b9\u6cd5\u3002\n\n" +
                        "\uff081\uff09\u9ad8\u70ed\u4f34\u6709\u754f\u5bd2\u7684\u7528\u6237\uff1b\u6709\u51fa\u8840\u503e\u5411\u7684\u88ab\u6d4b\u4eba\uff0c\u5982\u767d\u8840\u75c5\u53ca\u5176\u5b83\u8840\u6db2\u75c5\u7b49\u7981\u7528\u64e6\u6d74\u3002\n" +
                        "\uff082\uff09\u964d\u6e29\u8981\u638c\u63e1\u9002\u5ea6\uff0c\u4e00\u822c\u964d\u81f338\u2103\u5de6\u53f3\u5373\u53ef\uff0c\u5e76\u6ce8\u610f\u5bc6\u5207\u89c2\u5bdf\u7528\u6237\u60c5\u51b5\uff0c\u4ee5\u9632\u964d\u6e29\u8fc7\u5feb\uff0c\u8fc7\u4f4e\u5f15\u8d77\u865a\u8131\u3002\n" +
                        "\uff083\uff09\u5982\u679c\u7269\u7406\u964d\u6e29\u6548\u679c\u4e0d\u6ee1\u610f\uff0c\u53ef\u9002\u5f53\u914d\u5408\u836f\u7269\u964d\u6e29\u3002\n" +
                        "\uff084\uff09\u964d\u6e29\u8fc7\u7a0b\u4e2d\uff0c\u638c\u63e1\u597d\u7528\u6237\u7684\u6db2\u4f53\u51fa\u5165\u91cf\uff0c\u7ef4\u6301\u597d\u6c34\uff0c\u7535\u89e3\u8d28\u3002\n" +
                        "\uff085\uff09\u8fd0\u7528\u7269\u7406\u964d\u6e2930\u5206\u949f\u540e\u8981\u6d4b\u91cf\u4f53\u6e29\uff0c\u8981\u65f6\u65f6\u523b\u523b\u89c2\u5bdf\u7528\u6237\u7684\u547c\u5438\u3001\u8109\u640f\u3001\u795e\u5fd7\u7b49\u53d8\u5316\u3002\n");
    }
}
