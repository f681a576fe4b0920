package com.zenrenix.android.tempmeasure.jp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Robolectric as the app's host: starts activities the way the system would and follows the ones they start. */
public final class Host {
    private static ActivityController<? extends Activity> current;
    private static Object componentsOf;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /** Starts the launcher activity from the manifest and follows the screens it leads to. */
    public static Activity launch() {
        App app = (App) RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity of the intent and follows the screens it leads to. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        startComponents();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * Creates the manifest's content providers and services, as the system does before the app's first component
     * and at a service's first bind or start (Robolectric hands a bound service's binder over at the bind call, so
     * the services are made here).
     */
    private static void startComponents() {
        App app = (App) RuntimeEnvironment.getApplication();
        if (componentsOf == app) return;
        componentsOf = app;
        services.clear();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            for (ServiceInfo service : info.services) {
                Intent intent = new Intent().setClassName(app, service.name);
                ServiceController<? extends Service> controller =
                        Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class), intent).create();
                services.put(service.name, controller);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), controller.get().onBind(intent));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running service of that class (made by the host). */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        startComponents();
        return (T) services.get(type.getName()).get();
    }

    /** Hands the intents of startService/startForegroundService calls to their services, as the system does. */
    private static void startCommands() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> controller = services.get(started.getComponent().getClassName());
            if (controller != null) controller.withIntent(started).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper until no new screen is started for a while; returns the screen in front. */
    public static Activity settle() {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            idle();
            startCommands();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return start(next);
            }
            sleep(50);
        }
        return current.get();
    }

    /** The texts shown on the screen in front (dialogs included), in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and runs the main looper. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The first view under this one that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper (the app's network calls finish on other threads) until the value is there (not null or false). */
    public static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 800; i++, sleep(25)) {
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            idle();
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the app starts a screen (after its server calls), follows it and returns the screen in front. */
    public static Activity next() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        return settle();
    }

    /** Starts the app and signs in on the login screen (terms agreed); returns the screen reached. */
    public static Activity signIn(String phone, String password) {
        Activity login = launch();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next();
    }
}
