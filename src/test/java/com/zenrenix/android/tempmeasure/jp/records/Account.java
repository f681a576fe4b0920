package com.zenrenix.android.tempmeasure.jp.records;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static java.lang.Thread.sleep;

/** A user with one baby on the replacement server, signed in through the login screen; and screen helpers. */
final class Account {
    private static int count;
    final Backend backend;
    final String phone = String.format("139%08d", (System.nanoTime() / 1000 + count++) % 100000000);
    final String babyId = "b" + phone;
    final String token;

    Account() throws IOException, InterruptedException {
        backend = Backend.start();
        post("login/getIdentifyingCode", Map.of("phone_number", phone, "codeType", 1));
        for (int i = 0; i < 50 && backend.codeFor(phone) == null; i++) sleep(100);
        token = post("login/register", Map.of("phone_number", phone, "password", EncryptUtils.lossEncryp("abc12345"),
                "phone_identity_code", backend.codeFor(phone))).getAsJsonObject("data").get("token").getAsString();
        post("baby/addOrUpdateBaby", Map.of("token", token, "baby_id", babyId, "nick_name", "小明", "gender", 1,
                "birthday", "2023-05-01", "weight", "8.5", "height", 70));
    }

    /** Starts the app, signs in on the login screen and returns the main screen. */
    Activity signIn() {
        Activity login = Host.launch();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("abc12345");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Activity screen = login;
        for (int i = 0; i < 20 && screen == login; i++) screen = Host.settle();
        return screen;
    }

    /** Runs the main looper until the screen shows what the check looks for (the server answers on its own time). */
    static void await(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The group data (readings and records) the server holds for the whole day, or null when it has none. */
    JsonObject day(String date) throws IOException {
        JsonElement data = post("temp/downloadGroupsData", Map.of("token", token, "baby_id", babyId,
                "start", date + " 00:00", "end", date + " 23:59")).get("data");
        return data.isJsonNull() ? null : data.getAsJsonObject();
    }

    /** Waits (running the main looper) until the server's data for the day passes the check. */
    JsonObject awaitDay(String date, Predicate<JsonObject> check) throws Exception {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JsonObject data = day(date);
            if (check.test(data) || i == 50) return data;
            Thread.sleep(100);
        }
    }

    JsonObject post(String route, Map<String, ?> body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url + route).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    static String date(int daysBack) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysBack * 86400000L));
    }

    /** The row view of a list, laid out as on screen. */
    static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** The system's handle on a screen already running (to bring it back or change its configuration). */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> controller(Activity screen) {
        return ReflectionHelpers.callConstructor(ActivityController.class,
                ClassParameter.from(Activity.class, screen), ClassParameter.from(Intent.class, screen.getIntent()));
    }

    /** Brings a screen back to the front after the one started from it finished. */
    static void back(Activity screen) {
        controller(screen).pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
