/*
 * Drives the help, about, article and message screens under Robolectric against a backend started
 * for each test, and delivers push broadcasts to the app. Each test starts signed in: signIn
 * registers a new phone on the backend and writes the status, phone, token and user id into
 * SPUtils before any screen is started. push sends a notification broadcast and idles the main
 * looper, so the receiver has done its work before the test reads the message list or the started
 * screen. Screens are started and followed with Host, and loaded reads the last URL a screen's
 * WebView was asked to load.
 */
package com.zenrenix.android.tempmeasure.jp.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.AboutActivity;
import com.zenrenix.android.tempmeasure.jp.activity.ArticleActivity;
import com.zenrenix.android.tempmeasure.jp.activity.HelpActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MessageActivity;
import com.zenrenix.android.tempmeasure.jp.activity.SuggestActivity;
import com.zenrenix.android.tempmeasure.jp.activity.WebViewActivity;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The drawer's help, about, article and message jobs, and pushes reaching the app. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {
    /**
     * The apnsURL that push puts in its extra; the message tests expect the opened page to load
     * exactly this value.
     */
    private static final String PAGE = "http://app.example:90/msg/7.html";
    private Backend backend;
    private App app;
    private String phone;

    @Before
    public void signIn() throws Exception {
        // Started before registering because register goes through it; the same instance is later
        // asked what the server printed.
        backend = Backend.start();
        app = (App) RuntimeEnvironment.getApplication();
        phone = Backend.newPhone();
        // The token and userId from this answer are copied into preferences below, so screens see
        // a signed-in user without going through login.
        JsonObject resp = backend.register(phone, "secret1");
        SPUtils.getInstance().put("user_status", true);
        SPUtils.getInstance().put("phone", phone);
        SPUtils.getInstance().put("auth_token", resp.get("token").getAsString());
        SPUtils.getInstance().put("user_id", resp.get("userId").getAsInt());
    }

    /** Sends the broadcast the push client sends for a notification, with the extras JPReceiver reads. */
    private void push(String action) {
        // Category and package are both the app's package name, so the broadcast is delivered to
        // the app's own receivers.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "退热小知识");
        // The extra is a JSON string: digest shows as the message's second line in the list and
        // apnsURL is the page that opens.
        intent.putExtra("cn.jpush.android.EXTRA", "{\"digest\":\"多喝水\",\"apnsURL\":\"" + PAGE + "\",\"time\":\"2024-05-01\"}");
        app.sendBroadcast(intent);
        // Broadcasts run on the main looper; without idling, the receiver would not have stored or
        // opened anything when push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String loaded(Activity page) {
        // Looks up the wv_webview id, so it only works on screens whose layout has that WebView,
        // such as WebViewActivity.
        return shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }

    @Test
    public void pushedMessageIsListedUnreadAndReadAfterOpening() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        Activity list = Host.start(new Intent(app, MessageActivity.class));
        // Title, digest and the unread label all showing means the received push was stored as an
        // unread message.
        assertTrue(Host.texts(list).containsAll(List.of("退热小知识", "多喝水", app.getString(R.string.ly_unread))));

        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Only one push was sent, so the first row is that message; tapping it starts the page
        // screen.
        Activity page = Host.settle();
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals(PAGE, loaded(page));
        assertTrue(list.isFinishing()); // back re-opens the list: no second list stays below

        // Back from the page starts a fresh list, which now shows the message without the unread
        // label, so opening it marked it read.
        page.onBackPressed();
        list = Host.settle();
        assertEquals(MessageActivity.class, list.getClass());
        assertTrue(Host.texts(list).contains("退热小知识"));
        assertFalse(Host.texts(list).contains(app.getString(R.string.ly_unread)));
    }

    @Test
    public void tappingTheNotificationOpensTheMessage() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        // The opened broadcast needs the received one before it, which stored the message; opening
        // then starts the page and leaves no unread message in the database.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED");
        Activity page = Host.settle();
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals(PAGE, loaded(page));
        assertTrue(DbOperationService.getunreadMsgs().isEmpty());
    }

    /** Opens feedback from help, types the text and taps send the given number of times. */
    private Activity suggest(String text, int taps) {
        Activity help = Host.start(new Intent(app, HelpActivity.class));
        help.findViewById(R.id.rl_suggestion).performClick();
        Activity suggest = Host.settle();
        assertEquals(SuggestActivity.class, suggest.getClass());
        ((EditText) suggest.findViewById(R.id.et_suggextion)).setText(text);
        // Each tap calls the menu handler directly with the send item's id, so with two taps the
        // second arrives before the server has answered the first; settling afterwards lets the
        // request finish.
        for (int i = 0; i < taps; i++) suggest.onOptionsItemSelected(new RoboMenuItem(R.id.action1));
        Host.settle();
        return suggest;
    }

    @Test
    public void feedbackReachesTheServer() {
        Activity suggest = suggest("温度跳动太快", 1);
        assertTrue(suggest.isFinishing());
        assertTrue(backend.printed("feedback " + phone + ": 温度跳动太快"));
    }

    @Test
    public void feedbackSentTwiceQuicklyClosesTheScreen() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // on a phone these end the app
        Activity suggest;
        try {
            suggest = suggest("夜里测温断开", 2);
        } finally {
            // Reset in finally so the collecting handler does not stay on the thread for later
            // tests.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // Comparing with an empty list makes a failure print the caught throwables themselves.
        assertEquals(List.of(), crashes);
        assertTrue(suggest.isFinishing());
        assertTrue(backend.printed("feedback " + phone + ": 夜里测温断开"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        Activity suggest = suggest("", 1);
        assertFalse(suggest.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast()); // no request: the server would answer with a toast
    }

    @Test
    public void aboutTermsOpenTheTermsPage() {
        Activity about = Host.start(new Intent(app, AboutActivity.class));
        about.findViewById(R.id.rl_terms).performClick();
        Activity page = Host.settle();
        assertEquals(WebViewActivity.class, page.getClass());
        // The terms row loads the terms-of-use page from the app's server, and the page shows the
        // use_terms title.
        assertEquals("http://app.example:90/policy/termsOfUse.html", loaded(page));
        assertTrue(Host.texts(page).contains(app.getString(R.string.use_terms)));
    }

    @Test
    public void interruptedCallPermissionRequestLeavesAboutOpen() {
        Activity about = Host.start(new Intent(app, AboutActivity.class));
        // The business row leads through a confirm button found by its text and then a dialog's
        // positive view before the permission is requested; the request code is taken from that
        // request.
        about.findViewById(R.id.rl_business).performClick();
        Host.idle();
        Host.find(about.getWindow().getDecorView(), app.getString(R.string.txt_ok)).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        int request = shadowOf(about).getLastRequestedPermission().requestCode;

        about.onRequestPermissionsResult(request, new String[0], new int[0]); // the system's answer when cancelled
        Host.idle();
        // An empty permission result must leave About open rather than finish it.
        assertFalse(about.isFinishing());
    }

    @Test
    public void articleBridgeOpensTheArticle() throws Exception {
        Activity list = Host.start(new Intent(app, ArticleActivity.class));
        // The bridge is taken by the name the page's JavaScript uses, and its method is called by
        // reflection the way the page would call it, with an article id as text.
        Object bridge = shadowOf((WebView) list.findViewById(R.id.web_view)).getJavascriptInterface("ArticleListClickListener");
        Method open = bridge.getClass().getMethod("openArticleActivity", String.class);
        open.setAccessible(true);
        open.invoke(bridge, "42");
        Activity page = Host.settle();
        assertEquals(WebViewActivity.class, page.getClass());
        // The article id is passed on as the forumId query parameter of the content page.
        assertEquals("http://app.example:90/knowledgeService/knowledge_content.html?forumId=42", loaded(page));

        page.onBackPressed();
        // Going back from the article starts no other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
