/*
 * Collects free-text feedback and sends it when the toolbar's send item is tapped. getLayoutId,
 * initViews and initData are hooks of the base activity; here they supply the layout, look up the
 * input box and install the title and the send item. submitFeedback builds a request from the
 * typed text, the app version, the OS type, a stored phone number and the session token, then
 * posts it. A 200 reply shows its message in a dialog whose confirm button closes the screen; any
 * other reply goes through the base callback handling and then a toast.
 */
package com.zenrenix.android.profilelib.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenrenix.android.baselib.dialog.AlertDialogBuilder;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.utils.DeviceUtils;
import com.zenrenix.android.baselib.utils.SpUtils;
import com.zenrenix.android.baselib.common.UserSession;
import com.zenrenix.android.baselib.common.ApiClient;
import com.zenrenix.android.baselib.toast.ToastUtils;
import com.zenrenix.android.baselib.utils.AppVersionUtils;
import com.zenrenix.android.baselib.http.client.BaseCallback;
import com.zenrenix.android.baselib.http.request.FeedbackReq;
import com.zenrenix.android.baselib.http.response.BaseModel;
import com.zenrenix.android.baselib.http.response.FeedbackResp;
import com.zenrenix.android.profilelib.R;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity {

    /**
     * Holds the text typed by the user; it is read twice at submit time, once for the emptiness
     * check and once for the request body.
     */
    private EditText suggestInput;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_suggest;
    }

    @Override
    protected void initViews() {
        super.initViews();
        suggestInput = findViewById(R.id.et_suggextion);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("意见反馈");
        setMenuItem("发送", new OnMenuItemListener() {
            @Override
            public void onMenuItemClick(int menuItemId) {
                submitFeedback();
            }
        });
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        // An empty box does nothing, with no message to the user; text of only spaces is not empty
        // for TextUtils.isEmpty and is sent.
        if (!TextUtils.isEmpty(suggestInput.getText().toString())) {
            FeedbackReq req = new FeedbackReq();
            req.setAppVersion(AppVersionUtils.getAppVersion());
            req.setOs_type(DeviceUtils.getOsType());
            req.setFeed_back(suggestInput.getText().toString());
            // The contact comes from the preference key "phone"; whatever the store returns for a
            // missing key is sent as is.
            req.setContact(SpUtils.getInstance().getString("phone"));
            req.setToken(UserSession.token);
            ApiClient.post("feedback", req, new BaseCallback() {
                @Override
                protected void on200Resp(BaseModel baseModel) {
                    // Both handlers cast the reply to FeedbackResp, so the model delivered for
                    // this endpoint must be that type or the cast throws.
                    showSuccess((FeedbackResp) baseModel);
                }

                @Override
                protected void onNon200Resp(BaseModel baseModel) {
                    showFailure((FeedbackResp) baseModel);
                }

                protected void showSuccess(FeedbackResp resp) {
                    new AlertDialogBuilder(SuggestActivity.this)
                            .setMessage(resp.getMsg())
                            .setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing only on confirm lets the user read the server
                                    // message before leaving.
                                    finish();
                                }
                            }).show();
                }

                protected void showFailure(FeedbackResp resp) {
                    // The base non-200 handling runs first, then the server message is shown as a
                    // toast.
                    super.onNon200Resp(resp);
                    ToastUtils.showToast(SuggestActivity.this, resp.getMsg());
                }
            });
        }
    }
}
