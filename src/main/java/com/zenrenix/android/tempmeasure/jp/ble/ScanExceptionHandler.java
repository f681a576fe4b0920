/*
 * Turns a failed BLE scan into a toast. Five known reasons each map to a fixed message, and any
 * other reason shows a generic failure text with the numeric reason appended.
 */
package com.zenrenix.android.tempmeasure.jp.ble;

import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;

/**
 * 扫描失败时提示原因。
 */
public class ScanExceptionHandler {
    private ScanExceptionHandler() {
    }

    public static void handleException(BleScanException exception) {
        String text;
        switch (exception.getReason()) {
            case BleScanException.BLUETOOTH_DISABLED:
                text = "请打开蓝牙";
                break;
            case BleScanException.BLUETOOTH_NOT_AVAILABLE:
                text = "本机不支持蓝牙";
                break;
            case BleScanException.LOCATION_PERMISSION_MISSING:
                text = "缺少蓝牙扫描权限";
                break;
            case BleScanException.LOCATION_SERVICES_DISABLED:
                text = "请打开位置信息服务";
                break;
            case BleScanException.UNDOCUMENTED_SCAN_THROTTLE:
                text = "扫描过于频繁，请稍后再试";
                break;
            default:
                // Keeps the raw reason code visible, so a reason with no case here can still be
                // identified from the toast.
                text = "蓝牙扫描失败（" + exception.getReason() + "）";
                break;
        }
        // Called once after the switch, so every branch, default included, shows exactly one
        // toast.
        ToastUtls.show(text);
    }
}
