/*
 * Lets the user type a suggestion and send it to the server as feedback. onCreate binds the views
 * and sets up a toolbar whose back arrow closes the screen. The relabelled menu action calls
 * sendFeedback, which builds the request and shows a wait dialog while it runs. On success it
 * closes the screen, and on error it shows a network message only for requests that got no answer.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.http.Exception.CustomException;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.FeedbackReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.AppUtils;
import com.zenrenix.android.tempmeasure.jp.utils.DeviceUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.kongzue.dialogx.dialogs.WaitDialog;

import io.reactivex.disposables.Disposable;

public class SuggestActivity extends BaseActivity {

    private String TAG = SuggestActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_suggextion)
    EditText mSuggestion;

    /**
     * Shared by overlapping sends: at most one dialog is open at a time, and the field is reset to
     * null on dismissal so the next send can open a new one.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_suggest);
        // Must follow setContentView, because binding looks up toolbar, tvTitle and mSuggestion in
        // the inflated layout.
        ButterKnife.bind(this);
        init();
    }

    /**
     * 初始化View与事件
     */

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.utils_fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText(R.string.profile_suggestion);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The base menu's action1 item is relabelled as the send action each time the menu is
        // prepared.
        menu.findItem(R.id.action1).setTitle(R.string.send);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so selecting any menu item sends the feedback.
        sendFeedback();
        return true;
    }

    /**
     * 发送反馈
     */

    private void sendFeedback() {
        // Only zero-length text is rejected, and silently; text made only of spaces passes and is
        // sent as typed.
        if (TextUtils.isEmpty(mSuggestion.getText().toString())) {
            return;
        }
        FeedbackReq req = new FeedbackReq();
        req.setAppVersion(AppUtils.getAppVersionName());
        req.setOs_type(DeviceUtils.getDeviceInfo());
        req.setFeed_back(mSuggestion.getText().toString());
        // Contact and token come from stored preferences under phone and auth_token, not from
        // anything entered on this screen.
        req.setContact(SPUtils.getInstance().getString("phone"));
        req.setToken(SPUtils.getInstance().getString("auth_token"));
        Disposable disposable = NetWorkManager.getRequest().feedback(req)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .doOnSubscribe(disposable1 -> {
                    // Checking for an open dialog stops a second tap during a running send from
                    // stacking another dialog on top.
                    if (waitDialog == null) {
                        waitDialog = WaitDialog.show(getString(R.string.loading));
                    }
                })
                .doFinally(() -> {
                    // a second send may finish after the first one closed the dialog
                    if (waitDialog != null) {
                        waitDialog.doDismiss();
                        waitDialog = null;
                    }
                })
                .subscribe(o -> {
                    ToastUtls.show(getString(R.string.tip_success_feedback));
                    finish();
                }, e -> {
                    Log.d(TAG, e.toString());
                    // ResponseTransformer shows the server's answers; a request that got none shows the network message
                    if (CustomException.isUnanswered(e)) {
                        ToastUtls.show(getString(R.string.network_error));
                    }
                });
        // Adding the subscription to mDisposable puts it in the container owned by the base
        // activity.
        mDisposable.add(disposable);
    }

}
