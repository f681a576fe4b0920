/*
 * Process-wide static maps of device status and of temperature-reading lists, each keyed by a
 * string.
 */
package com.zenrenix.android.tempmeasure.jp.ble;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleDeviceStatus {
    public static Map<String, DeviceStatus> deviceStatusMap=new HashMap<>();

    public static Map<String,List<DeviceTemp>> dataList=new HashMap<>();
}
