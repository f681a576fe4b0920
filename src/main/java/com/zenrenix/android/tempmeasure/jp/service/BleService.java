/*
 * Keeps a sticky foreground service that talks to body-temperature patches over BLE or, in monitor
 * mode, polls a server for a baby's readings, and turns both into EventBus events. Bound clients
 * drive it through BleServiceBinder. startConnect runs a scan, onScanResult matches a scanned MAC
 * address to a baby's stored macid, and createBleConnect then wires up the connection,
 * notifications, RSSI polling and state tracking. Per-baby state lives in the static maps
 * BleDeviceStatus.deviceStatusMap and dataList, keyed by baby id, and most methods assume the
 * entry for their baby already exists. NotifyEvent handlers post system notifications and start or
 * stop per-baby looping sound or vibration, which is kept in static maps.
 */
package com.zenrenix.android.tempmeasure.jp.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.MyActivityLifecycleHandler;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.ble.BleDeviceStatus;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceStatus;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceTemp;
import com.zenrenix.android.tempmeasure.jp.ble.ScanExceptionHandler;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.DownloadTempReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.http.response.TempNew;
import com.zenrenix.android.tempmeasure.jp.http.schedulers.SchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.utils.AppUtils;
import com.zenrenix.android.tempmeasure.jp.utils.BLEUtils;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums;
import com.zenrenix.android.tempmeasure.jp.utils.EventBusBeans;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rx.ReplayingShare;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleService extends Service {

    /**
     * Static counter that sendNotify post-increments, so each alert notification gets its own id,
     * starting at 1000. The foreground notification uses id 1, which is below this range.
     */
    public static int msgId = 1000;

    /**
     * Handed to every bound client. onDestroy casts it back so it can call turnOffAll.
     */
    private final IBinder binder = new BleServiceBinder();

    /**
     * The one scan shared by all babies. startConnect disposes any previous scan before replacing
     * it, and the scan's doFinally sets this back to null.
     */
    private Disposable scanDisposable;

    /**
     * Created lazily on the first acquire and reused afterwards. Each acquire holds the CPU for at
     * most 60 s.
     */
    private PowerManager.WakeLock wakeLock;

    private String TAG = "BleService";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is posted on every start command, and it creates its own
        // channel on Android O and later. setNotificationChannel then creates the separate channel
        // that sendNotify uses. START_STICKY asks the system to recreate the service after it is
        // killed; the intent is never read, so a restart with a null intent is harmless.
        startForeground();
        setNotificationChannel();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is required for onDeviceNotifyEvent to receive NotifyEvents. It is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
        acquireWakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The scan and the devices' connections and polls would otherwise keep running into this
        // destroyed instance.
        ((BleServiceBinder) binder).turnOffAll();
        // The sound and vibration maps are static, so this stops alerts for every baby, not only
        // for those of this instance.
        stopNotifyAll();
        releaseWakeLock();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed. Alerts are silenced and the service asks to stop;
        // device connections are left to onDestroy.
        super.onTaskRemoved(rootIntent);
        stopNotifyAll();
        stopForeground(true);
        stopSelf();
    }

    /**
     * 释放Rxjava连接
     */
    private void dispose() {
        // Called from the scan's doFinally, which runs once the scan has ended or been disposed.
        // Clearing the field lets stopScan and startConnect see that no scan is active.
        scanDisposable = null;
    }

    private void onScanFailure(Throwable throwable) {
        // Scan errors reported by the BLE library go to the shared handler; any other error is
        // only logged.
        if (throwable instanceof BleScanException)
            ScanExceptionHandler.handleException((BleScanException) throwable);
        else {
            Log.w("BleService", "Scan failed", throwable);
        }
    }

    void onScanResult(ScanResult scanResult) {
        // Every matching advertisement is broadcast, whether or not it belongs to a baby, so
        // listeners see all devices that were found.
        EventBusBeans.ScanDeviceEvent scanDeviceEvent = new EventBusBeans.ScanDeviceEvent(scanResult.getBleDevice().getBluetoothDevice());
        EventBus.getDefault().post(scanDeviceEvent);

        Set<String> babyIdSet = BleDeviceStatus.deviceStatusMap.keySet();

        for (String babyId : babyIdSet) {
            DeviceStatus deviceStatus = BleDeviceStatus.deviceStatusMap.get(babyId);
            if (deviceStatus == null) {
                continue;
            }

            // Only BLE statuses that are actively scanning can start a connection from a scan
            // result.
            if (!deviceStatus.isScanning() || !deviceStatus.isBle()) {
                continue;
            }

            // The scan is in low-latency, all-matches mode, so one device is reported many times.
            // Allowing only UNCONNECT or DISCONNECTED keeps a baby that is already connecting or
            // connected from being reconnected on each report.
            if (deviceStatus.getConnectStatus() != Enums.DeviceConnectStatus.UNCONNECT.getCode()
                    && deviceStatus.getConnectStatus() != Enums.DeviceConnectStatus.DISCONNECTED.getCode()) {
                continue;
            }

            // A baby deleted while its status is still in deviceStatusMap has no row; it is skipped.
            Baby baby = DbOperationService.getByBabyId(babyId);
            if (baby == null || baby.getMacid() == null) {
                continue;
            }

            if (!baby.getMacid().equals(scanResult.getBleDevice().getMacAddress())) {
                continue;
            }

            // Passing false makes establishConnection connect directly, with autoConnect off.
            // Reconnects started by sendConnectStatusMsg pass true instead.
            createBleConnect(babyId, App.rxBleClient.getBleDevice(baby.getMacid()), false);
        }
    }

    /**
     * Monitor mode has no BLE device. It reuses the baby's status, or creates a non-BLE one if
     * none exists, marks it connecting, and starts server polling instead of a connection.
     */
    private void createMonitorConnect(String babyId) {
        DeviceStatus deviceStatus = getDeviceStatusByBabyId(babyId);
        Boolean isBle = false;

        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus(getApplicationContext(), babyId, isBle);
            BleDeviceStatus.deviceStatusMap.put(babyId, deviceStatus);
        }

        deviceStatus.setConnectStatus(Enums.DeviceConnectStatus.CONNECTTING.getCode());
        sendConnectStatusMsg(babyId, Enums.DeviceConnectStatus.CONNECTTING);

        downloadMonitorTempNew(babyId, deviceStatus);

        // Clears the scanning flag that startMonitor set, and posts ScanStatusEvent(false) so
        // listeners stop showing a scan.
        sendDeviceScaningStatusMsg(babyId, false, isBle);
    }


    /**
     * Backfills the last five minutes once and then starts the minute-by-minute poll. Polling
     * starts both when this request succeeds and when it fails.
     */
    private void downloadMonitorTempNew(String babyId, DeviceStatus deviceStatus) {
        DownloadTempReq requset = new DownloadTempReq();
        requset.setBaby_id(babyId);
        String token = SPUtils.getInstance().getString("auth_token");
        requset.setToken(token);
        // 5 * 60 * 1000 = 300,000 ms, so the request asks for readings from five minutes before
        // now onward.
        requset.setDatetime(DateUtils.getEditDate(new Date().getTime() - 5 * 60 * 1000));

        Disposable disposable = NetWorkManager.getRequest().downloadTempNew(requset)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(tempValue -> {

                    // The response is a JSON string. When it is null or empty, parsing is skipped
                    // and only polling starts.
                    if (tempValue != null && !"".equals(tempValue)) {


                        // Each parsed entry carries its own value and timestamp. The entries are
                        // fed in list order through the same path that live polled readings use.
                        List<TempNew> tempNewList = new Gson().fromJson(tempValue, new TypeToken<List<TempNew>>() {
                        }.getType());
                        for (TempNew tempNew : tempNewList
                        ) {
                            onRecieveMonitorTempData(babyId, tempNew.getV(), tempNew.getTimestamp());
                        }
                    }

                    // 之后开始每分钟轮询
                    downloadMonitorTemp(babyId, deviceStatus);
                }, thr -> {
                    Log.d(TAG, thr.toString());
                    downloadMonitorTemp(babyId, deviceStatus);
                });
        // The request is tracked in the app-wide App.mDisposable, not in the baby's DeviceStatus.
        App.mDisposable.add(disposable);
    }

    /**
     * Polls once a minute on the main thread; the first tick comes one minute after subscription.
     */
    private void downloadMonitorTemp(String babyId, DeviceStatus deviceStatus) {
        Disposable disposable = Observable.interval(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The status is read from the map again on each tick, because
                        // updateBleDeviceScaningStatus may have replaced the entry since the poll
                        // started. This local hides the method parameter, which is used only to
                        // store the disposable below.
                        DeviceStatus deviceStatus = getDeviceStatusByBabyId(babyId);

                        DownloadTempReq requset = new DownloadTempReq();
                        requset.setBaby_id(babyId);
                        String token = SPUtils.getInstance().getString("auth_token");
                        requset.setToken(token);

                        // Only the first request carries is_searce_five_min. For example, on tick
                        // 1 the flag is null, so the request sets it to true and the status stores
                        // false; on tick 2 and later the request leaves it unset.
                        if (deviceStatus.getIs_searce_five_min() == null || deviceStatus.getIs_searce_five_min()) {
                            deviceStatus.setIs_searce_five_min(false);
                            requset.setIs_searce_five_min(true);
                        }

                        // One minute back is now minus 60,000 ms. timeMills is the same time in
                        // milliseconds and becomes the reading's timestamp.
                        String mydatetime = DateUtils.getEditDate(new Date().getTime() - 60 * 1000);
                        Long timeMills = DateUtils.getMillSeconds(mydatetime);

                        requset.setDatetime(mydatetime);

                        Disposable disposable = NetWorkManager.getRequest().downloadTemp(requset)
                                .compose(ResponseTransformer.handleResult())
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .subscribe(tempValue -> {
                                    // timeMills was captured for this tick, so a slow response is
                                    // still stamped with the minute it asked for.
                                    onRecieveMonitorTempData(babyId, tempValue, timeMills);
                                }, thr -> {
                                    Log.d(TAG, thr.toString());
                                    // A failed poll is reported to the status as missing monitor
                                    // data. This map lookup has no null check, so the entry must
                                    // still exist.
                                    onNotRecieveMonitorTempData(babyId);
                                });
                        App.mDisposable.add(disposable);
                    }
                });

        // The poll is stored both as its own field and inside the status's composite, so either
        // release path on DeviceStatus can reach it.
        deviceStatus.setDownlodMonitorTempDisposable(disposable);

        if (deviceStatus.getCompositeDisposable() == null) {
            deviceStatus.setCompositeDisposable(new CompositeDisposable());
        }

        deviceStatus.getCompositeDisposable().add(disposable);
    }

    private void onNotRecieveMonitorTempData(String babyId) {
        BleDeviceStatus.deviceStatusMap.get(babyId).startNoMonitorTempData();
    }

    /**
     * Drops empty values, babies with no status, and statuses set back to UNCONNECT. For example,
     * after createMonitorConnect the status is CONNECTTING; the first reading raises a CONNECTED
     * event, and then the data is sent.
     */
    private void onRecieveMonitorTempData(String babyId, String tempValueString, Long timeMills) {

        if (TextUtils.isEmpty(tempValueString)) {
            return;
        }

        DeviceStatus deviceStatus = getDeviceStatusByBabyId(babyId);
        if (deviceStatus == null) {
            return;
        }

        if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.UNCONNECT.getCode()) {
            return;
        }

        if (deviceStatus.getConnectStatus() != Enums.DeviceConnectStatus.CONNECTED.getCode()) {
            sendConnectStatusMsg(babyId, Enums.DeviceConnectStatus.CONNECTED);
        }
        sendMonitorRecieveData(babyId, tempValueString, timeMills);
    }

    /**
     * 建立蓝牙连接，并监听连接状态、数据通知和信号强度
     *
     * @param babyId
     * @param device
     * @param isDisconnect
     */
    @SuppressLint("CheckResult")
    private synchronized void createBleConnect(
            String babyId, RxBleDevice device, Boolean isDisconnect
    ) {
        //如果需要断开连接就开始断开
        if (isDisconnect) {
            // On a reconnect, the baby's current connection objects are released before new ones
            // are built. The status entry must already exist, or this lookup throws.
            BleDeviceStatus.deviceStatusMap.get(babyId).releaseConnectObject();
        }

        // A recorded connectDisposable means a pipeline already exists, so the method returns. For
        // a reconnect to continue, releaseConnectObject must have left this field null.
        if (BleDeviceStatus.deviceStatusMap.get(babyId).getConnectDisposable() != null) {
            return;
        }

        // Collects every subscription of this connection and, at the end, replaces the composite
        // held by the status.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // Emitting on this subject ends connectionObservable through takeUntil. It is handed to
        // the status at the end.
        PublishSubject<Boolean> disconnectTriggerSubject = PublishSubject.create();
        // ReplayingShare lets the several subscribers below share one underlying connection and
        // replays the latest connection to late subscribers; the BLE library does not allow a
        // second concurrent establishConnection for the same device. The priority request sits
        // after the share, so each subscriber requests high priority again before it receives the
        // connection.
        Observable<RxBleConnection> connectionObservable = device
                .establishConnection(isDisconnect)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance()).flatMap(connection ->
                        connection.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH, 1, TimeUnit.MILLISECONDS)
                                .andThen(Observable.just(connection))
                );

        // A subscriber that only logs the outcome of connecting and the priority request. It stays
        // subscribed to the shared connection until the composite is disposed.
        compositeDisposable.add(
                connectionObservable.subscribe(
                        conn -> Log.d(TAG, "Connected and set priority to HIGH 高优先级蓝牙已连接"),
                        throwable -> Log.e(TAG, "Failed to connect or set priority", throwable)
                )
        );

        //检测Ble连接中断的回调
        Disposable connectionStateDisposable = device.observeConnectionStateChanges()
                .subscribe(connectionState -> {
                    Log.d(TAG, "createBleConnect: " + connectionState.toString());
                    switch (connectionState) {
                        case CONNECTED:
                            // Each CONNECTED emission adds a new notification subscription and a
                            // new RSSI poll to this connection's composite.
                            sendConnectStatusMsg(babyId, Enums.DeviceConnectStatus.CONNECTED);

                            // Enables notifications on the data characteristic. The second flatMap
                            // flattens the per-connection notification stream into single byte
                            // arrays.
                            Disposable disposable = connectionObservable
                                    .flatMap(rxBleConnection -> rxBleConnection.setupNotification(UUID.fromString(BLEUtils.dataUUid)))
                                    .flatMap(notificationObservable -> notificationObservable)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(data -> {
                                        // Each packet is parsed and published, and the wake lock
                                        // is taken again, for 60 s, if it has lapsed.
                                        sendRecieveData(babyId, data);
                                        // 保持CPU唤醒以保证数据接收后的处理
                                        acquireWakeLock();
                                    }, throwable -> {
                                        Log.d("setupNotificationError", throwable.toString());
                                    });

                            compositeDisposable.add(disposable);
                            // Also stored on its own field of the status, separately from the
                            // composite.
                            BleDeviceStatus.deviceStatusMap.get(babyId).setNotificationDisposable(disposable);

                            // 添加RSSI监控
                            compositeDisposable.add(
                                 Observable.interval(5, TimeUnit.SECONDS)
                                     .flatMapSingle(timer -> connectionObservable.firstOrError()
                                         .flatMap(RxBleConnection::readRssi))
                                     .subscribe(
                                         rssi -> Log.d(TAG, babyId + ": " + String.valueOf(rssi) + " dBm，RSSI 信号" + getSignalStrengthLevel(rssi)),
                                         throwable -> Log.e(TAG, "Failed to read RSSI for babyId: " + babyId, throwable)
                                     )
                            );

                            break;
                        case DISCONNECTED:

                            // sendConnectStatusMsg itself starts an autoConnect reconnect when it
                            // receives DISCONNECTED.
                            sendConnectStatusMsg(babyId, Enums.DeviceConnectStatus.DISCONNECTED);
                            break;
                        case CONNECTING:
                            // A baby that was connected before reports RECONNECTING. For example,
                            // a stored DISCONNECTED after a drop gives RECONNECTING, while a
                            // stored UNCONNECT on a first connect gives CONNECTTING.
                            DeviceStatus deviceStatus = getDeviceStatusByBabyId(babyId);
                            if (deviceStatus != null && deviceStatus.getConnectStatus() != Enums.DeviceConnectStatus.UNCONNECT.getCode()) {
                                sendConnectStatusMsg(babyId, Enums.DeviceConnectStatus.RECONNECTING);
                            } else {
                                sendConnectStatusMsg(babyId, Enums.DeviceConnectStatus.CONNECTTING);
                            }
                            break;
                        default:
                            break;
                    }
                }, throwable -> {

                    Log.d("connectChangeError", throwable.toString());

                    // Only a reconnect pipeline rebuilds itself after a state-stream error, using
                    // the device saved on the status. The nested call works because synchronized
                    // methods can be re-entered by the same thread.
                    if (isDisconnect) {
                        DeviceStatus deviceStatus = getDeviceStatusByBabyId(babyId);
                        RxBleDevice remoteDevice = deviceStatus.getBleDevice();
                        createBleConnect(babyId, remoteDevice, true);
                    }

                });


        //连接Ble的回调
        Disposable connectDisposable = connectionObservable
                .flatMapSingle(RxBleConnection::discoverServices)
                .flatMapSingle(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(UUID.fromString(BLEUtils.dataUUid)))
                .subscribe(characteristic -> {
                    // Finding the characteristic ends scanning for this baby; the shared scan
                    // stops only if no other baby is still scanning.
                    stopScan(babyId);
                }, throwable -> {
                    Log.d("connectError", throwable.toString());
                });

        compositeDisposable.add(connectDisposable);
        compositeDisposable.add(connectionStateDisposable);

        BleDeviceStatus.deviceStatusMap.get(babyId).setCompositeDisposable(compositeDisposable);
        BleDeviceStatus.deviceStatusMap.get(babyId).setConnectDisposable(connectDisposable);
        BleDeviceStatus.deviceStatusMap.get(babyId).setConnectionStateDisposable(connectionStateDisposable);

        BleDeviceStatus.deviceStatusMap.get(babyId).setDisconnectTriggerSubject(disconnectTriggerSubject);
        // The device is saved so that the DISCONNECTED handling and the error path can reconnect
        // to it through getBleDevice.
        BleDeviceStatus.deviceStatusMap.get(babyId).setBleDevice(device);
    }


    /**
     * Releases every object held by the baby's status. A baby with no entry is ignored.
     */
    private void stopConnect(String babyId) {
        DeviceStatus deviceStatus = BleDeviceStatus.deviceStatusMap.get(babyId);
        if (deviceStatus != null) {
            deviceStatus.releaseObject();
        }
    }

    /**
     * Clears this baby's scanning flag first, then keeps the shared scan running while any other
     * baby is still scanning. For example, with babies A and B both scanning: when A connects the
     * scan goes on, and when B connects it is disposed.
     */
    private void stopScan(String babyId) {

        sendDeviceScaningStatusMsg(babyId, false, true);

        if (BleDeviceStatus.deviceStatusMap != null) {
            Set<String> babyIdSet = BleDeviceStatus.deviceStatusMap.keySet();
            for (String myBabyId : babyIdSet) {
                if (BleDeviceStatus.deviceStatusMap.get(myBabyId).isScanning()) {
                    return;
                }
            }
        }

        if (scanDisposable != null) {
            scanDisposable.dispose();
        }
    }


    /**
     * Starting a scan replaces the baby's status with a fresh one, releasing the old one, and
     * empties its data list, so earlier readings for that baby are dropped. Stopping a scan of a
     * baby without an entry (never scanned) changes nothing.
     */
    private void updateBleDeviceScaningStatus(String babyId, boolean scaning, Boolean isBle) {
        if (scaning) {

            // The constructor is given true, but setBle then applies the caller's value.
            // startMonitor passes false, so the monitor status ends up non-BLE.
            DeviceStatus deviceStatus = new DeviceStatus(getApplicationContext(), babyId, true);
            deviceStatus.setScanning(scaning);
            deviceStatus.setBle(isBle);
            //先把原有断连
            if (BleDeviceStatus.deviceStatusMap.get(babyId) != null) {
                // The old entry's objects are released before it drops out of the map, where
                // nothing could reach them afterwards.
                BleDeviceStatus.deviceStatusMap.get(babyId).releaseObject();
            }
            BleDeviceStatus.deviceStatusMap.put(babyId, deviceStatus);
            BleDeviceStatus.dataList.put(babyId, new ArrayList<>());

        } else if (BleDeviceStatus.deviceStatusMap.get(babyId) != null) {
            BleDeviceStatus.deviceStatusMap.get(babyId).setScanning(scaning);
        }


    }

    /**
     * The connected time is kept across a reconnect. For example, CONNECTED at t0, then
     * DISCONNECTED, RECONNECTING and CONNECTED leaves connectedTime at t0, because the previous
     * status was RECONNECTING. The entry must exist.
     */
    private void updateBleDeviceStatus(String babyId, Enums.DeviceConnectStatus deviceConnectStatus) {

        if (deviceConnectStatus.getCode() == Enums.DeviceConnectStatus.CONNECTED.getCode() &&
                BleDeviceStatus.deviceStatusMap.get(babyId).getConnectStatus() != Enums.DeviceConnectStatus.RECONNECTING.getCode()) {
            BleDeviceStatus.deviceStatusMap.get(babyId).setConnectedTime(System.currentTimeMillis());
        }

        BleDeviceStatus.deviceStatusMap.get(babyId).setConnectStatus(deviceConnectStatus.getCode());

    }

    private DeviceStatus getDeviceStatusByBabyId(String babyId) {
        return BleDeviceStatus.deviceStatusMap.get(babyId);
    }

    /**
     * Stores the latest reading on the status, appends a compact DeviceTemp to the baby's history
     * list, and posts it. For monitor readings, electricity and isLowEnergy are null.
     */
    private DeviceStatus updateBleDeviceStatusData(String babyId, Float tempValue, Long currentTimeMillis, Integer electricity, Byte isLowEnergy) {
        DeviceStatus deviceStatus = getDeviceStatusByBabyId(babyId);
        if (deviceStatus != null) {
            deviceStatus.setRecieveData(tempValue, currentTimeMillis, electricity, isLowEnergy);
        }
        //存简洁数据
        DeviceTemp deviceTemp = new DeviceTemp(babyId, deviceStatus.getAddress(), tempValue, currentTimeMillis, electricity, isLowEnergy, deviceStatus.isBle());
        // Only the history copy has a floor. For example, 31.4 stays 31.4 on the status, but 32.0
        // goes into dataList and the simple-data event.
        if (deviceTemp.getTemp() < 32.0f) {
            deviceTemp.setTemp(32.0f);
        }

        // The list is created lazily for babies whose status did not come from
        // updateBleDeviceScaningStatus, such as one created by createMonitorConnect.
        if (BleDeviceStatus.dataList.get(babyId) == null) {
            BleDeviceStatus.dataList.put(babyId, new ArrayList<DeviceTemp>());
        }
        BleDeviceStatus.dataList.get(babyId).add(deviceTemp);
        senddDviceTempSimpleData(deviceTemp);
        return deviceStatus;
    }

    //设备连接状态发生变化，发送主页更新
    private void sendConnectStatusMsg(String babyId, Enums.DeviceConnectStatus deviceConnectStatus) {
        // A drop immediately starts an autoConnect reconnect. DISCONNECTED is stored only
        // afterwards, so the later CONNECTING emission of the new pipeline is what turns it into
        // RECONNECTING.
        if (deviceConnectStatus.getCode() == Enums.DeviceConnectStatus.DISCONNECTED.getCode()) {
            createBleConnect(babyId, getDeviceStatusByBabyId(babyId).getBleDevice(), true);
        }

        // Computed before updateBleDeviceStatus overwrites the old status, because it compares
        // against the previous value.
        Boolean isReconnectStatus = deviceConnectStatus.getCode() == Enums.DeviceConnectStatus.CONNECTED.getCode() &&
                getDeviceStatusByBabyId(babyId).getConnectStatus() == Enums.DeviceConnectStatus.RECONNECTING.getCode();


        updateBleDeviceStatus(babyId, deviceConnectStatus);

        EventBusBeans.DeviceStatusEvent deviceStatusEvent;
        if (!isReconnectStatus) {
            deviceStatusEvent = new EventBusBeans.DeviceStatusEvent(babyId, deviceConnectStatus);
        } else {
            // This constructor marks the event as a reconnection, so listeners can tell a
            // reconnect from a first connect.
            deviceStatusEvent = new EventBusBeans.DeviceStatusEvent(babyId, deviceConnectStatus, isReconnectStatus);
        }

        EventBus.getDefault().post(deviceStatusEvent);
    }

    //接收到设备发的数据
    private void sendRecieveData(String babyId, byte[] data) {

        // The packet is decoded by BLEUtils. The temperature has a ceiling of 43; for example,
        // 43.6 becomes 43, so together with the floor in the history every stored history value is
        // between 32 and 43.
        float charTempValue = BLEUtils.getCharTempValue(data);
        Log.d(TAG, "tempValue = " + charTempValue);

        float tempValueFloat = charTempValue;
        if (tempValueFloat > 43) {
            tempValueFloat = 43;
        }
        int electricity = BLEUtils.getElectricity(data);
        byte isLowEnergy = BLEUtils.getLowState(data);
        DeviceStatus deviceStatus = updateBleDeviceStatusData(babyId, tempValueFloat, System.currentTimeMillis(), electricity, isLowEnergy);

        // The reading has already been stored and posted as simple data. The full DeviceDataEvent
        // goes out only while the status is CONNECTED, so a packet that arrives during CONNECTTING
        // is recorded but not posted as a DeviceDataEvent.
        if (deviceStatus.getConnectStatus() != Enums.DeviceConnectStatus.CONNECTED.getCode()) {
            return;
        }

        EventBusBeans.DeviceDataEvent deviceDataEvent = new EventBusBeans.DeviceDataEvent(deviceStatus);
        EventBus.getDefault().post(deviceDataEvent);
    }

    //接收到云端监护的数据
    private void sendMonitorRecieveData(String babyId, String tempValue, Long currentTimeMillis) {
        // There is no connect-status check here, because onRecieveMonitorTempData has already
        // filtered out UNCONNECT.
        DeviceStatus deviceStatus = updateBleDeviceStatusData(babyId, Float.valueOf(tempValue), currentTimeMillis, null, null);

        EventBusBeans.DeviceDataEvent deviceDataEvent = new EventBusBeans.DeviceDataEvent(deviceStatus);
        EventBus.getDefault().post(deviceDataEvent);
    }


    private void sendDeviceScaningStatusMsg(String babyId, boolean scanning, Boolean isBle) {
        // The map is updated before the event is posted, so subscribers that read the map see the
        // new scanning flag.
        updateBleDeviceScaningStatus(babyId, scanning, isBle);

        EventBusBeans.ScanStatusEvent scanStatusEvent = new EventBusBeans.ScanStatusEvent(scanning, babyId);
        EventBus.getDefault().post(scanStatusEvent);
    }


    private void senddDviceTempSimpleData(DeviceTemp deviceTemp) {
        EventBusBeans.DeviceTempSimpleData deviceDataEvent = new EventBusBeans.DeviceTempSimpleData(deviceTemp);
        EventBus.getDefault().post(deviceDataEvent);
    }

    /**
     * Bound clients use these calls to start or stop BLE scanning, monitor polling, or everything
     * for all babies.
     */
    public class BleServiceBinder extends Binder {

        public BleService getService() {
            return BleService.this;
        }

        /**
         * Disposing the old scan runs its doFinally, which clears the field; the new scan is then
         * assigned. Its doOnSubscribe marks this baby as scanning and installs a fresh status
         * before any result can arrive.
         */
        public void startConnect(String babyId) {

            if (scanDisposable != null) {
                scanDisposable.dispose();
            }


            // The filter requires both the advertised service UUID and an exact device name. Low
            // latency with all matches gives repeated results, which onScanResult filters through
            // each baby's status.
            scanDisposable = App.rxBleClient.scanBleDevices(
                            new ScanSettings.Builder()
                                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                    .build(),
                            new ScanFilter.Builder()
                                    .setServiceUuid(ParcelUuid.fromString(BLEUtils.foundDeviceUUid))
                                    .setDeviceName("温芯体温贴")
                                    .build()
                    ).doOnSubscribe(disposable -> sendDeviceScaningStatusMsg(babyId, true, true))
                    .doFinally(() -> dispose())
                    .subscribe(BleService.this::onScanResult, throwable -> {
                        // On failure, the baby is marked as not scanning and listeners are told
                        // before the error is handled.
                        sendDeviceScaningStatusMsg(babyId, false, true);
                        onScanFailure(throwable);

                        if (scanDisposable != null) {
                            scanDisposable.dispose();
                        }
                    });

        }

        /**
         * Stops this baby's scan share first and then releases its connection objects.
         */
        public void stopConnect(String babyId) {
            stopScan(babyId);
            BleService.this.stopConnect(babyId);
        }

        /**
         * Creates a fresh non-BLE status with scanning set, then calls the binder's stopConnect
         * for every baby, this one included. Starting to monitor one baby therefore ends all other
         * scans and connections before polling begins.
         */
        public void startMonitor(String babyId) {

            sendDeviceScaningStatusMsg(babyId, true, false);

            Set<String> babyIdSet = BleDeviceStatus.deviceStatusMap.keySet();
            for (String babyIdTemp : babyIdSet) {
                stopConnect(babyIdTemp);
            }

            createMonitorConnect(babyId);
        }

        /**
         * Releases the status objects only; scanning flags and the shared scan are left unchanged.
         */
        public void stopMonitor(String babyId) {
            BleService.this.stopConnect(babyId);
        }

        /**
         * Entries stay in the map after their objects are released; only the binder's stopConnect
         * runs for each baby.
         */
        public void turnOffAll() {
            Set<String> babyIdSet = BleDeviceStatus.deviceStatusMap.keySet();
            for (String babyId : babyIdSet) {
                stopConnect(babyId);
            }
        }
    }

    /**
     * Uses a partial wake lock with a 60 s timeout. A lock that is already held is not extended.
     * For example, a packet at t=0 holds it until 60 s, a packet at 30 s changes nothing, and a
     * packet at 61 s acquires it again.
     */
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK)) {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$packageName:wake");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(60 * 1000L);
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    /*****************前台服务开始 */
    private void testBackgroundMsgSend() {
        Disposable disposable = Observable.interval(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        sendNotify("测试通知" + along);
                    }
                });

        App.mDisposable.add(disposable);
    }

    /**
     * On Android O and later the channel must exist before the notification is built. On older
     * versions the empty channel id is ignored. The id 1 is outside the range that sendNotify
     * uses.
     */
    private void startForeground() {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel("sample.fgs", getString(R.string.title_backgroundservice));
        }

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true).setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentTitle(getString(R.string.title_backgroundservice))
                .setOngoing(true)
                .build();
        startForeground(1, notification);
    }

    /**
     * Calling this again with an existing id does not change the importance of a channel that
     * already exists; Android updates only things such as its name.
     */
    private String createNotificationChannel(String channelId, String channelName) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        return channelId;
    }

    /*****************前台服务结束 */




    /*****************发送系统通知 开始 */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceNotifyEvent(EventBusBeans.NotifyEvent event) {
        // Runs on the main thread. Events for a baby that has no database row are ignored.
        Baby baby = DbOperationService.getByBabyId(event.getBabyId());

        if (baby == null) {
            return;
        }

        switch (event.getNotifyType()) {

            case NOTIFY_LOWENERGY:
                String lowPowerTip = getString(R.string.home_low_power);
                sendNotify(baby.getNick_name() + lowPowerTip);
                break;

            case NOTIFY_DISCONNECT_3MINITE:
                onDisconnect3Minite(baby.getBaby_id(), baby.getNick_name());
                break;
            case NOTIFY_DISCONNECT_15MINITE:
                onDisconnect15Minite(baby.getBaby_id());
                break;

            case NOTIFY_LOWTEMP_10MINITE:
                String lowTempTip = getString(R.string.home_low_temp_tip);
                String lowTempstring = baby.getNick_name() + lowTempTip;
                sendNotify(lowTempstring);
                AppUtils.saveLog("Home NOTIFY_LOWTEMP_10MINITE playNotifyInterval();");
                // Starts the baby's looping alert; the NOTIFY_LOWTEMPFOR32_11MINITE case is the
                // one that stops it.
                playNotifyInterval(event.getBabyId());
                break;

            case NOTIFY_HIGHTEMP:
                Float temp = event.getTemp();
                String tempText = String.format("%.2f", temp);
                String highTempstring;
                // At or above 43 a fixed message is used; otherwise the value is shown with two
                // decimals, for example 38.456 becomes 38.46. BLE readings are capped at 43, so a
                // capped reading always gets the fixed message.
                if (temp > 42.99f) {
                    highTempstring = baby.getNick_name() + "体温过高！";
                } else {
                    highTempstring = String.format(getResources().getString(R.string.home_baby_fever_new),
                            baby.getNick_name(),
                            tempText);
                }
                sendNotify(highTempstring);
                break;

            case NOTIFY_HIGHTEMP_OVER1DEGREE:
                String alarmTemperature = DbOperationService.getCurrenUser().getAlarm_temperature();
                float temp_float = event.getTemp();
                // The difference from the user's alarm line is floored to whole degrees. For
                // example, with an alarm line of 37.5 and a temperature of 39.2, the difference of
                // 1.7 is shown as 1.
                float diff_temp = temp_float - Float.parseFloat(alarmTemperature);

                int effect_diff = (int) Math.floor(diff_temp);

                String string_conent = baby.getNick_name() + String.format("当前体温已经高于高温提示线 %d℃了", effect_diff);
                sendNotify(string_conent);
                break;

            case NOTIFY_LOWTEMPFOR32_10MINITE:
                String lowTempTip_32 = getString(R.string.home_low_alarm_temp_tip);
                String lowTempstring_32 = String.format(lowTempTip_32, baby.getNick_name());
                sendNotify(lowTempstring_32);

                AppUtils.saveLog("Home NOTIFY_LOWTEMPFOR32_10MINITE playNotifyInterval();");
                playNotifyInterval(baby.getBaby_id());
                break;

            case NOTIFY_LOWTEMPFOR32_11MINITE:
                // Ends the alert loop that the 10-minute low-temperature event started.
                stopPlayNotify(baby.getBaby_id());
                break;
            case NOTIFY_NOMONITORTEMPDATA_10MINITE:
                sendNotify(getString(R.string.nomonitor_temp_data));
                break;

        }
    }

    /**
     * The notification is always requested, though sendNotify itself skips it while the app is in
     * the foreground. Sound or vibration follows only if the user has not set is_disconnect_alarm
     * to 0 (a missing user counts as enabled), the status exists, and the 3-minute flag is not yet
     * set. In that case NOTIFY_DISCONNECT_3MINITE_HOME is posted as well.
     */
    private void onDisconnect3Minite(String babyId, String babyName) {
        String disConntectTip = getString(R.string.notify_disconnect);
        String disConnectString = String.format(disConntectTip, babyName);
        sendNotify(disConnectString);

        AppUtils.saveLog("BleService DeviceUtils.playNotify（）: 播放声音");

        User currentUser = DbOperationService.getCurrenUser();

        if (currentUser != null && currentUser.getIs_disconnect_alarm() == 0) {
            return;
        }

        DeviceStatus deviceStatus = BleDeviceStatus.deviceStatusMap.get(babyId);
        if (deviceStatus == null) {
            return;
        }

        if (!deviceStatus.getIsnotify_disconnect_3minite()) {
            AppUtils.saveLog("Home onDisconnect1Minite playNotifyInterval();");
            playNotifyInterval(babyId);
            EventBusBeans.NotifyEvent event = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_DISCONNECT_3MINITE_HOME, 0.0f);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Stops the alert only when the baby is the current user's selected baby. If there is no user,
     * nothing happens.
     */
    private void onDisconnect15Minite(String babyId) {
        User currentUser = DbOperationService.getCurrenUser();

        if (currentUser == null) {
            return;
        }

        if (!currentUser.getCurrent_baby_id().equals(babyId)) {
            return;
        }

        stopPlayNotify(babyId);
    }

    /**
     * The wrappers below serialize their callers on this service instance. The static methods they
     * call take no lock of their own.
     */
    public synchronized void playNotifyInterval(String babyId) {
        playNotify(babyId);
    }

    public synchronized void stopPlayNotify(String babyId) {
        stopNotify(babyId);
    }

    public synchronized void stopPlayNotifyAll() {
        stopNotifyAll();
    }

    // 为Android 8.0或更高版本设置通知渠道
    private void setNotificationChannel() {
        // The string resource serves as both the channel id and its display name. This is the
        // channel that sendNotify posts to.
        String channelId = getString(R.string.temp_notification_channel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = channelId;
            String description = "测温消息通知";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.enableVibration(true);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void sendNotify(String content) {
        // Alerts appear only while the app is in the background; in the foreground the content is
        // dropped.
        if (MyActivityLifecycleHandler.isApplicationInForeground()) {
            return;
        }

        String channelId = getString(R.string.temp_notification_channel);
        String title = "测温通知";

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setChannelId(channelId)
                        .setAutoCancel(true)
                        .setGroup(channelId);

        // A small icon is required for the notification to be shown. Each SDK branch sets the
        // launcher icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // A fresh id per call means earlier alerts are not replaced, and they are grouped under
        // the channel id.
        NotificationManagerCompat.from(this).notify(msgId++, builder.build());
    }

    /**
     * Holds at most one looping player per baby. Being static, the maps outlive any single service
     * instance.
     */
    private final static Map<String, MediaPlayer> mediaPlayers = new HashMap<>();//媒体播放器
    private final static Map<String, Vibrator> vibrators = new HashMap<>();//震动器

    /**
     * Follows the ringer mode: normal mode plays sound, vibrate mode vibrates, and silent mode
     * does nothing.
     */
    public static void playNotify(String babyId) {

        AudioManager audioManager = (AudioManager) App.instance.getSystemService(Context.AUDIO_SERVICE);

        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                playSound(babyId);
                break;
            case AudioManager.RINGER_MODE_SILENT://静音
                //nothing to do
                break;
            case AudioManager.RINGER_MODE_VIBRATE://振动
                vibrate(babyId);
                break;
        }
    }

    /**
     * The player is created, prepared synchronously and started once per baby, and it loops until
     * stopNotify. A later call only restarts it if it has stopped. If setup fails, the error is
     * printed and no entry is stored.
     */
    private static void playSound(String babyId) {
        try {
            MediaPlayer mediaPlayer = mediaPlayers.get(babyId);
            if (null == mediaPlayer) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (null == uri) {
                    // Fallback URI used when no default notification sound is available.
                    uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(App.instance, uri);
                mediaPlayer.setLooping(true);//循环播放
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayers.put(babyId, mediaPlayer);
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void vibrate(String babyId) {
        //防止出现多次震动的问题
        if (!vibrators.isEmpty()) {
            return;
        }

        Vibrator vibrator = vibrators.get(babyId);
        if (null == vibrator) {
            vibrator = (Vibrator) App.instance.getSystemService(Context.VIBRATOR_SERVICE);
            vibrators.put(babyId, vibrator);
        }

        if (null != vibrator) {
            //新版本需要VibrationEffect
            long[] pattern = {0, 500, 1000};//停歇、震动、停歇
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
            } else {
                vibrator.vibrate(pattern, 0);
            }
        }
    }

    /**
     * The player is stopped and released in separate try blocks, so a failure in stop still allows
     * release. The map entry is then removed, so the next alert builds a new player.
     */
    public static void stopNotify(String babyId) {
        MediaPlayer mediaPlayer = mediaPlayers.get(babyId);
        if (null != mediaPlayer) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception ignore) {
            }
            try {
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            mediaPlayers.remove(babyId);
        }

        Vibrator vibrator = vibrators.get(babyId);
        if (null != vibrator) {
            //防止有多个震动器,所以要判断size等于1
            if (vibrators.size() == 1) {
                try {
                    vibrator.cancel();
                } catch (Exception ignore) {
                }
            }
            vibrators.remove(babyId);
        }
    }

    /**
     * 停止播放声音和震动
     */
    public static void stopNotifyAll() {
        // Releases every baby's player and cancels every vibrator, then empties both maps so that
        // later alerts start fresh.
        for (Map.Entry<String, MediaPlayer> entry : mediaPlayers.entrySet()) {
            MediaPlayer mPlayer = entry.getValue();
            if (null != mPlayer) {
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                } catch (Exception ignore) {
                }
                try {
                    mPlayer.release();
                } catch (Exception ignore) {
                }
            }
        }
        mediaPlayers.clear();

        for (Map.Entry<String, Vibrator> entry : vibrators.entrySet()) {
            Vibrator vibrator = entry.getValue();
            if (null != vibrator) {
                try {
                    vibrator.cancel();
                } catch (Exception ignore) {
                }
            }
        }

        vibrators.clear();
    }

    /**
     * Sorts the value into six bands, each 10 dB wide, starting at -50 dBm. For example, -50 falls
     * in the top band, -75 in the band at or above -80, and -91 in the lowest band.
     */
    public String getSignalStrengthLevel(int rssi) {
        if (rssi >= -50) {
            return "极强";
        } else if (rssi >= -60) {
            return "强";
        } else if (rssi >= -70) {
            return "中等";
        } else if (rssi >= -80) {
            return "较弱";
        } else if (rssi >= -90) {
            return "弱";
        } else {
            return "极弱";
        }
    }

    /*****************发送系统通知 结束 */


}
