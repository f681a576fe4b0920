package com.zenrenix.android.tempmeasure.jp.records;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

/** A user with one baby on the replacement server, signed in through the login screen; and screen helpers. */
final class Account {
    final Backend backend;
    final String phone = Backend.newPhone();
    final String babyId = "b" + phone;
    final String token;

    Account() throws IOException {
        backend = Backend.start();
        token = backend.register(phone, "abc12345").get("token").getAsString();
        backend.post("baby/addOrUpdateBaby", Map.of("token", token, "baby_id", babyId, "nick_name", "小明", "gender", 1,
                "birthday", "2023-05-01", "weight", "8.5", "height", 70));
    }

    /** Starts the app, signs in on the login screen and returns the main screen. */
    Activity signIn() {
        return Host.signIn(phone, "abc12345");
    }

    /** The group data (readings and records) the server holds for the whole day, or null when it has none. */
    JsonObject day(String date) throws IOException {
        JsonElement data = backend.post("temp/downloadGroupsData", Map.of("token", token, "baby_id", babyId,
                "start", date + " 00:00", "end", date + " 23:59")).get("data");
        return data.isJsonNull() ? null : data.getAsJsonObject();
    }

    /** Waits (running the main looper) until the server's data for the day passes the check. */
    JsonObject awaitDay(String date, Predicate<JsonObject> check) throws Exception {
        for (int i = 0; ; i++) {
            Host.idle();
            JsonObject data = day(date);
            if (check.test(data) || i == 50) return data;
            Thread.sleep(100);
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
        Host.idle();
    }
}
