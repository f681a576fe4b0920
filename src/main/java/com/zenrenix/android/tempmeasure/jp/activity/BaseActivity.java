/*
 * Base class for the app's activities. Each instance registers on the default EventBus in
 * onCreate, and in onDestroy it unregisters and disposes its own Rx subscriptions. Subclasses
 * share a scheduler provider and get a dp-to-pixel helper and window dimming. A subscriber
 * finishes the activity on a close event unless its class is listed to stay.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrenix.android.tempmeasure.jp.http.schedulers.BaseSchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.http.schedulers.SchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.utils.EventBusBeans;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

import io.reactivex.disposables.CompositeDisposable;

public class BaseActivity extends AppCompatActivity {
    protected BaseSchedulerProvider schedulerProvider = SchedulerProvider.getInstance();
    /**
     * Per-screen subscriptions, cleared in onDestroy; App.mDisposable is the app-wide counterpart
     * that is not tied to a screen.
     */
    protected CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching a dying activity; clear
        // disposes every pending subscription but leaves the container usable.
        EventBus.getDefault().unregister(this);
        mDisposable.clear();
        super.onDestroy();
    }

    /**
     * 关闭其他的activity：不在保留列表里的都关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(EventBusBeans.CloseActivityEvent event) {
        // Class objects are compared exactly, so a subclass of a listed activity is still
        // finished.
        if (!Arrays.asList(event.getActivityNotClose()).contains(getClass())) {
            finish();
        }
    }

    public int dip2px(int dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setScreenBgDarken() {
        setScreenAlpha(0.5f);
    }

    public void setScreenBgLight() {
        setScreenAlpha(1f);
    }

    private void setScreenAlpha(float alpha) {
        // The alpha applies to the whole window, not just its background, and the change only
        // takes effect once the attributes are set back on the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
