/*
 * Robolectric tests of the history list and the curve screen, driven through the app's own
 * screens. Each test builds a fresh Account and seeds readings and records on the server with
 * direct posts. It then signs in, opens history from the main screen and waits until the list has
 * rows before tapping into a group. historyOfTwoDays and nearGroup chain the shared setup:
 * nearGroup opens the second history group and waits for the curve screen's record list. Dates
 * come from the clock, so the expected labels are rebuilt from the same dates.
 */
package com.zenrenix.android.tempmeasure.jp.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.HistoryCurveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Both dates are taken once per test instance from the current clock: far is 40 days back and
     * near is 3, giving the 37-day gap the setup relies on.
     */
    private final String far = Account.date(40), near = Account.date(3);

    /** Readings on two days 37 days apart; a medicine record late on the second day and a nursing one with seconds. */
    private Activity historyOfTwoDays() throws Exception {
        Account account = new Account();
        // One reading on the far day and two on the near day a minute apart (09:00 at 38.20, 09:01
        // at 38.60), all for the account's single baby.
        account.backend.post("temp/uploadTemp", Map.of("token", account.token, "temps", List.of(Map.of("baby_id", account.babyId,
                "temp_content", List.of(Map.of("temp_date", far + " 10:00", "temp", "37.20"),
                        Map.of("temp_date", near + " 09:00", "temp", "38.20"), Map.of("temp_date", near + " 09:01", "temp", "38.60"))))));
        // The medicine record sits at 23:59:00 on the near day, far from the readings, so its
        // chart mark has a large and checkable x offset.
        account.backend.post("medicine/addOrUpdateMedicineRecord", Map.of("token", account.token, "baby_id", account.babyId,
                "record_time", near + " 23:59:00", "type", 1, "text", ""));
        // The nursing record's 30 seconds let the chart test show that marks are placed by minute,
        // not by second.
        account.backend.post("nurse/addOrUpdateNurseRecord", Map.of("token", account.token, "baby_id", account.babyId,
                "record_time", near + " 09:01:30", "type", 2, "text", "擦背"));
        // signIn returns the main screen; its history entry opens the list screen that Host.settle
        // hands back.
        account.signIn().findViewById(R.id.ll_history).performClick();
        Activity history = Host.settle();
        // The list fills in after the screen shows, so counting rows before this wait could see
        // zero.
        Host.await(() -> Account.rows(history, R.id.rv_recycle_view) > 0);
        return history;
    }

    @Test
    public void readingsOnTwoDaysFarApartMakeTwoGroups() throws Exception {
        Activity history = historyOfTwoDays();
        // The 37-day gap puts the readings into separate groups, one per day.
        assertEquals(2, Account.rows(history, R.id.rv_recycle_view));
        // The labels use slashes without leading zeros, so a date such as 2024-03-05 becomes
        // 2024/03/05 and then 2024/3/5; a one-day group reads start~end with both ends equal.
        String[] groups = {far.replace('-', '/').replace("/0", "/"), near.replace('-', '/').replace("/0", "/")};
        assertTrue(Host.texts(history).containsAll(List.of(groups[0] + "~" + groups[0], groups[1] + "~" + groups[1])));
    }

    private Activity nearGroup() throws Exception {
        // Position 1 is the second group; the later checks on 38.2 and 38.6 treat it as the near
        // day.
        Account.row(historyOfTwoDays(), R.id.rv_recycle_view, 1).findViewById(R.id.cl_item).performClick();
        Activity curve = Host.settle();
        // The curve screen loads its records after it opens, so the test waits until that list has
        // rows.
        Host.await(() -> Account.rows(curve, R.id.recycle_view) > 0);
        return curve;
    }

    @Test
    public void openedGroupShowsItsReadingsAndRecords() throws Exception {
        Activity curve = nearGroup();
        assertEquals(HistoryCurveActivity.class, curve.getClass());
        CombinedChart chart = curve.findViewById(R.id.chart_combine);
        // The first line data set carries the readings; entries at zero or below are skipped, so
        // only real readings are collected.
        List<Entry> line = chart.getLineData().getDataSets().get(0).getValues();
        List<Float> readings = new ArrayList<>();
        float at0901 = -1;
        for (Entry e : line) {
            if (e.getY() > 0) readings.add(e.getY());
            // The x of the 09:01 reading anchors the record marks checked below.
            if (e.getY() == 38.6f) at0901 = e.getX();
        }
        assertEquals(List.of(38.2f, 38.6f), readings);
        List<IBubbleDataSet> marks = chart.getBubbleData().getDataSets();
        // The nursing mark (09:01:30) lands on the 09:01 reading within 0.01, so its seconds are
        // dropped.
        assertEquals(at0901, marks.get(0).getValues().get(0).getX(), 0.01f);
        // The x axis counts minutes: 23:59 minus 09:01 is 14 hours 58 minutes, or 898 minutes
        // after the 09:01 reading.
        assertEquals(at0901 + 14 * 60 + 58, marks.get(1).getValues().get(0).getX(), 0.01f);
        assertEquals(2, Account.rows(curve, R.id.recycle_view));
        // Laying out row 1 binds it, so its texts show up in Host.texts for the next check.
        Account.row(curve, R.id.recycle_view, 1);
        // The expected text joins the label for nursing type 2 with the stored text "擦背".
        assertTrue(Host.texts(curve).containsAll(List.of("布洛芬", "温水擦拭、擦背")));
    }

    /** A baby the server holds without a nickname: its curve opens with an empty name in the title. */
    @Test
    public void curveOfABabyWithoutANicknameOpens() throws Exception {
        Account account = new Account();
        // The second baby is posted without nick_name. The original baby is then deleted, which
        // leaves the unnamed one as the account's only baby.
        String unnamed = account.babyId + "-2";
        account.backend.post("baby/addOrUpdateBaby", Map.of("token", account.token, "baby_id", unnamed, "gender", 1,
                "birthday", "2023-05-01"));
        account.backend.post("baby/deleteBaby", Map.of("token", account.token, "baby_id", account.babyId));
        account.backend.post("temp/uploadTemp", Map.of("token", account.token, "temps", List.of(Map.of("baby_id", unnamed,
                "temp_content", List.of(Map.of("temp_date", near + " 09:00", "temp", "37.20"))))));
        account.signIn().findViewById(R.id.ll_history).performClick();
        Activity history = Host.settle();
        Host.await(() -> Account.rows(history, R.id.rv_recycle_view) > 0);
        Account.row(history, R.id.rv_recycle_view, 0).findViewById(R.id.cl_item).performClick();
        Activity curve = Host.settle();
        assertEquals(HistoryCurveActivity.class, curve.getClass());
        // The two spaces stand where the nickname would be, so an empty name still yields a title.
        assertEquals("  曲线图", ((TextView) curve.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void switchTurnsTheCurveToLandscapeAndBack() throws Exception {
        Activity curve = nearGroup();
        curve.findViewById(R.id.iv_switch).performClick();
        // The switch only requests landscape; Robolectric does not rotate on its own.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, curve.getRequestedOrientation());
        // The test changes the qualifiers and then pushes the new configuration through the
        // controller. The activity returned by get() is used afterwards, since the change can hand
        // back a different instance.
        RuntimeEnvironment.setQualifiers("+land");
        curve = Account.controller(curve).configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).get();
        curve.findViewById(R.id.iv_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks (a static flag) on the next loop
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, curve.getRequestedOrientation());
    }

    @Test
    public void recordOpensTheTimePickerOnItsOwnTime() throws Exception {
        // Row 0 is the medicine record, as the 11:59 PM time checked below shows.
        Account.row(nearGroup(), R.id.recycle_view, 0).performClick();
        Activity form = Host.settle();
        TextView time = form.findViewById(R.id.tv_medicine_time);
        String recorded = time.getText().toString();
        // The form shows the record's stored time, 23:59, in the afternoon form.
        assertTrue(recorded, recorded.endsWith("下午11:59"));
        form.findViewById(R.id.rl_time).performClick();
        // Pressing finish without moving the picker keeps the time it opened on, so an unchanged
        // time proves the picker started on the record's own time rather than the current one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals(recorded, time.getText().toString());
    }

    @Test
    public void reopenedGroupKeepsOneCopyOfEachRecord() throws Exception {
        Account account = new Account();
        // One record at 00:01 today gives a single history group, so row 0 is always the one
        // opened.
        account.backend.post("medicine/addOrUpdateMedicineRecord", Map.of("token", account.token, "baby_id", account.babyId,
                "record_time", Account.date(0) + " 00:01:00", "type", 1, "text", ""));
        Activity main = account.signIn();
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.ll_history).performClick();
            Activity history = Host.settle();
            Host.await(() -> Account.rows(history, R.id.rv_recycle_view) > 0);
            Account.row(history, R.id.rv_recycle_view, 0).findViewById(R.id.cl_item).performClick();
            Activity curve = Host.settle();
            Host.await(() -> Account.rows(curve, R.id.recycle_view) > 0);
            // Each round ends back on the main screen, which Account.back restarts and resumes as
            // after returning from another screen.
            Account.back(main);
        }
        // Opening the same group twice must still leave main's record list with one row, not one
        // per visit.
        assertEquals(1, Account.rows(main, R.id.rv_record));
    }
}
