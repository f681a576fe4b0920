/*
 * Groups small mutable holder classes, each carrying the data for one kind of notification: a baby
 * id, a Bluetooth device, a connection status or error, a scan flag, a notify type with an
 * optional temperature, or a device reading. None of them checks or copies what it is given. A
 * getter returns the exact reference stored by the constructor or by the last setter, so any
 * holder that reaches several receivers can be changed by each of them. Classes without a
 * constructor keep every field null until a setter fills it.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.bluetooth.BluetoothDevice;

import com.zenrenix.android.tempmeasure.jp.ble.DeviceStatus;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceTemp;

/**
 * Only a namespace: every nested class is static, so each can be created without an EventBusBeans
 * instance.
 */
public class EventBusBeans {

    /**
     * 关闭其他的activity
     */
    public static class CloseActivityEvent {
        /**
         * Classes listed here are the ones left out of the close request. An event built with no
         * arguments carries a zero-length array, not null, but the setter can still store null.
         */
        private Class[] activityNotClose;

        /**
         * Java packs the varargs into a new array, so passing A.class and B.class stores a
         * two-element array. Passing an existing Class[] stores that very array.
         */
        public CloseActivityEvent(Class... activityNotClose) {
            this.activityNotClose = activityNotClose;
        }

        public Class[] getActivityNotClose() {
            return activityNotClose;
        }

        public void setActivityNotClose(Class[] activityNotClose) {
            this.activityNotClose = activityNotClose;
        }
    }

    /**
     * There is no constructor, so babyId stays null until setBabyId is called.
     */
    public static class SwitchBabyEvent {
        private String babyId;

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }
    }

    /**
     * Same shape as SwitchBabyEvent but a distinct type, so a receiver tells the two apart by
     * class alone.
     */
    public static class DeleteBabyEvent {
        private String babyId;

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }

        public String getBabyId() {
            return babyId;
        }
    }

    /**
     * Wraps one BluetoothDevice reference, stored as given, null included.
     */
    public static class ScanDeviceEvent {
        private BluetoothDevice bluetoothDevice;

        public ScanDeviceEvent(BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        public BluetoothDevice getBluetoothDevice() {
            return bluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }
    }

    /**
     * 设备当前连接状态
     */
    public static class DeviceStatusEvent {
        private String babyId;
        private Enums.DeviceConnectStatus connectStatus;
        /**
         * This is a boxed Boolean, and the two-argument constructor leaves it null. Unboxing
         * getReconnect() into a boolean without a null check throws NullPointerException.
         */
        private Boolean isReconnect;

        public Boolean getReconnect() {
            return isReconnect;
        }

        public void setReconnect(Boolean reconnect) {
            isReconnect = reconnect;
        }

        public DeviceStatusEvent(String babyId, Enums.DeviceConnectStatus connectStatus, Boolean isReconnect) {
            this.babyId = babyId;
            this.connectStatus = connectStatus;
            this.isReconnect = isReconnect;
        }

        /**
         * Leaves isReconnect null, which is not the same as passing Boolean.FALSE to the
         * three-argument constructor.
         */
        public DeviceStatusEvent(String babyId, Enums.DeviceConnectStatus connectStatus) {
            this.babyId = babyId;
            this.connectStatus = connectStatus;
        }

        public Enums.DeviceConnectStatus getConnectStatus() {
            return connectStatus;
        }

        public void setConnectStatus(Enums.DeviceConnectStatus connectStatus) {
            this.connectStatus = connectStatus;
        }

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }
    }

    /**
     * Holds the DeviceStatus reference itself; the constructor and setter assign it without
     * copying.
     */
    public static class DeviceDataEvent {
        private DeviceStatus deviceStatus;

        public DeviceStatus getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(DeviceStatus deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public DeviceDataEvent(DeviceStatus deviceStatus) {
            this.deviceStatus = deviceStatus;
        }
    }

    public static class ScanStatusEvent {
        /**
         * This is a primitive boolean, so unlike the reconnect flag it can never be null. The
         * constructor sets it together with the baby id.
         */
        private boolean isScanning;
        private String babyId;

        public ScanStatusEvent(boolean isScanning, String babyId) {
            this.isScanning = isScanning;
            this.babyId = babyId;
        }

        public boolean isScanning() {
            return isScanning;
        }

        public void setScanning(boolean scanning) {
            isScanning = scanning;
        }

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }
    }

    /**
     * Pairs a baby id with an Enums.ConnectError value; both are stored as given and either may be
     * null.
     */
    public static class DeviceConnectErrorEvent {
        private String babyId;
        private Enums.ConnectError connectError;

        public DeviceConnectErrorEvent(String babyId, Enums.ConnectError connectError) {
            this.babyId = babyId;
            this.connectError = connectError;
        }

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }

        public Enums.ConnectError getConnectError() {
            return connectError;
        }

        public void setConnectError(Enums.ConnectError connectError) {
            this.connectError = connectError;
        }


    }

    /**
     * APP通知事件
     */
    public static class NotifyEvent {
        private String babyId;
        private Enums.NotifyType notifyType;
        /**
         * This is a boxed Float, so a notification without a reading can pass null. Unboxing it to
         * float without a check throws.
         */
        private Float temp;

        public NotifyEvent(String babyId, Enums.NotifyType notifyType, Float temp) {
            this.babyId = babyId;
            this.notifyType = notifyType;
            this.temp = temp;
        }

        public Float getTemp() {
            return temp;
        }

        public void setTemp(Float temp) {
            this.temp = temp;
        }

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }

        public Enums.NotifyType getNotifyType() {
            return notifyType;
        }

        public void setNotifyType(Enums.NotifyType notifyType) {
            this.notifyType = notifyType;
        }
    }

    /**
     * 设备温度数据
     */
    public static class DeviceTempSimpleData {
        /**
         * One DeviceTemp reference, stored as given and replaceable through the setter.
         */
        private DeviceTemp deviceTemp;

        public DeviceTempSimpleData(DeviceTemp deviceTemp) {
            this.deviceTemp = deviceTemp;
        }

        public DeviceTemp getDeviceTemp() {
            return deviceTemp;
        }

        public void setDeviceTemp(DeviceTemp deviceTemp) {
            this.deviceTemp = deviceTemp;
        }
    }

    /**
     * 解绑宝宝对应的macid
     */
    public static class UnbindMacidEvent {
        /**
         * There is no constructor, so babyId is null until setBabyId runs.
         */
        private String babyId;

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }
    }
}
