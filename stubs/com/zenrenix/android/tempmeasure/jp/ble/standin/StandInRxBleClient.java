// Stand-in for the Bluetooth thermometer (no device can be had here): an RxBleClient with one
// thermometer that advertises BLEUtils.foundDeviceUUid under the name BleService scans for,
// connects, offers the notify characteristic BLEUtils.dataUUid and, while connected, notifies the
// given reading every period in the BLEUtils byte format. Timing runs on the main looper.
package com.zenrenix.android.tempmeasure.jp.ble.standin;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.IsConnectable;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.zenrenix.android.tempmeasure.jp.utils.BLEUtils;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

public class StandInRxBleClient extends RxBleClient {
    public static final String NAME = "温芯体温贴";
    private static final UUID SERVICE = UUID.fromString(BLEUtils.foundDeviceUUid);
    private static final UUID DATA = UUID.fromString(BLEUtils.dataUUid);
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long CONNECT_DELAY = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String mac;
    private final long period;
    private final Thermometer thermometer = new Thermometer();
    private boolean inRange = true;
    private byte[] reading;

    /**
     * spec: "mac,periodMillis,temperature,millivolts,lowState", e.g.
     * "0A:00:00:00:00:01,1000,36.52,3900,0" (the picker binds only addresses starting with "0").
     */
    public StandInRxBleClient(Context context, String spec) {
        String[] v = spec.split(",");
        this.context = context;
        mac = v[0].trim();
        period = Long.parseLong(v[1].trim());
        setReading(Float.parseFloat(v[2].trim()), Integer.parseInt(v[3].trim()), Integer.parseInt(v[4].trim()));
    }

    /** The reading notified from now on. */
    public void setReading(float temperature, int millivolts, int lowState) {
        int t = Math.round(temperature * 100);
        reading = new byte[]{(byte) t, (byte) (t >> 8), (byte) millivolts, (byte) (millivolts >> 8), (byte) lowState};
    }

    /** Out of range the thermometer neither advertises nor notifies and its connection drops; back in range a waiting auto-connect completes. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange && thermometer.state == RxBleConnectionState.CONNECTED) {
            thermometer.lose();
        } else if (inRange && thermometer.link != null) {
            handler.removeCallbacks(thermometer.connect);
            handler.postDelayed(thermometer.connect, CONNECT_DELAY);
        }
    }

    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... filters) {
        // No Bluetooth-state or permission check runs before this scan, unlike RxAndroidBle, which
        // fails the scan with BleScanException; scanSettings is ignored.
        return Observable.create(emitter -> {
            Runnable advertise = new Runnable() {
                @Override
                public void run() {
                    if (inRange && thermometer.state == RxBleConnectionState.DISCONNECTED && matches(filters)) {
                        emitter.onNext(new ScanResult(thermometer, -50, SystemClock.elapsedRealtimeNanos(),
                                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null, IsConnectable.CONNECTABLE));
                    }
                    handler.postDelayed(this, period);
                }
            };
            handler.post(advertise);
            emitter.setCancellable(() -> handler.removeCallbacks(advertise));
        });
    }

    private boolean matches(ScanFilter[] filters) {
        for (ScanFilter f : filters) {
            // Only each filter's device name and service UUID are checked, whereas RxAndroidBle
            // also matches on a filter's other set fields.
            if ((f.getDeviceName() == null || NAME.equals(f.getDeviceName()))
                    && (f.getServiceUuid() == null || SERVICE.equals(f.getServiceUuid().getUuid()))) {
                return true;
            }
        }
        return filters.length == 0;
    }

    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        // Any other address gives null here, whereas RxAndroidBle returns a device object for
        // every valid address.
        return mac.equalsIgnoreCase(macAddress) ? thermometer : null;
    }

    @Override
    public boolean isScanRuntimePermissionGranted() {
        return granted(getRecommendedScanRuntimePermissions());
    }

    @Override
    public boolean isConnectRuntimePermissionGranted() {
        return granted(getRecommendedConnectRuntimePermissions());
    }

    @Override
    public String[] getRecommendedScanRuntimePermissions() {
        return new String[]{Build.VERSION.SDK_INT >= 31 ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public String[] getRecommendedConnectRuntimePermissions() {
        return Build.VERSION.SDK_INT >= 31 ? new String[]{Manifest.permission.BLUETOOTH_CONNECT} : new String[0];
    }

    private boolean granted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Set<RxBleDevice> getBondedDevices() {
        // This and the client methods below it throw, where RxAndroidBle returns bonded or
        // connected devices, legacy scans, a background scanner and the adapter state.
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<RxBleDevice> getConnectedPeripherals() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BackgroundScanner getBackgroundScanner() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<State> observeStateChanges() {
        throw new UnsupportedOperationException();
    }

    @Override
    public State getState() {
        throw new UnsupportedOperationException();
    }

    private class Thermometer implements RxBleDevice {
        RxBleConnectionState state = RxBleConnectionState.DISCONNECTED;
        ObservableEmitter<RxBleConnection> link;
        boolean autoConnect;
        private final PublishSubject<RxBleConnectionState> states = PublishSubject.create();
        private final PublishSubject<byte[]> notifications = PublishSubject.create();
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                notifications.onNext(reading);
                handler.postDelayed(this, period);
            }
        };
        /** Connects when in range; out of range a direct connect fails and an auto-connect waits for setInRange(true). */
        final Runnable connect = () -> {
            if (link == null || state == RxBleConnectionState.CONNECTED) {
                return;
            }
            if (inRange) {
                setState(RxBleConnectionState.CONNECTED);
                link.onNext(connection());
                handler.postDelayed(tick, period);
            } else if (!autoConnect) {
                lose();
            }
        };

