package com.zenrenix.android.tempmeasure.jp.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.ble.standin.StandInRxBleClient;
import com.zenrenix.android.tempmeasure.jp.service.BleService;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrenix.android.tempmeasure.jp.MyActivityLifecycleHandler;
import com.zenrenix.android.tempmeasure.jp.ble.BleDeviceStatus;
import com.zenrenix.android.tempmeasure.jp.utils.AlarmPermissionUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** A phone with Bluetooth and location on, a stand-in thermometer near it and an account on the replacement server. */
final class Phone {
    static final String MAC = "0A:00:00:00:00:01";
    final App app = (App) RuntimeEnvironment.getApplication();
    final Backend backend;
    final StandInRxBleClient thermometer;
    final String phone = Backend.newPhone();
    final String babyId = UUID.randomUUID().toString();
    String token;

    /**
     * The activities now between onStart and onStop, kept by the callbacks registered in the
     * constructor.
     */
    private final List<Activity> started = new ArrayList<>();

    Phone(String reading) throws Exception {
        backend = Backend.start();
        // Robolectric keeps static state between the tests of a class (the system would start a new process)
        set(MyActivityLifecycleHandler.class, "started", 0);
        set(AlarmPermissionUtils.class, "receiver", null);
        set(EventBus.class, "defaultInstance", null);
        // Device status and buffered data are static maps and lists, so they are emptied before
        // each fixture.
        BleDeviceStatus.deviceStatusMap.clear();
        BleDeviceStatus.dataList.clear();
        BleService.stopNotifyAll();
        // Clears RxJava hooks that an earlier test may have installed.
        RxJavaPlugins.reset();
        // Tracks started activities for home; the callbacks the tests do not need are left empty.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                started.add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started.remove(activity);
            }

            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        // Granted up front so the app's permission checks pass without showing prompts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowAlarmManager.setAutoSchedule(true);
        thermometer = new StandInRxBleClient(app, MAC + ",1000," + reading + ",3900,0");
        App.rxBleClient = thermometer;
    }

    /** Registers on the server with one baby (bound to the thermometer when macid is given). */
    Phone account(String macid) throws Exception {
        // The token is kept in the field, so account must run before post calls that need it.
        token = backend.register(phone, "abc123").get("token").getAsString();
        JSONObject baby = new JSONObject().put("token", token).put("baby_id", babyId).put("nick_name", "小米")
                .put("gender", 0).put("birthday", "2024-01-01").put("weight", "5.0").put("height", 60);
        // A null macid leaves the baby unbound, for tests that start without a paired thermometer.
        if (macid != null) baby.put("macid", macid);
        post("baby/addOrUpdateBaby", baby);
        return this;
    }

    /** Launches the app, logs in and returns MainActivity after its services started. */
    Activity login() {
        Activity main = Host.signIn(phone, "abc123");
        idle();
        return main;
    }

    /** The user presses Home: every started activity pauses and stops. */
    void home() {
        // The loop runs over a copy because onActivityStopped removes activities from started
        // during the loop.
        for (Activity a : new ArrayList<>(started)) {
            // Only resumed activities are paused first, so none is paused twice before it stops.
            if (((LifecycleOwner) a).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            }
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        }
        idle();
    }

    /**
     * Sets a static field by reflection, so field must be static; passing null as the target fails
     * for instance fields.
     */
    private static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Drags the switch of HomeFragment down to open it. */
    static void drag(Activity main) {
        View knob = main.findViewById(R.id.iv_state);
        // 140 dp in pixels: at density 2.625, for example, 367.5 rounds to 368.
        int dy = Math.round(140 * main.getResources().getDisplayMetrics().density);
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The drag moves in two steps, to 20 px short of the full distance and then to the full
        // one, running the looper between them so each move is handled before the next.
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + dy - 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and waits for the app's other threads) until the condition holds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with a 50 ms sleep, about five seconds in all, and returns false
        // instead of throwing when the condition never holds.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Gives the app's requests to the local server time to complete. */
    static void waitForServer() throws InterruptedException {
        // A fixed wait of about one second, run as 20 looper passes, with no condition to stop it
        // sooner.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    JSONObject post(String path, JSONObject body) throws Exception {
        // Converts the org.json body to a Gson object for Backend.post, and turns the reply back
        // into org.json for the callers.
        return new JSONObject(backend.post(path, new Gson().fromJson(body.toString(), JsonObject.class)).toString());
    }
}
