package com.zenrenix.android.tempmeasure.jp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Runs the replacement backend (stubs/server) on this machine and points the app's server settings at it. */
public final class Backend {
    private static Backend main;
    private static int phones;
    // settings given on the command line (-Djp.baseUrl=.., -Djp.updateUrl=..) win over this machine's backend; each
    // Robolectric sandbox (test configuration) has its own classes, so its own backend, and sets them anew
    private static final boolean GIVEN = !Boolean.getBoolean("jp.backend.started");
    private static final String BASE_URL = GIVEN ? System.getProperty("jp.baseUrl") : null,
            UPDATE_URL = GIVEN ? System.getProperty("jp.updateUrl") : null;
    public final String url;
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    private Backend(String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of("python3", "stubs/server/server.py", "--port", "0"));
        Collections.addAll(command, args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        url = "http://" + first.substring(first.lastIndexOf(' ') + 1) + "/temperature_fairy/";
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** The backend the app talks to; started once and kept for the whole run. */
    public static synchronized Backend start() throws IOException {
        if (main == null) {
            main = new Backend();
            System.setProperty("jp.baseUrl", BASE_URL != null ? BASE_URL : main.url);
            System.setProperty("jp.backend.started", "true");
        }
        System.setProperty("jp.updateUrl", UPDATE_URL != null ? UPDATE_URL : main.url + "login/upgradeinfo");
        return main;
    }

    /** Another backend (e.g. offering a newer version); the update check points at it until start() again. */
    public static Backend other(String... args) throws IOException {
        Backend backend = new Backend(args);
        System.setProperty("jp.updateUrl", backend.url + "login/upgradeinfo");
        return backend;
    }

    /** A phone number no account of this run has used. */
    public static synchronized String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /**
     * The last identifying code the server made for the phone (it prints them: no SMS gateway here), waiting briefly
     * until its line was read and is none of the old codes given; null if none comes.
     */
    public String codeFor(String phone, String... old) {
        for (int i = 0; i < 100; i++, Host.sleep(50)) {
            String code = null;
            synchronized (lines) {
                for (int j = lines.size() - 1; j >= 0 && code == null; j--) {
                    if (lines.get(j).startsWith("code " + phone + " ")) code = lines.get(j).split(" ")[2];
                }
            }
            if (code != null && !Arrays.asList(old).contains(code)) return code;
        }
        return null;
    }

    /** Posts the body as JSON to the route of this backend; returns the reply. */
    public JsonObject post(String route, Object body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** A new account on this server, made with an identifying code; returns the register reply's data (token, userId). */
    public JsonObject register(String phone, String password) throws IOException {
        post("login/getIdentifyingCode", Map.of("phone_number", phone, "codeType", 1));
        return post("login/register", Map.of("phone_number", phone, "password", EncryptUtils.lossEncryp(password),
                "phone_identity_code", codeFor(phone))).getAsJsonObject("data");
    }

    /** Whether the server printed a line starting so (it prints e.g. "feedback <phone>: <text>"). */
    public boolean printed(String start) {
        synchronized (lines) {
            return lines.stream().anyMatch(line -> line.startsWith(start));
        }
    }
}
