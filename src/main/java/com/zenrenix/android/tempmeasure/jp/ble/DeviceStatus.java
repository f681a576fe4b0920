/*
 * Holds the live state of one baby's thermometer connection and turns each incoming reading into
 * alert events posted on the default EventBus. setRecieveData is the entry point: it saves the
 * previous minute's average when the minute changes, then stores time and battery, and hands the
 * reading to setTemp. setTemp sorts the temperature into a band and starts or stops the timers for
 * that band. Short timers are RxJava delays added to the shared compositeDisposable; long ones are
 * AlarmPermissionUtils timers keyed by prefix plus babyId. setConnectStatus drives the disconnect
 * chain, and releaseObject or releaseConnectObject tear the state down.
 */
package com.zenrenix.android.tempmeasure.jp.ble;

import android.content.Context;

import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.BabyTemperature;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.utils.AlarmPermissionUtils;
import com.zenrenix.android.tempmeasure.jp.utils.AppUtils;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums;
import com.zenrenix.android.tempmeasure.jp.utils.EventBusBeans;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备的状态表示
 */
public class DeviceStatus {
    // 定时器ID标识前缀
    private static final String timerId_DisconnectTimer3 = "DisconnectTimer3-";
    /**
     * Each prefix is joined with babyId to form the timer id, so timers of different babies stay
     * apart; every callback compares the full id before acting.
     */
    private static final String timerId_DisconnectTimer18 = "DisconnectTimer18-";
    private static final String timerId_LowTempDisconnectTimer10 = "LowTempDisconnectTimer10-";
    private static final String timerId_LowTempDisconnectTimer11 = "LowTempDisconnectTimer11-";
    private static final String timerId_LowTempNotifyTimer30 = "LowTempNotifyTimer30-";

    /**-----------------------------------------------连接相关状态量----------------------------------------------------------*/
    //连接设备的地址
    private String address;
    //婴儿id
    private String babyId;
    //设备连接状态
    private Integer connectStatus = Enums.DeviceConnectStatus.UNCONNECT.getCode();
    //表示是否处于扫描状态
    private boolean isScanning;
    //是否为BLE设备
    private Boolean isBle;
    //监听连接状态
    private Disposable connectionStateDisposable;
    //连接过程
    private Disposable connectDisposable;
    //通知过程
    private Disposable notificationDisposable;
    //资源管理
    private CompositeDisposable compositeDisposable;
    //重连触发
    private PublishSubject<Boolean> disconnectTriggerSubject;
    //连接成功的时间
    private Long connectedTime;
    //断开连接时间
    private Long disConnectTime;
    //是否已通知断连
    private Boolean isnotify_disconnect_3minite = false;
    //断连定时
    private Disposable disconnectDisposable;
    /**
     * Passed to every AlarmPermissionUtils start and stop call.
     */
    private Context context;

    /**-----------------------------------------------实时值----------------------------------------------------------------*/
    //当前温度
    private Float temp;
    //电量
    private Integer electricity;
    //低电量
    private Byte lowElectricity;
    //当前时间戳
    private Long timeMills;
    //是否已通知低电
    private Boolean isNotifyLowEnergy;
    //低温提醒
    private Disposable LowTempDisposable;
    //上一次低温提示时间
    private Long lowTempTime;
    //过高值提醒是否达到，曾经是否达到过高值
    private Boolean highTempReached = false;
    //用户处理过高值提醒的时间
    private Long highTempUserHaleTime;
    //过高值提醒时的界限
    private Float notifyHighTemp;
    private Boolean is_searce_five_min;
    //最高温度
    private Float highestTemp;

    /**
     * ---------------------------------------------重要警報通知------------------------------------------------------------
     */
    private Disposable autoDisconnectDisposable;
    /**
     * Non-null means the one-minute countdown was armed; the start methods use a non-null value as
     * "already running".
     */
    private Disposable over43Disposable;
    private Disposable noMonitorTempDataDisposable;
    /**
     * -----------------------------------------------下载历史温度数据-------------------------------------------------
     */
    private Disposable downlodMonitorTempDisposable;
    /**
     * ----------------------------------------BLE连接后，一分钟存储一次温度-----------------------------------------
     */
    private Float sumTempsIn1minite;
    /**
     * Together with sumTempsIn1minite, this is the running count and sum of BLE readings in the
     * current minute; insertAndUploadTemp divides them and resets both to zero.
     */
    private Integer sumTempCountIn1minite;
    private RxBleDevice bleDevice;
    /**
     * Null until isUnitScreen() first gives a result; the disconnect handler and the one-minute
     * countdowns set it back to false.
     */
    private Boolean isUnitScreen;

