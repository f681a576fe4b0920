/*
 * Starts the BLE service, binds it to an activity, and forwards per-baby connect and monitor
 * commands to the service's binder. startBleService starts the service and then binds the calling
 * activity through one shared static connection. onServiceConnected stores the binder and service
 * in static fields. The turn and monitor methods call that stored binder, so they only work after
 * the connection callback has arrived.
 */
package com.zenrenix.android.tempmeasure.jp.ble;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.service.BleService;

public class BLEManager {
    private static BleService service;
    /**
     * Set only in onServiceConnected, which the system delivers after bindService returns; until
     * then it is null.
     */
    private static BleService.BleServiceBinder binder;

    private static final ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder=(BleService.BleServiceBinder) iBinder;
            service=binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {}
    };

    public static void startBleService(Activity activity){
        Intent intent=new Intent(App.instance.getApplicationContext(),BleService.class);
        // From Android 8.0 (API 26) a service started this way must call startForeground soon
        // after it starts, or the platform stops it.
        if (Build.VERSION_CODES.O<=Build.VERSION.SDK_INT){
            App.instance.getApplicationContext().startForegroundService(intent);
        }else{
            App.instance.getApplicationContext().startService(intent);
        }

        // The service is started through the application context but bound through the activity.
        // BIND_ABOVE_CLIENT tells the system to treat the service as more important than this
        // activity.
        activity.bindService(intent, connection,Context.BIND_ABOVE_CLIENT);
    }

    /**
     * Releases the binding startBleService made for this activity; call it when the activity ends.
     * One connection serves every activity, and one unbind releases all of an activity's binds.
     */
    public static void unbindBleService(Activity activity){
        activity.unbindService(connection);
    }
    public static void turnOn(String babyId){
        binder.startConnect(babyId);
    }
    public static void turnOff(String babyId){
        binder.stopConnect(babyId);
    }
    public static void turnOffAll(){
        binder.turnOffAll();
    }
    public static void startMonitor(String babyId){
        binder.startMonitor(babyId);
    }
    public static void stopMonitor(String babyId){
        binder.stopMonitor(babyId);
    }
}
