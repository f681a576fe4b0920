/*
 * Runs the app's measuring flows under Robolectric and moves time forward by idling the main
 * looper, so scanning, connecting, per-minute averaging, disconnect alerts and monitor polling are
 * checked in simulated seconds and minutes. Each test builds a Phone with a first reading and an
 * account that either has Phone.MAC bound or has none. It then signs in and connects through the
 * home screen's drag switch, usually by way of connected(). After that it changes what the
 * thermometer reports or whether it is in range, and asserts on the texts shown, notifications,
 * vibration, stored rows, EventBus log output or what the server returns. The monitor tests route
 * RxJava's computation scheduler to the main thread, so their timers run on that same clock.
 */
package com.zenrenix.android.tempmeasure.jp.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.entity.BabyTemperature;
import com.zenrenix.android.tempmeasure.jp.service.BleService;
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The measuring jobs from HomeFragment's drag switch, with the stand-in thermometer and the replacement server. */
@RunWith(RobolectricTestRunner.class)
// 应用的计时（System.currentTimeMillis）随 Robolectric 的时钟走
@Config(instrumentedPackages = {"com.zenrenix.android.tempmeasure.jp.ble.", "com.zenrenix.android.tempmeasure.jp.service.",
        "com.zenrenix.android.tempmeasure.jp.utils.", "com.zenrenix.android.tempmeasure.jp.fragment.",
        "com.zenrenix.android.tempmeasure.jp.views."})
public class ThermometerTest {
    // idleFor advances the paused main looper's clock by d and runs every task that falls due on
    // the way, so delayed posts and timers fire in order as if d had passed.
    private static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Signs the phone in and connects its thermometer with the home screen's drag switch. */
    private static Activity connected(Phone phone) {
        Activity main = phone.login();
        Phone.drag(main);
        // Callers assert right after this, so three seconds must cover scanning and connecting.
        // connected() is only used with accounts that have Phone.MAC bound; the pick test, with
        // nothing bound, goes through a picker instead.
        pass(Duration.ofSeconds(3));
        return main;
    }

