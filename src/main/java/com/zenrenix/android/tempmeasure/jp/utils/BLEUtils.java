package com.zenrenix.android.tempmeasure.jp.utils;

/**
 * 体温贴的蓝牙约定。体温贴广播服务 foundDeviceUUid，数据特征 dataUUid 只发通知（不读不写）。
 * 每条通知 5 字节，多字节数值为无符号小端：
 * [0..1] 体温 × 100（℃），[2..3] 电池电压（mV），[4] 低电状态（1 = 低电）。
 * 例：36.52℃、3900mV、0 = {0x44, 0x0E, 0x3C, 0x0F, 0x00}。
 */
public class BLEUtils {
    public static final String foundDeviceUUid = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String dataUUid = "0000fff1-0000-1000-8000-00805f9b34fb";

    public static float getCharTempValue(byte[] data) {
        return uint16(data, 0) / 100f;
    }

    public static int getElectricity(byte[] data) {
        return uint16(data, 2);
    }

    public static byte getLowState(byte[] data) {
        return data[4];
    }

    private static int uint16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }
}
