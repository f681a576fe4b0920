/*
 * Resets navigation to a single screen. It starts the target activity as the root of a cleared
 * task, then posts a CloseActivityEvent naming that class so other open activities that receive
 * the event can close themselves.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.content.Intent;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.activity.BabyInfoActivity;
import com.zenrenix.android.tempmeasure.jp.activity.LoginActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面跳转：打开的页面作为新任务启动，其他页面由 CloseActivityEvent 关闭（BaseActivity 接收）
 */
public class ActivityUtils {

    /**
     * 登录失效：清除登录状态（user_id、auth_token），只留登录页
     */
    public static void loginExpaired() {
        // The stored user id and token are overwritten before the login screen starts, so that
        // screen sees the reset values.
        SPUtils.getInstance().put("user_id", 0);
        SPUtils.getInstance().put("auth_token", "");
        start(new Intent(App.instance, LoginActivity.class));
        onlyLoginOpen();
    }

    /**
     * 没有宝宝信息：只留宝宝信息页（注册渠道，填完进入首页）
     */
    public static void babyInfoExpaired() {
        Intent intent = new Intent(App.instance, BabyInfoActivity.class);
        // The channel extra tells the baby info screen which code path it was opened from.
        intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_REGISTER.getCode());
        start(intent);
        onlyBabyInfoOpen();
    }

    /**
     * 进入首页，只留首页
     */
    public static void enterMain() {
        start(new Intent(App.instance, MainActivity.class));
        // Posted after the start so the other open pages close while the main screen is launching.
        EventBus.getDefault().post(new EventBusBeans.CloseActivityEvent(MainActivity.class));
    }

    /**
     * 关闭登录页以外的页面
     */
    public static void onlyLoginOpen() {
        EventBus.getDefault().post(new EventBusBeans.CloseActivityEvent(LoginActivity.class));
    }

    /**
     * 关闭宝宝信息页以外的页面
     */
    public static void onlyBabyInfoOpen() {
        EventBus.getDefault().post(new EventBusBeans.CloseActivityEvent(BabyInfoActivity.class));
    }

    /**
     * App.instance is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to start from it.
     * FLAG_ACTIVITY_CLEAR_TASK drops the task's existing activities so the target becomes its
     * root.
     */
    private static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.instance.startActivity(intent);
    }
}
