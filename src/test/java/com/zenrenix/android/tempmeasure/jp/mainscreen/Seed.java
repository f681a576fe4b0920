package com.zenrenix.android.tempmeasure.jp.mainscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Accounts on the replacement server, signing in through the login screen, and taps on what the screen shows. */
final class Seed {
    static final String PASSWORD = "abc12345";
    final String phone = Backend.newPhone();
    final String token;

    /** A new account with babies named as given (ids phone-0, phone-1, ..., the first one current). */
    Seed(String... babies) throws Exception {
        token = Backend.start().register(phone, PASSWORD).get("token").getAsString();
        for (int i = 0; i < babies.length; i++) baby(i, babies[i], null);
    }

    void baby(int i, String name, String macid) throws Exception {
        Map<String, Object> body = new HashMap<>(Map.of("token", token, "baby_id", phone + "-" + i, "nick_name", name,
                "gender", i % 2, "birthday", "2023-05-01"));
        body.put("macid", macid); // Gson leaves out a null one
        Backend.start().post("baby/addOrUpdateBaby", body);
    }

    /** The account's babies on the server. */
    JSONObject[] babies() throws Exception {
        JsonArray list = Backend.start().post("baby/babyInfos", Map.of("token", token)).getAsJsonObject("data")
                .getAsJsonArray("babyInfo");
        JSONObject[] babies = new JSONObject[list.size()];
        for (int i = 0; i < babies.length; i++) babies[i] = new JSONObject(list.get(i).toString());
        return babies;
    }

    /** The current baby the server keeps for the account. */
    String currentOnServer() throws Exception {
        JsonElement id = Backend.start().post("login/toLogin", Map.of("phone_number", phone, "password",
                EncryptUtils.lossEncryp(PASSWORD))).getAsJsonObject("data").getAsJsonObject("userInfo").get("current_baby_id");
        return id.isJsonNull() ? null : id.getAsString();
    }

    /** Starts the app and signs in on the login screen; returns the screen reached. */
    Activity signIn() {
        return Host.signIn(phone, PASSWORD);
    }

    /** Starts the app and enters as a visitor; returns the screen reached. */
    static Activity visitor() throws Exception {
        Backend.start();
        Activity login = Host.launch();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.tv_visitors_login).performClick();
        return Host.settle();
    }

    /** Fills the required fields of the baby info screen: nickname, gender (as offered), birthday (today). */
    static void fill(Activity info, String name) {
        ((EditText) info.findViewById(R.id.et_nick_name)).setText(name);
        Host.tap(info.findViewById(R.id.tv_baby_gender));
        Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Host.tap(info.findViewById(R.id.tv_birthday));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
    }

    /** Taps the toolbar's navigation (back) button. */
    static void back(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) Host.tap(toolbar.getChildAt(i));
        }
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
            Host.idle();
        } else {
            Host.tap(row);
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
}
