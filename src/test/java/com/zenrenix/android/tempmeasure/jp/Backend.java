package com.zenrenix.android.tempmeasure.jp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Runs the replacement backend (stubs/server) on this machine and points the app's server settings at it. */
public final class Backend {
    private static Backend main;
    // settings given on the command line (-Djp.baseUrl=.., -Djp.updateUrl=..) win over this machine's backend
    private static final String BASE_URL = System.getProperty("jp.baseUrl"), UPDATE_URL = System.getProperty("jp.updateUrl");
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

    /** The last identifying code the server made for the phone (it prints them: no SMS gateway here). */
    public String codeFor(String phone) {
        synchronized (lines) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i).startsWith("code " + phone + " ")) return lines.get(i).split(" ")[2];
            }
        }
        return null;
    }

    /** Whether the server printed a line starting so (it prints e.g. "feedback <phone>: <text>"). */
    public boolean printed(String start) {
        synchronized (lines) {
            return lines.stream().anyMatch(line -> line.startsWith(start));
        }
    }
}