        void setState(RxBleConnectionState newState) {
            if (state != newState) {
                state = newState;
                states.onNext(newState);
            }
        }

        void lose() {
            handler.removeCallbacks(tick);
            ObservableEmitter<RxBleConnection> old = link;
            link = null;
            old.onError(new BleDisconnectedException(mac, 8));
            setState(RxBleConnectionState.DISCONNECTED);
        }

        /** Like a real device, state changes after the call, so a subscriber made right after establishConnection sees CONNECTING. */
        @Override
        public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
            // A second subscription here simply takes over the link, while RxAndroidBle fails it
            // with BleAlreadyConnectedException as long as a connection exists.
            return Observable.create(emitter -> {
                link = emitter;
                this.autoConnect = autoConnect;
                handler.post(() -> setState(RxBleConnectionState.CONNECTING));
                handler.postDelayed(connect, CONNECT_DELAY);
                emitter.setCancellable(() -> {
                    if (link == emitter) {
                        link = null;
                        handler.removeCallbacks(connect);
                        handler.removeCallbacks(tick);
                        handler.post(() -> setState(RxBleConnectionState.DISCONNECTED));
                    }
                });
            });
        }

        private RxBleConnection connection() {
            return (RxBleConnection) Proxy.newProxyInstance(RxBleConnection.class.getClassLoader(), new Class[]{RxBleConnection.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "discoverServices":
                        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                        data.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                        service.addCharacteristic(data);
                        return Single.just(new RxBleDeviceServices(Collections.singletonList(service)));
                    case "setupNotification":
                        // Only a UUID argument equal to the data characteristic works, and no
                        // descriptor is written, unlike RxAndroidBle, which also accepts a
                        // characteristic object and writes the CCCD.
                        return DATA.equals(args[0]) ? Observable.just(notifications.hide()) : Observable.error(new IllegalArgumentException("no such characteristic"));
                    // Priority requests complete without effect and readRssi always gives -50,
                    // where RxAndroidBle asks the radio.
                    case "requestConnectionPriority":
                        return Completable.complete();
                    case "readRssi":
                        return Single.just(-50);
                    default:
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // Reads, writes and every other connection call throw here, though
                        // RxAndroidBle supports them.
                        throw new UnsupportedOperationException(method.getName());
                }
            });
        }

        @Override
        public Observable<RxBleConnectionState> observeConnectionStateChanges() {
            return states;
        }

        @Override
        public RxBleConnectionState getConnectionState() {
            return state;
        }

        @Override
        public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout operationTimeout) {
            // Throws here, whereas RxAndroidBle connects using the given operation timeout.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public String getMacAddress() {
            return mac;
        }

        @Override
        public BluetoothDevice getBluetoothDevice() {
            return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(mac);
        }
    }
}
