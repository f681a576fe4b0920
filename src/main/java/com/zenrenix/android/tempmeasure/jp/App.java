/*
 * Builds the process-wide objects when the app starts and publishes them through static fields.
 * Other code reads them from anywhere, so they are valid only after onCreate has run.
 */
package com.zenrenix.android.tempmeasure.jp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.DialogX;
import com.polidea.rxandroidble2.RxBleClient;
import com.zenrenix.android.tempmeasure.jp.ble.standin.StandInRxBleClient;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;

import io.reactivex.disposables.CompositeDisposable;

public class App extends Application {
    public static App instance;
    public static RxBleClient rxBleClient;
    /**
     * App-wide subscriptions, such as the cloud uploads started by Baby and User, that must
     * outlive any one screen.
     */
    public static CompositeDisposable mDisposable = new CompositeDisposable();
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 没有真机时（启动命令、测试）用模拟体温计：-Dthermometer.standin=mac,周期ms,温度,电压mV,低状态
        String standIn = System.getProperty("thermometer.standin");
        rxBleClient = standIn == null ? RxBleClient.create(this) : new StandInRxBleClient(this, standIn);
        // Registered before any activity can start, so the foreground counter sees every start and
        // stop from the first screen on.
        registerActivityLifecycleCallbacks(new MyActivityLifecycleHandler());
        DBManager.setupDatabase(this);
        DialogX.init(this);
        Utils.init(this);
    }
}
