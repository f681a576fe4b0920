/*
 * Asks for the BLE scan runtime permission, turns Bluetooth on, and reads the permission result.
 * Both request methods ask only for the first permission RxBleClient recommends.
 * isScanPermissionGranted accepts any recommended permission, but only for this class's private
 * request code.
 */
package com.zenrenix.android.tempmeasure.jp.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;

import com.zenrenix.android.tempmeasure.jp.App;
import com.polidea.rxandroidble2.RxBleClient;

public class ScanPermission {
    private ScanPermission() {
    }

    /**
     * Links requestPermissions to isScanPermissionGranted; a result with any other code is
     * reported as not granted.
     */
    private static final int REQUEST_PERMISSION_BLE_SCAN = 9358;

    public static void requestScanPermission(final Activity activity, final RxBleClient rxBleClient) {
        // Only index 0 of the recommended array is requested; an empty array would throw
        // ArrayIndexOutOfBoundsException here.
        ActivityCompat.requestPermissions(
                activity,
                new String[]{rxBleClient.getRecommendedScanRuntimePermissions()[0]},
                REQUEST_PERMISSION_BLE_SCAN
        );
    }
    public static void requestScanPermission(final RxBleClient rxBleClient,ActivityResultLauncher launcher){
        launcher.launch(rxBleClient.getRecommendedScanRuntimePermissions()[0]);
    }
    public static void requestBLEnable(ActivityResultLauncher<Intent> launcher){
        // The adapter's enable() is tried first; only when it returns false does the launcher show
        // the system enable dialog.
        if (!((BluetoothManager)App.instance.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable()){
            Intent i=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            launcher.launch(i);
        }
    }
    public static boolean isScanPermissionGranted(int requestCode, String[] permissions, int[] grantResults, final RxBleClient rxBleClient) {
        switch (requestCode) {
            case REQUEST_PERMISSION_BLE_SCAN:
                break;
            default:
                return false;
        }

        // Example: permissions [A, B] with grants [DENIED, GRANTED], and B recommended, gives true
        // at i = 1. It returns false when no recommended permission is granted, including when the
        // arrays are empty.
        for (int i = 0; i < permissions.length; i++) {
            for (String scanPermission : rxBleClient.getRecommendedScanRuntimePermissions()) {
                if (permissions[i].equals(scanPermission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
