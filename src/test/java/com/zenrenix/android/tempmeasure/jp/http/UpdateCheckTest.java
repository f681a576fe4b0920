/*
 * Launches the app with a backend told through Backend.other to announce a newer version, and
 * checks the update dialog SplashActivity shows. prompt launches, asserts the first screen is the
 * splash and takes the latest dialog as an AlertDialog. Skipping goes on to login; a forced update
 * hides skip, stays on the splash and hands the apk link to DownloadManager.
 */
package com.zenrenix.android.tempmeasure.jp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.activity.LoginActivity;
import com.zenrenix.android.tempmeasure.jp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** SplashActivity's update check against the replacement server (no new version: LaunchTest). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerVersionPromptsAndSkipGoesOnToTheApp() throws Exception {
        Backend.start();
        // Version code 121 makes the check report an update, and the description becomes the
        // dialog's message.
        Backend.other("--version-code", "121", "--version-desc", "新版说明");
        AlertDialog prompt = prompt();
        assertEquals("新版说明", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class, Host.settle().getClass());
    }

    @Test
    public void forcedUpdateOffersNoSkipAndDownloadsTheApk() throws Exception {
        Backend.start();
        // Only the request queued with DownloadManager is checked, so the link does not have to
        // serve a file.
        Backend.other("--version-code", "121", "--force", "--apk-link", "http://127.0.0.1:9/app.apk");
        AlertDialog prompt = prompt();
        // A hidden button reports isShown false, so the forced prompt leaves only the positive
        // choice.
        assertFalse(prompt.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashActivity.class, Host.settle().getClass());
        DownloadManager downloads = (DownloadManager) prompt.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The first queued download request carries the apk link given to the backend.
        assertEquals("http://127.0.0.1:9/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    private static AlertDialog prompt() {
        Activity screen = Host.launch();
        assertEquals(SplashActivity.class, screen.getClass());
        // The cast fails if the latest dialog is not an AppCompat AlertDialog, so a different kind
        // of prompt fails here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
