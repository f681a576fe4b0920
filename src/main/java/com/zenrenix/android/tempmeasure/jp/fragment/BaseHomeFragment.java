/*
 * Base for the home tabs. It inflates the subclass's layout, then hands off to init, and lets the
 * hosting activity push state changes through abstract callbacks. The fragment registers with the
 * default EventBus in onCreate, before any view exists, and gets its activity and root view in
 * onCreateView just before init runs.
 */
package com.zenrenix.android.tempmeasure.jp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页两个标签页（HomeFragment、CurveFragment）的基类。布局取自 getLayoutId()，建好后调用 init；
 * EventBus 在 onCreate 注册。MainActivity 通过下面的回调通知切换宝宝、监护模式、停止扫描和解绑。
 */
public abstract class BaseHomeFragment extends Fragment {
    protected View view;
    protected Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering an object whose class hierarchy has no @Subscribe method,
        // so each subclass needs at least one.
        EventBus.getDefault().register(this);
    }

    /**
     * init runs here, while the fragment is still CREATED, so it may register activity-result
     * launchers.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mActivity and view are assigned before init so init can use both.
        mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutId(), container, false);
        init(savedInstanceState);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void init(Bundle savedInstanceState);

    public abstract void onSwitchBaby();

    public abstract void onStartMonitor();

    public abstract void onStopMonitor();

    public abstract void onStopScan();

    public abstract void onUnbindMacid(String babyId);
}