    /**
     * compositeDisposable is not set here, so the caller must supply it through its setter before
     * readings arrive, because the start methods add to it without a null check. isBle must not be
     * null, since setTemp and isBle() unbox it.
     */
    public DeviceStatus(Context context, String babyId, Boolean isBle) {
        this.context = context;
        this.isScanning = false;
        this.babyId = babyId;
        this.isBle = isBle;
    }

    public Boolean getIs_searce_five_min() {
        return is_searce_five_min;
    }

    public void setIs_searce_five_min(Boolean is_searce_five_min) {
        this.is_searce_five_min = is_searce_five_min;
    }

    public Disposable getDownlodMonitorTempDisposable() {
        return downlodMonitorTempDisposable;
    }

    public void setDownlodMonitorTempDisposable(Disposable downlodMonitorTempDisposable) {
        this.downlodMonitorTempDisposable = downlodMonitorTempDisposable;
    }

    public Float getSumTempsIn1minite() {
        return sumTempsIn1minite;
    }

    public void setSumTempsIn1minite(Float sumTempsIn1minite) {
        this.sumTempsIn1minite = sumTempsIn1minite;
    }

    public Integer getSumTempCountIn1minite() {
        return sumTempCountIn1minite;
    }

    public void setSumTempCountIn1minite(Integer sumTempCountIn1minite) {
        this.sumTempCountIn1minite = sumTempCountIn1minite;
    }

