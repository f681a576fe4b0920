/*
 * Robolectric tests of the nursing form. The first test fills in only the time and checks that
 * saving neither closes the form nor stores a record, locally or on the server. The second test
 * opens the form directly, without signing in, and follows the guide row to the nursing note
 * screen.
 */
package com.zenrenix.android.tempmeasure.jp.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.NurseNoteActivity;
import com.zenrenix.android.tempmeasure.jp.activity.NurseRecordActivity;
import com.zenrenix.android.tempmeasure.jp.activity.TempGuideActivity;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NurseRecordTest {
    @Test
    public void recordWithNeitherTypeNorTextIsRefused() throws Exception {
        Account account = new Account();
        account.signIn().findViewById(R.id.ll_nurse).performClick();
        Activity form = Host.settle();
        assertEquals(NurseRecordActivity.class, form.getClass());
        // The time is picked first, so that type and text are the only missing parts of the
        // record.
        form.findViewById(R.id.rl_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        // A non-empty time label shows that the picker did fill the time.
        assertFalse(((TextView) form.findViewById(R.id.tv_nurse_time)).getText().toString().isEmpty());
        shadowOf(form).clickMenuItem(R.id.action1);
        // The pause gives any save that did start time to reach the local database or the server
        // before the checks below.
        Thread.sleep(1000);
        assertFalse(form.isFinishing());
        assertEquals(0, DBManager.getDaoInstance().getNurseDao().count());
        assertNull(account.day(Account.date(0)));
    }

    @Test
    public void guideRowLeadsToTheNursingNote() {
        // The form is started by itself, with no account or sign-in, since the guide rows need
        // neither.
        Activity form = Host.start(new Intent(RuntimeEnvironment.getApplication(), NurseRecordActivity.class));
        form.findViewById(R.id.rl_temp_guide).performClick();
        Activity guide = Host.settle();
        assertEquals(TempGuideActivity.class, guide.getClass());
        guide.findViewById(R.id.rl_temp_guide).performClick();
        assertEquals(NurseNoteActivity.class, Host.settle().getClass());
    }
}