    @Test
    public void dragPickAndTheReadingSentIsShown() throws Exception {
        // With no thermometer bound, the drag is expected to scan and offer a picker dialog rather
        // than connect straight away.
        Phone phone = new Phone("36.52").account(null);
        Activity main = phone.login();
        Phone.drag(main);
        pass(Duration.ofSeconds(2));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.rv_macidlist);
        // Measuring and laying out the list here makes the RecyclerView create its item views, so
        // getChildAt(0) gives the first device row to check and click.
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        assertTrue(Host.texts(main).contains("正在扫描"));
        assertEquals("体温贴：" + Phone.MAC, ((TextView) list.getChildAt(0).findViewById(R.id.tv_macid)).getText().toString());
        list.getChildAt(0).findViewById(R.id.mItemView).performClick();
        pass(Duration.ofSeconds(3));
        // Three seconds after the pick, the first reading, 36.52 from the Phone constructor, must
        // be on screen.
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("36.52"));
        // A new reading must reach the screen within two seconds of looper time.
        phone.thermometer.setReading(37.15f, 3900, 0);
        pass(Duration.ofSeconds(2));
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("37.15"));
    }

    @Test
    public void feverInTheBackgroundRaisesTheNotificationAndAlarm() throws Exception {
        Phone phone = new Phone("36.52").account(Phone.MAC);
        Activity main = connected(phone);
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("36.52"));
        // home() sends the app to the background before the fever reading arrives; the asserts
        // below expect a notification and vibration.
        phone.home();
        // Vibrate ringer mode makes the alarm observable as vibration, which is what the last
        // assert checks.
        phone.app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phone.thermometer.setReading(38.20f, 3900, 0);
        pass(Duration.ofSeconds(2));
        List<Notification> shown = shadowOf(phone.app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Takes the first notification, so the fever notification must be the only one or the
        // earliest one posted.
        Notification fever = shown.get(0);
        assertEquals("小米的体温已达38.20℃，请注意！", fever.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("测温提醒", fever.getChannelId());
        assertTrue(shadowOf(phone.app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void aServiceStartedAgainAlertsOnce() throws Exception {
        Phone phone = new Phone("36.52").account(Phone.MAC);
        // 服务先前的一次运行已结束，之后随应用再次启动
        Robolectric.buildService(BleService.class).create().destroy();
        connected(phone);
        phone.home();
        phone.thermometer.setReading(38.20f, 3900, 0);
        pass(Duration.ofSeconds(2));
        long fevers = shadowOf(phone.app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "小米的体温已达38.20℃，请注意！".equals(n.extras.getString(Notification.EXTRA_TEXT))).count();
        // Counting by exact text ignores other notifications; exactly one means the instance
        // created and destroyed earlier must not alert alongside the running one.
        assertEquals(1, fevers);
    }

    @Test
    public void aDestroyedServiceLetsTheThermometerGo() throws Exception {
        Phone phone = new Phone("36.52").account(Phone.MAC);
        connected(phone);
        // 系统销毁服务（如划掉任务后 stopSelf）
        Host.service(BleService.class).onDestroy();
        // The teardown gets one second of looper time to drop the connection to the bound MAC.
        pass(Duration.ofSeconds(1));
        assertEquals(RxBleConnectionState.DISCONNECTED, phone.thermometer.getBleDevice(Phone.MAC).getConnectionState());
    }

    @Test
    public void aStatusOfADeletedBabyIsDroppedQuietly() throws Exception {
        Phone phone = new Phone("36.52").account(Phone.MAC);
        connected(phone);
        // Deleting every baby row after connecting means the status change below arrives for a
        // baby that no longer exists.
        DBManager.getDaoInstance().getBabyDao().deleteAll();
        // Going out of range produces that status change; two seconds let it reach the subscribers
        // before the log check.
        phone.thermometer.setInRange(false);
        pass(Duration.ofSeconds(2));
        // EventBus 捕获订阅者抛出的异常，记为错误日志
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void aMinuteOfReadingsIsStoredAndUploadedAsItsAverage() throws Exception {
        Phone phone = new Phone("36.00").account(Phone.MAC);
        Activity main = phone.login();
        Phone.drag(main);
        pass(Duration.ofSeconds(1));
        // The loop sends 150 one-second readings that alternate 36.00 and 37.00, starting with
        // 36.00, and spans more than two full minutes. Any 60 consecutive readings hold 30 of
        // each, so a minute averages (30 × 36.00 + 30 × 37.00) / 60 = 36.50.
        for (int i = 0; i < 150; i++) {
            phone.thermometer.setReading(i % 2 == 0 ? 36.00f : 37.00f, 3900, 0);
            pass(Duration.ofSeconds(1));
        }
        // Row 1 is the one compared, and it must be marked synced before the server's copy is
        // checked.
        assertTrue(Phone.await(() -> {
            List<BabyTemperature> rows = DBManager.getDaoInstance().getBabyTemperatureDao().loadAll();
            return rows.size() >= 2 && rows.get(1).getSync() == 1;
        }));
        BabyTemperature minute = DBManager.getDaoInstance().getBabyTemperatureDao().loadAll().get(1);
        assertEquals("36.50", minute.getTemperature());
        assertEquals(phone.babyId, minute.getBaby_id());
        JSONObject data = phone.post("temp/downloadTempNew", new JSONObject().put("token", phone.token)
                .put("baby_id", phone.babyId).put("datetime", "1970-01-01 00:00"));
        // The server returns the readings as a JSON string inside data, so it is parsed a second
        // time; entry 1 is compared with row 1.
        JSONArray uploaded = new JSONArray(data.getString("data"));
        assertEquals("36.50", uploaded.getJSONObject(1).getString("v"));
    }

    @Test
    public void aSilentThermometerLeadsToTheDisconnectAlert() throws Exception {
        Phone phone = new Phone("36.52").account(Phone.MAC);
        Activity main = connected(phone);
        phone.thermometer.setInRange(false);
        // Two minutes of silence must not alert yet, while three minutes five seconds must, so the
        // disconnect threshold lies between those two points.
        pass(Duration.ofMinutes(2));
        assertTrue(!Host.texts(main).contains("小米的体温计已断开连接"));
        pass(Duration.ofMinutes(1).plusSeconds(5));
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("小米的体温计已断开连接"));
        // After a further fifteen minutes, the screen must show the 请连接体温计 prompt.
        pass(Duration.ofMinutes(15));
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("请连接体温计"));
    }

    @Test
    public void aThermometerBackInRangeReconnectsWithoutAlert() throws Exception {
        Phone phone = new Phone("36.52").account(Phone.MAC);
        Activity main = connected(phone);
        phone.thermometer.setInRange(false);
        pass(Duration.ofMinutes(1));
        // The reading is set before the thermometer returns to range, so the first value after
        // reconnecting is 36.80. One minute out of range stays under the two minutes that raised
        // no alert in the silent test.
        phone.thermometer.setReading(36.80f, 3900, 0);
        phone.thermometer.setInRange(true);
        pass(Duration.ofMinutes(3));
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("36.80"));
        assertTrue(!Host.texts(main).contains("小米的体温计已断开连接"));
    }

    @Test
    public void monitorModeShowsWhatAnotherPhoneUploaded() throws Exception {
        Phone phone = new Phone("36.52").account(null);
        Activity main = phone.login();
        // 每分钟的轮询在主线程的时钟上走
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        // A second login with the same phone number and password gives a separate token to upload
        // with, as another phone signed into the account would.
        String other = phone.post("login/toLogin", new JSONObject().put("phone_number", phone.phone)
                .put("password", com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils.lossEncryp("abc123")))
                .getJSONObject("data").getString("token");
        upload(phone, other, "36.90");
        ((CompoundButton) main.findViewById(R.id.switch_mode)).performClick();
        assertTrue(Phone.await(() -> Host.texts(main).contains("36.90")));
        upload(phone, other, "37.20");
        // Sixty-one seconds cross one minute of polling, after which the second upload must be
        // shown.
        pass(Duration.ofSeconds(61));
        assertTrue(Phone.await(() -> Host.texts(main).contains("37.20")));
    }

    @Test
    public void monitorModeWithoutReadingsAlertsThenStops() throws Exception {
        Phone phone = new Phone("36.52").account(null);
        Activity main = phone.login();
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        CompoundButton monitor = main.findViewById(R.id.switch_mode);
        monitor.performClick();
        // After one poll and the server's reply, ten more minutes must bring the no-readings
        // alert, and one minute after that the switch must have turned itself off.
        pass(Duration.ofSeconds(61));
        Phone.waitForServer();
        pass(Duration.ofMinutes(10));
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("长时间未收到体温数据，请检查体温计是否在附近"));
        pass(Duration.ofMinutes(1));
        assertTrue(!monitor.isChecked());
    }

    private static void upload(Phone phone, String token, String temp) throws Exception {
        // temp_date carries the current time to the minute; the body nests one temp under the
        // phone's baby inside the temps list.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        phone.post("temp/uploadTemp", new JSONObject().put("token", token).put("temps", new JSONArray().put(
                new JSONObject().put("baby_id", phone.babyId).put("temp_content", new JSONArray().put(
                        new JSONObject().put("temp_date", now).put("temp", temp))))));
    }
}