    public RxBleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(RxBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public Float getHighestTemp() {
        return highestTemp;
    }

    public void setHighestTemp(Float highestTemp) {
        this.highestTemp = highestTemp;
    }

    public Boolean getUnitScreen() {
        return isUnitScreen;
    }

    public void setUnitScreen(Boolean UnitScreen) {
        isUnitScreen = UnitScreen;
    }

    public Float getNotifyHighTemp() {
        return notifyHighTemp;
    }

    public void setNotifyHighTemp(Float notifyHighTemp) {
        this.notifyHighTemp = notifyHighTemp;
    }

    public Disposable getDisconnectDisposable() {
        return disconnectDisposable;
    }

    public void setDisconnectDisposable(Disposable disconnectDisposable) {
        this.disconnectDisposable = disconnectDisposable;
    }

    public Disposable getLowTempDisposable() {
        return LowTempDisposable;
    }

    public void setLowTempDisposable(Disposable lowTempDisposable) {
        LowTempDisposable = lowTempDisposable;
    }

    public Long getLowTempTime() {
        return lowTempTime;
    }

    public void setLowTempTime(Long lowTempTime) {
        this.lowTempTime = lowTempTime;
    }

    public Long getDisConnectTime() {
        return disConnectTime;
    }

    public void setDisConnectTime(Long disConnectTime) {
        this.disConnectTime = disConnectTime;
    }

    public Boolean getNotifyLowEnergy() {
        return isNotifyLowEnergy;
    }

    public void setNotifyLowEnergy(Boolean notifyLowEnergy) {
        isNotifyLowEnergy = notifyLowEnergy;
    }

    public void setTimeMills(Long timeMills) {
        this.timeMills = timeMills;
    }

    public void setElectricity(Integer electricity) {
        this.electricity = electricity;
    }

    public Boolean getBle() {
        return isBle;
    }

    public void setBle(Boolean ble) {
        isBle = ble;
    }

    /**
     * Only stores the value, without the alerts and timers of the int overload below; which
     * overload runs depends on the argument's static type.
     */
    public void setConnectStatus(Integer connectStatus) {
        this.connectStatus = connectStatus;
    }

    public Long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(Long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Float getTemp() {
        return temp;
    }

    public void setTemp(Float temp) {
        // The user row is read on every reading because the band limits come from its alarm
        // settings.
        User user = DbOperationService.getCurrenUser();
        this.temp = temp;
        // Only BLE readings feed the per-minute average that setRecieveData later saves.
        if (isBle) {
            if (null == sumTempsIn1minite) {
                sumTempsIn1minite = 0f;
            }
            if (null == sumTempCountIn1minite) {
                sumTempCountIn1minite = 0;
            }
            sumTempsIn1minite += this.temp;
            sumTempCountIn1minite += 1;
        }
        // Bands, with an alarm temperature of "37.5": 31.0 starts the auto-disconnect chain, 33.0
        // starts the low-temperature alert, 36.8 stops every alert, 38.0 starts the high alert,
        // and 43.2 also arms the over-43 countdown. For non-BLE devices, readings below 34 change
        // nothing.
        if (getTemp() < 32) {
            if (isBle) {
                startAutoDisconnect();
                stopLowTempNotify();
                stopOver43();
            }
        } else if (getTemp() < 34 && getTemp() >= 32) {
            //低温提醒开启定时器
            if (isBle) {
                startLowTempNotify();
                stopAutoDisconnect();
                stopOver43();
            }
        } else if (getTemp() < Float.valueOf(user.getAlarm_temperature())) {
            stopLowTempNotify();
            stopHighTempNotify();
            stopAutoDisconnect();
            stopOver43();
            sendStopPlayNotifyInterval();
        } else {
            startHighTempNotify(user);
            if (isBle) {
                stopAutoDisconnect();
                stopLowTempNotify();
                if (getTemp() < 43) {
                    stopOver43();
                } else {
                    startOver43();
                }
            }
        }
        if (isBle) {
            // A null result means the check could not be made for this reading, so the previous
            // value is kept and no event is sent.
            Boolean isUnitScreen = isUnitScreen();
            if (isUnitScreen != null) {
                this.isUnitScreen = isUnitScreen;
                sendUnitScreenStatus(this.isUnitScreen);
            }
        }
        if (null == highestTemp) {
            highestTemp = this.temp;
        } else {
            if (this.temp > highestTemp) {
                highestTemp = this.temp;
            }
        }
        // Any reading cancels the ten-minute no-data countdown, so that countdown only completes
        // when readings stop.
        stopNoMonitorTempData();
    }

    /**
     * Unboxes timeMills, so it fails if called before any reading has set the time.
     */
    public long getTimeMills() {
        return timeMills;
    }

    public void setTimeMills(long timeMills) {
        this.timeMills = timeMills;
    }

    public Integer getElectricity() {
        return electricity;
    }

    public Byte getLowElectricity() {
        return lowElectricity;
    }

    /**
     * The low-battery alert goes out at most once: after the flag is set, later calls only store
     * the value. Only a value of 1 counts as low.
     */
    public void setLowElectricity(Byte isLowEnergy) {
        this.lowElectricity = isLowEnergy;
        if (null != isNotifyLowEnergy && isNotifyLowEnergy) {
            return;
        }
        if (isBle() && this.lowElectricity == 1) {
            setNotifyLowEnergy(true);
            sendLowEnergyMsg();
        }
    }

    public boolean isBle() {
        return isBle;
    }

    public void setBle(boolean ble) {
        isBle = ble;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    /**
     * Entering DISCONNECTED posts the disconnect event, starts the 3- and 18-minute chain, clears
     * the unit-screen flag and cancels the low-temperature, auto-disconnect and over-43 timers.
     * Entering CONNECTED cancels only the disconnect chain. Other codes are just stored.
     */
    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
        if (this.connectStatus == Enums.DeviceConnectStatus.DISCONNECTED.getCode()) {
            sendDisconnectMsg();
            startDisconnect();
            isUnitScreen = false;
            stopLowTempNotify();
            stopAutoDisconnect();
            stopOver43();
        }
        if (this.connectStatus == Enums.DeviceConnectStatus.CONNECTED.getCode()) {
            stopDisconnect();
        }
    }

    public Disposable getConnectDisposable() {
        return connectDisposable;
    }

    public void setConnectDisposable(Disposable connectDisposable) {
        this.connectDisposable = connectDisposable;
    }

    public Disposable getNotificationDisposable() {
        return notificationDisposable;
    }

    public void setNotificationDisposable(Disposable notificationDisposable) {
        this.notificationDisposable = notificationDisposable;
    }

    public Disposable getConnectionStateDisposable() {
        return connectionStateDisposable;
    }

    public void setConnectionStateDisposable(Disposable connectionStateDisposable) {
        this.connectionStateDisposable = connectionStateDisposable;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public void setCompositeDisposable(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void setScanning(boolean scanning) {
        isScanning = scanning;
    }

    public PublishSubject<Boolean> getDisconnectTriggerSubject() {
        return disconnectTriggerSubject;
    }

    public void setDisconnectTriggerSubject(PublishSubject<Boolean> disconnectTriggerSubject) {
        this.disconnectTriggerSubject = disconnectTriggerSubject;
    }

    public Long getHighTempUserHaleTime() {
        return highTempUserHaleTime;
    }

    public void setHighTempUserHaleTime(Long highTempUserHaleTime) {
        this.highTempUserHaleTime = highTempUserHaleTime;
    }

    /**
     * 断连通知开启定时器
     */
    public void startDisconnect() {
        // The start time is what resendDisconnectStatus measures against.
        disConnectTime = System.currentTimeMillis();
        // Chain: 3 minutes after disconnecting, the 3-minute notice fires and a second timer
        // starts; 15 minutes later (18 in all) the status becomes UNCONNECT, the 15-minute notice
        // is sent and the device is turned off through BLEManager.
        AlarmPermissionUtils.startTimer(context, timerId_DisconnectTimer3 + babyId,
                System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3), new AlarmPermissionUtils.TimerCallback() {
                    @Override
                    public void onTimerFinished(String timerId) {
                        if ((timerId_DisconnectTimer3 + babyId).equals(timerId)) {
                            AppUtils.saveLog("timerId_DisconnectTimer3 onTimerFinished（）: " + "播放声音");

                            sendNotifyMsg(Enums.NotifyType.NOTIFY_DISCONNECT_3MINITE);
                            AlarmPermissionUtils.startTimer(context, timerId_DisconnectTimer18 + babyId,
                                    System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(15),
                                    new AlarmPermissionUtils.TimerCallback() {
                                        @Override
                                        public void onTimerFinished(String timerId) {
                                            if ((timerId_DisconnectTimer18 + babyId).equals(timerId)) {
                                                AppUtils.saveLog("timerId_DisconnectTimer18 onTimerFinished（）");

                                                setConnectStatus(Enums.DeviceConnectStatus.UNCONNECT.getCode());
                                                sendNotifyMsg(Enums.NotifyType.NOTIFY_DISCONNECT_15MINITE);
                                                //连接中置为unconnect
                                                BLEManager.turnOff(babyId);

                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Both stages share one teardown because either may be pending.
     */
    private void stopDisconnectTimer() {
        AlarmPermissionUtils.stopTimer(context, timerId_DisconnectTimer3 + babyId);
        AlarmPermissionUtils.stopTimer(context, timerId_DisconnectTimer18 + babyId);
    }

    /**
     * The guard keeps repeated sub-32 readings from re-arming. The field stays non-null after the
     * one-minute delay fires, so neither timer restarts until stopAutoDisconnect clears it.
     */
    private void startAutoDisconnect() {
        if (autoDisconnectDisposable != null) {
            return;
        }
        autoDisconnectDisposable = Observable.just(0)
                .delay(1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        isUnitScreen = false;
                        sendUnitScreenStatus(isUnitScreen);
                    }
                }).subscribe();
        compositeDisposable.add(autoDisconnectDisposable);
        // After 10 minutes below 32 the first low-temperature notice is posted; one minute later
        // the second one is posted and the device is turned off.
        AlarmPermissionUtils.startTimer(context, timerId_LowTempDisconnectTimer10 + babyId,
                System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10), new AlarmPermissionUtils.TimerCallback() {
                    @Override
                    public void onTimerFinished(String timerId) {
                        if ((timerId_LowTempDisconnectTimer10 + babyId).equals(timerId)) {
                            AppUtils.saveLog("timerId_LowTempDisconnectTimer10 onTimerFinished（）: " + "播放声音");
                            sendNotifyMsg(Enums.NotifyType.NOTIFY_LOWTEMPFOR32_10MINITE);
                            AlarmPermissionUtils.startTimer(context, timerId_LowTempDisconnectTimer11 + babyId,
                                    System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1),
                                    new AlarmPermissionUtils.TimerCallback() {
                                        @Override
                                        public void onTimerFinished(String timerId) {
                                            if ((timerId_LowTempDisconnectTimer11 + babyId).equals(timerId)) {
                                                AppUtils.saveLog("timerId_LowTempDisconnectTimer11 onTimerFinished（）: " + "停止声音");
                                                sendNotifyMsg(Enums.NotifyType.NOTIFY_LOWTEMPFOR32_11MINITE);
                                                BLEManager.turnOff(babyId);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    private void stopLowTempDisconnectTimer() {
        AlarmPermissionUtils.stopTimer(context, timerId_LowTempDisconnectTimer10 + babyId);
        AlarmPermissionUtils.stopTimer(context, timerId_LowTempDisconnectTimer11 + babyId);
    }

    /**
     * Only the unit-screen flag is cleared after a minute; no separate alert is posted here.
     */
    private void startOver43() {
        if (over43Disposable != null) {
            return;
        }
        over43Disposable = Observable.just(0).delay(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        isUnitScreen = false;
                        sendUnitScreenStatus(isUnitScreen);
                    }
                }).subscribe();
        compositeDisposable.add(over43Disposable);
    }

    /**
     * delete removes the subscription from the composite without disposing it, so it is disposed
     * explicitly. The field is always nulled so the next start can arm again.
     */
    public void stopOver43() {
        if (over43Disposable != null) {
            compositeDisposable.delete(over43Disposable);
            over43Disposable.dispose();
        }
        over43Disposable = null;
    }

    /**
     * The alarm timers are stopped even when no subscription is held, because they may outlive it.
     */
    public void stopAutoDisconnect() {
        if (autoDisconnectDisposable != null) {
            compositeDisposable.delete(autoDisconnectDisposable);
            autoDisconnectDisposable.dispose();
        }
        autoDisconnectDisposable = null;
        stopLowTempDisconnectTimer();
    }

    public Boolean getIsnotify_disconnect_3minite() {
        return isnotify_disconnect_3minite;
    }

    public void setIsnotify_disconnect_3minite(Boolean isnotify_disconnect_3minite) {
        this.isnotify_disconnect_3minite = isnotify_disconnect_3minite;
    }

    /**
     * Re-posts whichever disconnect stage has already passed. Integer division floors the elapsed
     * minutes: 4.5 minutes gives 4 and the 3-minute notice, 16 gives the 15-minute notice, and
     * under 3 sends nothing. A null disConnectTime means no disconnect is in progress.
     */
    public void resendDisconnectStatus() {
        if (DbOperationService.getCurrenUser().getIs_disconnect_alarm() == 0) {
            return;
        }
        if (disConnectTime != null) {
            //大于15分钟后或者3分钟后
            if ((System.currentTimeMillis() - disConnectTime) / (60 * 1000) >= 15) {
                sendNotifyMsg(Enums.NotifyType.NOTIFY_DISCONNECT_15MINITE);
            } else if ((System.currentTimeMillis() - disConnectTime) / (60 * 1000) >= 3) {
                sendNotifyMsg(Enums.NotifyType.NOTIFY_DISCONNECT_3MINITE);
            }
        }
    }

    public void stopDisconnect() {
        isnotify_disconnect_3minite = false;
        AppUtils.saveLog("stopDisconnect() 被调用");
        stopDisconnectTimer();
        // Clearing the time stops resendDisconnectStatus from re-posting stale stages.
        disConnectTime = null;
    }

    private void sendNotifyMsg(Enums.NotifyType notifyType) {
        // Every event carries the latest temperature, which is still null before the first
        // reading.
        EventBusBeans.NotifyEvent notifyEvent = new EventBusBeans.NotifyEvent(babyId, notifyType, temp);
        EventBus.getDefault().post(notifyEvent);
    }

    private void sendLowEnergyMsg() {
        EventBusBeans.NotifyEvent notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_LOWENERGY
                , temp);
        EventBus.getDefault().post(notifyEvent);
    }

    private void sendDisconnectMsg() {
        EventBusBeans.NotifyEvent notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_DISCONNECT
                , temp);
        EventBus.getDefault().post(notifyEvent);
    }

    private void sendLowTempMsg() {
        EventBusBeans.NotifyEvent notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_LOWTEMP
                , temp);
        EventBus.getDefault().post(notifyEvent);
    }

    private void sendLowTempOver10MiniteMsg() {
        EventBusBeans.NotifyEvent notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_LOWTEMP_10MINITE, temp);
        EventBus.getDefault().post(notifyEvent);
    }

    /**
     * The guard limits this to one cycle at a time; the cycle ends in stopLowTempNotify.
     */
    private void startLowTempNotify() {
        if (LowTempDisposable != null) {
            return;
        }
        // just(0) emits at once on subscribe, so the low-temperature alert and lowTempTime are set
        // right away rather than after a delay.
        LowTempDisposable = Observable.just(0).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                lowTempTime = System.currentTimeMillis();
                sendLowTempMsg();
            }
        }).subscribe();
        compositeDisposable.add(LowTempDisposable);
        // After 30 minutes the follow-up notice is posted and the cycle is stopped, which clears
        // the guard. A later reading in the 32–34 band then starts a new cycle with a fresh
        // immediate alert.
        AlarmPermissionUtils.startTimer(context, timerId_LowTempNotifyTimer30 + babyId,
                System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(30), new AlarmPermissionUtils.TimerCallback() {
                    @Override
                    public void onTimerFinished(String timerId) {
                        if ((timerId_LowTempNotifyTimer30 + babyId).equals(timerId)) {
                            AppUtils.saveLog("timerId_LowTempNotifyTimer30 onTimerFinished（）: " + "播放声音");
                            sendLowTempOver10MiniteMsg();
                            stopLowTempNotify();
                        }
                    }
                });
    }

    private void stopLowTempNotify() {
        if (LowTempDisposable != null) {
            LowTempDisposable.dispose();
            compositeDisposable.delete(LowTempDisposable);
            LowTempDisposable = null;
            // The timer is stopped only when a cycle is active, but lowTempTime is cleared either
            // way.
            AlarmPermissionUtils.stopTimer(context, timerId_LowTempNotifyTimer30 + babyId);
        }
        lowTempTime = null;
    }

    private void stopHighTempNotify() {
        // After this reset, the next reading at or above the alarm counts as a first crossing
        // again.
        highTempReached = false;
        notifyHighTemp = null;
        highTempUserHaleTime = null;
    }

    /**
     * The first reading at or above the alarm sends one alert and sets highTempReached. After that, a
     * repeat needs three things: highTempUserHaleTime set from outside, repeat alarms switched on,
     * and the sample time at least alarm_interval minutes past it. For example, an interval of 5
     * needs 300000 ms. Clearing the handled time after a repeat means the user must respond again
     * before the next one.
     */
    private void startHighTempNotify(User user) {
        // With alarms switched off, the method returns before the over-one-degree check as well,
        // so neither alert is sent.
        if (user.getIs_alarm() == 0) {
            return;
        } else {
            if (highTempReached) {
                //开启重复提醒时，间隔到后再次提醒
                if (highTempUserHaleTime != null && user.getIs_repeat_alarm() == Enums.SettingSwitchStatus.OPEN.getCode()) {
                    if (timeMills - highTempUserHaleTime >= user.getAlarm_interval() * 60 * 1000) {
                        sendHighTempMsg();
                        highTempUserHaleTime = null;
                    }
                }
            } else {
                highTempReached = true;
                highTempUserHaleTime = null;
                sendHighTempMsg();
            }
        }
        // Over-one-degree steps with alarm 37.5: 38.7 exceeds by 1.2, so it alerts and the line
        // becomes 38.5; 39.4 is only 0.9 above that, so nothing; 39.6 is 1.1 above, so it alerts
        // and the line becomes 39.5.
        if (null != notifyHighTemp) {
            //Notify之后再次从一上升
            if (temp - notifyHighTemp > 1) {
                //高于提醒值一以上就再次通知
                notifyHighTemp = notifyHighTempLine(user);
                sendHighTempOver1degreeMsg();
            }
        } else {
            if ((temp - Float.parseFloat(user.getAlarm_temperature()) > 1)) {
                sendHighTempOver1degreeMsg();
                notifyHighTemp = notifyHighTempLine(user);
            }
        }
    }

    /**
     * Rounds the excess down to whole degrees: 38.7 against 37.5 gives floor(1.2) = 1, so the line
     * is 38.5.
     */
    private float notifyHighTempLine(User user) {
        int k = (int) Math.floor(temp - Float.parseFloat(user.getAlarm_temperature()));
        return Float.parseFloat(user.getAlarm_temperature()) + k;
    }

    private void sendHighTempMsg() {
        EventBusBeans.NotifyEvent notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_HIGHTEMP
                , temp);
        EventBus.getDefault().post(notifyEvent);
    }

    private void sendStopPlayNotifyInterval() {
        EventBusBeans.NotifyEvent notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_STOPPLAYNOTIFYINTERVAL
                , temp);
        EventBus.getDefault().post(notifyEvent);
    }

    private void sendHighTempOver1degreeMsg() {
        EventBusBeans.NotifyEvent notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_HIGHTEMP_OVER1DEGREE
                , temp);
        EventBus.getDefault().post(notifyEvent);
    }

    /**
     * Unboxes its argument, so it must be given a non-null value.
     */
    private void sendUnitScreenStatus(Boolean isScreen) {
        EventBusBeans.NotifyEvent notifyEvent;
        if (isScreen) {
            notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_UNIT_SCREEN, temp);
        } else {
            notifyEvent = new EventBusBeans.NotifyEvent(babyId, Enums.NotifyType.NOTIFY_UNIT_SCREEN_STOP, temp);
        }
        EventBus.getDefault().post(notifyEvent);
    }

    /**
     * With more than 12 stored readings, the result is null when the current reading is outside 32
     * to 43. Otherwise it is true when the current reading and the 12 entries before the newest
     * one span more than 0.04 degrees. With fewer readings, it stays false once it was false and
     * is true otherwise.
     */
    private Boolean isUnitScreen() {
        // The history comes from a static map shared by device, looked up by babyId.
        List<DeviceTemp> dataList = BleDeviceStatus.dataList.get(babyId);
        if (dataList != null && dataList.size() > 12) {
            if (!(getTemp() >= 32 && getTemp() < 43)) {
                return null;
            }
            BigDecimal hundred = new BigDecimal("100");
            // Going through Float.toString and BigDecimal gives exact hundredths: 36.57 becomes
            // 3657, where float arithmetic could give 3656.99 and truncate to 3656.
            int maxTemp = new BigDecimal(Float.toString(getTemp())).multiply(hundred).intValue();
            int minTemp = new BigDecimal(Float.toString(getTemp())).multiply(hundred).intValue();
            // subList(size - 13, size - 1) holds 12 entries and leaves out the newest one.
            List<DeviceTemp> window = dataList.subList(dataList.size() - 13, dataList.size() - 1);
            for (DeviceTemp deviceTemp : window) {
                float temp = deviceTemp.getTemp();
                // Clamping keeps far-off values from dominating the spread; they count as just
                // below 32 or exactly 43.
                if (temp < 32) {
                    temp = 31.99f;
                } else if (temp >= 43) {
                    temp = 43.00f;
                }
                int tempInt = new BigDecimal(Float.toString(temp)).multiply(hundred).intValue();
                if (maxTemp == 0) {
                    maxTemp = tempInt;
                }
                if (minTemp == 0) {
                    minTemp = tempInt;
                }
                if (tempInt > maxTemp) {
                    maxTemp = tempInt;
                }
                if (tempInt < minTemp) {
                    minTemp = tempInt;
                }
            }
            // In hundredths, with the current reading at 36.50 and the window from 36.48 to 36.52,
            // the spread is 4, so false; a 36.44 in the window gives a spread of 8, so true.
            if (Math.abs(maxTemp - minTemp) > 4) {
                return true;
            }
            return false;
        } else if (isUnitScreen != null && !isUnitScreen) {
            return false;
        }
        return true;
    }


    /**
     * Full teardown: clear disposes every subscription but leaves the composite usable. The stop
     * calls then reset the alert fields and alarm timers, and the status is set to UNCONNECT
     * through the field, so none of the setter's alerts fire.
     */
    public void releaseObject() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            AppUtils.saveLog("releaseObject() 被调用");
            stopDisconnectTimer();
            connectDisposable = null;
            notificationDisposable = null;
            downlodMonitorTempDisposable = null;
        }
        AppUtils.saveLog("releaseObject(2) 被调用");
        stopDisconnect();
        stopLowTempNotify();
        stopHighTempNotify();
        stopAutoDisconnect();
        stopOver43();
        stopNoMonitorTempData();
        connectStatus = Enums.DeviceConnectStatus.UNCONNECT.getCode();
    }

    /**
     * Lighter teardown for the connection only: it disposes subscriptions and the disconnect
     * timers, but leaves the connection status and the low-temperature, high-temperature and
     * auto-disconnect state as they are.
     */
    public void releaseConnectObject() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            AppUtils.saveLog("releaseConnectObject()() 被调用");
            stopDisconnectTimer();
            connectDisposable = null;
            notificationDisposable = null;
            downlodMonitorTempDisposable = null;
            // The cleared subscriptions are nulled so their start methods can arm them again.
            over43Disposable = null;
            noMonitorTempDataDisposable = null;
        }
    }

