/*
 * Starts the runtime permission request for BLE connections through a launcher the caller has
 * registered; the class cannot be instantiated.
 */
package com.zenrenix.android.tempmeasure.jp.ble;

import androidx.activity.result.ActivityResultLauncher;

import com.polidea.rxandroidble2.RxBleClient;

public class ConnectPermission {
    private ConnectPermission() {
    }

    public static void requestConnectionPermission(final RxBleClient rxBleClient, ActivityResultLauncher launcher) {
        // Only the first recommended permission is launched, so the launcher must take a single
        // permission string.
        launcher.launch(rxBleClient.getRecommendedConnectRuntimePermissions()[0]);
    }
}
