/*
 * Checks the main screen's drawer, baby switcher, monitor mode, curve tab, unread marker and
 * exact-alarm prompt, with users and babies seeded through Seed on the backend. Most tests sign
 * in, tap views and read the next started intent from the shadow activity instead of running the
 * target screen. The baby switcher is a PopupWindow opened from the toolbar menu: popupRows opens
 * it and reads its row names, and tapRow taps a named row in the latest popup, so tapRow needs a
 * popup opened first. Effects that finish after a tap, on screen or on the server, are waited for
 * with await.
 */
package com.zenrenix.android.tempmeasure.jp.mainscreen;

import static com.zenrenix.android.tempmeasure.jp.Host.await;
import static com.zenrenix.android.tempmeasure.jp.Host.tap;
import static com.zenrenix.android.tempmeasure.jp.mainscreen.Seed.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.AboutActivity;
import com.zenrenix.android.tempmeasure.jp.activity.ArticleActivity;
import com.zenrenix.android.tempmeasure.jp.activity.BabyInfoActivity;
import com.zenrenix.android.tempmeasure.jp.activity.HelpActivity;
import com.zenrenix.android.tempmeasure.jp.activity.HistoryActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MainActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MedRecordActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MessageActivity;
import com.zenrenix.android.tempmeasure.jp.activity.SettingActivity;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.github.mikephil.charting.charts.LineChart;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        Seed seed = new Seed("Alice", "Bob");
        Activity main = seed.signIn();
        assertEquals(MainActivity.class, main.getClass());
        // Each pair is a drawer view id and the screen it must start; getNextStartedActivity also
        // removes the intent it returns, so each check sees only the start from its own tap.
        Object[][] items = {{R.id.btn_help, HelpActivity.class}, {R.id.btn_about, AboutActivity.class},
                {R.id.ll_history, HistoryActivity.class}, {R.id.ll_setting, SettingActivity.class},
                {R.id.ll_article, ArticleActivity.class}, {R.id.ll_message, MessageActivity.class}};
        for (Object[] item : items) {
            tap(main.findViewById((int) item[0]));
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(main.findViewById(R.id.ll_shop));
        // The shop row starts a view intent for a web address rather than an app screen.
        assertEquals("https://shop.example/shop/view_shop.htm", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main.findViewById(R.id.iv_avatar));
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(BabyInfoActivity.class.getName(), info.getComponent().getClassName());
        // The avatar opens the current baby, the first seeded one whose id is the phone plus -0,
        // on channel 3.
        assertEquals(seed.phone + "-0", info.getStringExtra("babyId"));
        assertEquals(3, info.getIntExtra("channel", -1));
        // A signed-in user sees the mode row, which the visitor test finds hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mode).getVisibility());
    }

    @Test
    public void visitorAddsABabyAndSeesNoHistoryOrMonitor() throws Exception {
        Activity info = Seed.visitor();
        assertEquals(BabyInfoActivity.class, info.getClass());
        // Save stays unclickable until a non-empty name is filled in.
        assertFalse(info.findViewById(R.id.btn_save).isClickable());
        Seed.fill(info, "");
        assertFalse(info.findViewById(R.id.btn_save).isClickable());
        Seed.fill(info, "Vivi");
        assertTrue(info.findViewById(R.id.btn_save).isClickable());
        tap(info.findViewById(R.id.btn_save));
        Activity main = Host.next();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Vivi", ((TextView) main.findViewById(R.id.tv_nickName)).getText().toString());
        // A visitor's main screen hides the history and mode rows.
        assertEquals(View.GONE, main.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_mode).getVisibility());
    }

    @Test
    public void switcherListsTheServersBabiesAndSwitches() throws Exception {
        Seed seed = new Seed("Alice", "Bob");
        Activity main = seed.signIn();
        // Added on the server after sign-in, yet listed, so opening the switcher reads babies from
        // the server.
        seed.baby(2, "Cleo", null);
        // Names longer than four characters are cut to four and three dots; the last row is the
        // add row.
        assertEquals(List.of("Alic...", "Bob", "Cleo", "添加宝贝"), popupRows(main));
        tapRow("Cleo");
        await(() -> "Cleo".contentEquals(((TextView) main.findViewById(R.id.tv_baby_name)).getText()));
        await(() -> {
            try {
                // Switching is also recorded on the server as the current baby.
                return (seed.phone + "-2").equals(seed.currentOnServer());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A baby the server holds without a nickname is listed with an empty name. */
    @Test
    public void switcherListsABabyWithoutANickname() throws Exception {
        Seed seed = new Seed("Alice");
        Activity main = seed.signIn();
        // Posted straight to the server with no nick_name field.
        Backend.start().post("baby/addOrUpdateBaby", Map.of("token", seed.token, "baby_id", seed.phone + "-1",
                "gender", 1, "birthday", "2023-05-01"));
        assertEquals(List.of("Alic...", "", "添加宝贝"), popupRows(main));
    }

    @Test
    public void addingABabyFromTheSwitcherStopsAtSix() throws Exception {
        Seed seed = new Seed("A1", "A2", "A3", "A4", "A5");
        Activity main = seed.signIn();
        // Opened only so tapRow has a popup to search.
        popupRows(main);
        tapRow("添加宝贝");
        Activity info = Host.settle();
        assertEquals(BabyInfoActivity.class, info.getClass());
        // This name is refused: the screen stays open and the server still holds five babies,
        // while the next name is accepted.
        Seed.fill(info, "笨蛋宝宝");
        tap(info.findViewById(R.id.btn_save));
        assertEquals(info, Host.settle());
        assertEquals(5, seed.babies().length);
        Seed.fill(info, "Frank");
        tap(info.findViewById(R.id.btn_save));
        await(() -> "Fran...".contentEquals(((TextView) main.findViewById(R.id.tv_baby_name)).getText()));
        assertTrue(info.isFinishing());
        assertEquals(6, seed.babies().length);
        String added = seed.babies()[5].getString("baby_id");
        await(() -> {
            try {
                return added.equals(seed.currentOnServer());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Six babies plus the add row make seven rows.
        assertEquals(7, popupRows(main).size());
        tapRow("添加宝贝");
        // At six babies the add row only shows this toast and starts no screen.
        assertEquals("用户最多添加6个", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Monitor mode: the home tab shows the temperature the server holds, the curve tab draws it; off resets both. */
    @Test
    public void monitorModeShowsTheServersTemperature() throws Exception {
        Seed seed = new Seed("Alice");
        // Two minutes back, formatted to the minute, is the time of the reading stored on the
        // server before sign-in.
        String minute = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 120000));
        Backend.start().post("temp/uploadTemp", Map.of("token", seed.token, "temps", List.of(Map.of("baby_id", seed.phone + "-0",
                "temp_content", List.of(Map.of("temp_date", minute, "temp", "37.20"))))));
        Activity main = seed.signIn();
        TextView temperature = main.findViewById(R.id.tv_temp_msg);
        ((CompoundButton) main.findViewById(R.id.switch_mode)).setChecked(true);
        // Turning monitor mode on shows the server's reading as text, which arrives after the
        // switch.
        await(() -> "37.20".contentEquals(temperature.getText()));
        LineChart chart = main.findViewById(R.id.line_chart);
        // The curve's first point is the same reading as a float, compared within 0.001.
        assertEquals(37.2f, chart.getLineData().getDataSets().get(0).getValues().get(0).getY(), 0.001f);
        // The add-record row is hidden while monitoring and visible again once the mode is off.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_add_record).getVisibility());
        ((CompoundButton) main.findViewById(R.id.switch_mode)).setChecked(false);
        Host.idle();
        // Turning the mode off puts back the temperature text shown without a reading.
        assertEquals("请连接体温计", temperature.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_add_record).getVisibility());
    }

    /** The curve tab lists today's records of the current baby; a row opens the record. */
    @Test
    public void curveTabListsTodaysRecordsOfTheCurrentBaby() throws Exception {
        Seed seed = new Seed("Alice", "Bob");
        Activity main = seed.signIn();
        Medicine medicine = new Medicine();
        medicine.setUser_id(SPUtils.getInstance().getInt("user_id"));
        medicine.setBaby_id(seed.phone + "-0");
        medicine.setType(1);
        // Inserted in the local database for the first baby under the signed-in user id, with no
        // server call.
        DbOperationService.insertOrReplaceMedinfo(null, medicine);
        tap(main.findViewById(R.id.tv_curve));
        RecyclerView records = main.findViewById(R.id.rv_record);
        popupRows(main);
        tapRow("Bob");
        // Switching to the other baby empties the list; switching back shows the one record.
        assertEquals(0, records.getAdapter().getItemCount());
        popupRows(main);
        tapRow("Alic...");
        assertEquals(1, records.getAdapter().getItemCount());
        // RecyclerView creates child views only after measure and layout, so without these
        // getChildAt(0) would return null.
        records.measure(0, 0);
        records.layout(0, 0, 1000, 1000);
        tap(records.getChildAt(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MedRecordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(seed.phone + "-0", ((Medicine) open.getParcelableExtra("med")).getBaby_id());
    }

    /** A pushed message shows the unread marker when the drawer opens; reading it hides the marker. */
    @Test
    public void unreadMarkerFollowsPushedMessages() throws Exception {
        Seed seed = new Seed("Alice");
        Activity main = seed.signIn();
        View marker = main.findViewById(R.id.ll_new);
        assertEquals(View.GONE, marker.getVisibility());
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", "{\"digest\":\"d\",\"apnsURL\":\"https://app.example/m\"}");
        main.sendBroadcast(push);
        Host.idle();
        Seed.back(main);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // The same intent, now as an opened notification, marks the message read and the marker
        // hides.
        main.sendBroadcast(push.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        Host.idle();
        Seed.back(main);
        assertEquals(View.GONE, marker.getVisibility());
    }

    /** On resume, a missing exact-alarm permission is asked for; its button opens the system setting. */
    @Test
    public void resumeAsksForExactAlarms() throws Exception {
        // Set before sign-in, so the check on resume already sees exact alarms as not allowed.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        Activity main = new Seed("Alice").signIn();
        // The dialog's button is found by its text and starts the system's exact-alarm setting.
        tap(main, "允许");
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** Opens the baby switcher from the toolbar menu; returns the names its rows show. */
    private static List<String> popupRows(Activity main) throws Exception {
        // Clicking the settings menu item opens the switcher; the popup shows later, so it is
        // awaited.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        await(() -> popup() != null && popup().isShowing());
        List<String> names = new ArrayList<>();
        ViewGroup rows = popup().getContentView().findViewById(R.id.popup);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_baby_name);
            // Children without a name view are skipped, so only named rows are returned.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static void tapRow(String name) {
        ViewGroup rows = popup().getContentView().findViewById(R.id.popup);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_baby_name);
            if (text != null && name.equals(text.getText().toString())) {
                tap(rows.getChildAt(i));
                return;
            }
        }
        // Failing with the name shows which row was missing from the popup.
        throw new AssertionError("no row " + name);
    }

    private static PopupWindow popup() {
        // The application shadow keeps the popup window shown last, so this returns whichever
        // popup appeared most recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