    /**
     * The flush comes before setTimeMills, so the saved minute is dated by the previous reading.
     * For example, 120500 ms (minute 2) followed by 180100 ms (minute 3) saves a record dated
     * 120500. The new reading then starts the next sum inside setTemp. The first reading and
     * non-BLE devices never flush.
     */
    public void setRecieveData(Float temp, Long mills, Integer electricity, Byte isLowEnergy) {
        if (isBle && timeMills != null && (timeMills / (60 * 1000)) != (mills / (60 * 1000))) {
            insertAndUploadTemp();
        }
        setTimeMills(mills);
        if (isBle) {
            setElectricity(electricity);
            setLowElectricity(isLowEnergy);
        }
        setTemp(temp);
    }

    private void insertAndUploadTemp() {
        // In the normal flow the previous reading has already been added, so the count is at least
        // one. A sum of 109.5 over 3 readings is saved as "36.50".
        float singleTemp = sumTempsIn1minite / sumTempCountIn1minite;
        sumTempsIn1minite = 0f;
        sumTempCountIn1minite = 0;
        BabyTemperature temperature = new BabyTemperature();
        temperature.setBaby_id(babyId);
        // Saved with sync 0; this class does nothing further with the record.
        temperature.setSync(0);
        temperature.setDate(DateUtils.getDate(getTimeMills()));
        temperature.setDate_time(DateUtils.getEditDate(getTimeMills()));
        temperature.setUser_id(SPUtils.getInstance().getInt("user_id"));
        temperature.setTemperature(String.format("%.2f", singleTemp));
        DbOperationService.insertTemp(temperature);
    }

