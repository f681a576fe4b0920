package com.zenrenix.android.tempmeasure.jp.mainscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Accounts on the replacement server, signing in through the login screen, and taps on what the screen shows. */
final class Seed {
    static final String PASSWORD = "abc12345";
    private static int next = (int) (System.nanoTime() % 100000);
    final String phone = String.format("139%08d", next++);
    final String token;

    /** A new account with babies named as given (ids phone-0, phone-1, ..., the first one current). */
    Seed(String... babies) throws Exception {
        post("login/getIdentifyingCode", new JSONObject().put("phone_number", phone).put("codeType", 1));
        while (Backend.start().codeFor(phone) == null) Thread.sleep(10);
        token = post("login/register", new JSONObject().put("phone_number", phone)
                .put("phone_identity_code", Backend.start().codeFor(phone))
                .put("password", EncryptUtils.lossEncryp(PASSWORD))).getJSONObject("data").getString("token");
        for (int i = 0; i < babies.length; i++) baby(i, babies[i], null);
    }

    void baby(int i, String name, String macid) throws Exception {
        post("baby/addOrUpdateBaby", new JSONObject().put("token", token).put("baby_id", phone + "-" + i)
                .put("nick_name", name).put("gender", i % 2).put("birthday", "2023-05-01").put("macid", macid));
    }

    /** The account's babies on the server. */
    JSONObject[] babies() throws Exception {
        org.json.JSONArray list = post("baby/babyInfos", new JSONObject().put("token", token))
                .getJSONObject("data").getJSONArray("babyInfo");
        JSONObject[] babies = new JSONObject[list.length()];
        for (int i = 0; i < babies.length; i++) babies[i] = list.getJSONObject(i);
        return babies;
    }

    /** The current baby the server keeps for the account. */
    String currentOnServer() throws Exception {
        return post("login/toLogin", new JSONObject().put("phone_number", phone).put("password", EncryptUtils.lossEncryp(PASSWORD)))
                .getJSONObject("data").getJSONObject("userInfo").optString("current_baby_id");
    }

    static JSONObject post(String route, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().url + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts the app and signs in on the login screen; returns the screen reached. */
    Activity signIn() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return next();
    }

    /** Starts the app and enters as a visitor; returns the screen reached. */
    static Activity visitor() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.tv_visitors_login).performClick();
        return Host.settle();
    }

    private static Activity launch() throws Exception {
        Backend.start();
        Activity login = Host.launch();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        return login;
    }

    /** Fills the required fields of the baby info screen: nickname, gender (as offered), birthday (today). */
    static void fill(Activity info, String name) {
        ((EditText) info.findViewById(R.id.et_nick_name)).setText(name);
        tap(info.findViewById(R.id.tv_baby_gender));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        tap(info.findViewById(R.id.tv_birthday));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
    }

    /** Taps the toolbar's navigation (back) button. */
    static void back(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) tap(toolbar.getChildAt(i));
        }
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the last shown view with this text (a dialog button or list row). */
    static void tap(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text, null);
        if (found == null) throw new AssertionError("no " + text + " in " + Host.texts(activity));
        View row = found;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView) && !row.isClickable()) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            // 手指先按下（DialogX 的菜单把按下的位置与松开时比较，区分点按和拖动）
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + 1, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, row.getLeft() + 1, row.getTop() + 1, 0));
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            idle();
        } else {
            tap(row);
        }
    }

    private static View find(View view, String text, View last) {
        if (!view.isShown()) return last;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) last = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) last = find(((ViewGroup) view).getChildAt(i), text, last);
        }
        return last;
    }

    /** Waits until the app starts a screen (after its server calls), follows it and returns the screen in front. */
    static Activity next() throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.settle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (the app's network calls finish on other threads) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
