/*
 * A Robolectric test that takes one medicine record through add, edit and delete on the app's form
 * and checks the server's day data after each step. It first saves from the main screen's medicine
 * entry, then reopens the record from the main screen's record list to change its text. Last it
 * opens the record once more and deletes it. Server writes happen off the main thread, so each
 * check polls with Account.awaitDay.
 */
package com.zenrenix.android.tempmeasure.jp.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.MedRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MedicineRecordTest {
    /**
     * Gives the day's sole medicine record, or null when the day is empty or holds zero or several
     * records. Polls that use it therefore keep waiting through a duplicate as well as through an
     * empty day.
     */
    private static JsonObject only(JsonObject day) {
        return day == null || day.getAsJsonArray("medicines").size() != 1 ? null : day.getAsJsonArray("medicines").get(0).getAsJsonObject();
    }

    @Test
    public void addedEditedAndDeletedRecordReachesServer() throws Exception {
        Account account = new Account();
        String today = Account.date(0);
        Activity main = account.signIn();
        main.findViewById(R.id.ll_medicine).performClick();
        Activity form = Host.settle();
        assertEquals(MedRecordActivity.class, form.getClass());
        form.findViewById(R.id.rl_time).performClick();
        // The time picker dialog appears only after the looper runs, so its finish button can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        // Ibuprofen and amoxicillin are both chosen; the server stores the pair as type 9, as
        // checked below.
        form.findViewById(R.id.riv_ibuprofen).findViewById(R.id.rl_view_root).performClick();
        form.findViewById(R.id.riv_amoxicillin).findViewById(R.id.rl_view_root).performClick();
        // The first toolbar menu item saves the form.
        shadowOf(form).clickMenuItem(R.id.action1);
        JsonObject added = only(account.awaitDay(today, d -> only(d) != null));
        assertEquals(9, added.get("type").getAsInt());

        Account.back(main);
        main.findViewById(R.id.tv_curve).performClick();
        // After switching main to its curve tab, row 0 of the record list opens the same record in
        // the form.
        Account.row(main, R.id.rv_record, 0).performClick();
        form = Host.settle();
        ((EditText) form.findViewById(R.id.et_other_method)).setText("半片");
        shadowOf(form).clickMenuItem(R.id.action1);
        // This waits for the new text, not just any single record, since the unedited record would
        // already pass only(d) != null.
        JsonObject day = account.awaitDay(today, d -> only(d) != null && only(d).get("text").getAsString().equals("半片"));
        JsonObject edited = only(day);
        assertNotNull(String.valueOf(day), edited);
        // Editing must keep the record's original time rather than stamping a new one.
        assertEquals(added.get("record_time"), edited.get("record_time"));
        assertEquals("半片", edited.get("text").getAsString());

        Account.back(main);
        // The edit must replace the record, not add a second row on the main screen.
        assertEquals(1, Account.rows(main, R.id.rv_record));
        Account.row(main, R.id.rv_record, 0).performClick();
        Host.settle().findViewById(R.id.tv_delete).performClick();
        // Once its only record is gone the day has no group data, so the server's data is null.
        assertNull(account.awaitDay(today, d -> d == null));
    }
}