    /**
     * A guard stops repeated calls from restarting the countdown. The field stays set after it
     * completes, so it only re-arms after stopNoMonitorTempData or releaseConnectObject clears it.
     */
    public void startNoMonitorTempData() {
        if (noMonitorTempDataDisposable != null) {
            return;
        }
        // Ten minutes without a cancel posts the 10-minute notice; one more minute posts the
        // 11-minute notice and stops monitoring through BLEManager.
        noMonitorTempDataDisposable = Observable.just(0)
                .delay(10, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        sendNotifyMsg(Enums.NotifyType.NOTIFY_NOMONITORTEMPDATA_10MINITE);
                    }
                })
                .delay(1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        sendNotifyMsg(Enums.NotifyType.NOTIFY_NOMONITORTEMPDATA_11MINITE);
                        BLEManager.stopMonitor(babyId);
                    }
                }).subscribe();
        compositeDisposable.add(noMonitorTempDataDisposable);

    }

    /**
     * Disposing before delete cancels the pending delays even though delete itself does not
     * dispose; nulling lets startNoMonitorTempData arm again.
     */
    public void stopNoMonitorTempData() {
        if (noMonitorTempDataDisposable != null) {
            noMonitorTempDataDisposable.dispose();
            compositeDisposable.delete(noMonitorTempDataDisposable);
        }
        noMonitorTempDataDisposable = null;
    }

}
