/*
 * Runs one Robolectric test, Device, in-process and hands it the command-line arguments as a JSON
 * array in a system property. Device restores the saved external storage and sp_config
 * preferences, picks WMBridgeUtilModule from the bridge package and resumes a host activity as the
 * module's current activity. It then works through the arguments in order: options change location
 * or permissions, and any other argument is dispatched to the module by reflection. After each
 * call, settle pumps the main looper, opens activities the module started and prints only what
 * changed since the last report, using counters kept across calls. The preferences are copied back
 * after every call, and the run ends by printing the visible texts of each screen still open.
 */
package com.oblevik.wan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.oblevik.wan.Platform.WMBridgePackage;
import com.oblevik.wan.utils.PreferenceUtils;
import com.oblevik.wan.utils.SplashManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The example host: plays the React Native app's part under Robolectric. It registers the module,
 * gives it a current activity and calls its methods by name, as JS does, printing what comes back.
 *
 * Arguments: [--location=LAT,LNG] [--grant=PERMISSION]... then calls, each a method name followed
 * by a JSON array of its arguments (a Callback parameter takes none: it prints what it gets).
 * The device's storage and preferences live in target/example-device between runs.
 */
public final class ExampleHost {
    /**
     * JUnit builds Device itself through a no-argument constructor, so the arguments travel in a
     * system property instead of a parameter.
     */
    public static void main(String[] args) {
        // For example, the arguments --grant=CAMERA getAppVersion become the property value
        // ["--grant=CAMERA","getAppVersion"].
        System.setProperty("example.args", new JSONArray(List.of(args)).toString());
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Traces are already on stderr, so the exit status only tells whether the single test
        // passed: 0 on success, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The Robolectric runner supplies the application, the main looper and the shadows that run,
     * settle and report read from.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Device {
        /**
         * Resolved against the working directory, so each run from the same folder reuses the same
         * storage and preferences.
         */
        private final Path device = Paths.get("target", "example-device").toAbsolutePath();
        /**
         * Controllers of activities the module started that have not finished; settle removes the
         * ones that finish, and the end of run prints the rest.
         */
        private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        private Application app;
        private Object module;
        /**
         * The toasts, broadcasts and sent counters hold how many items report has already printed,
         * so each report prints only the ones after them.
         */
        private int toasts;
        private int broadcasts;
        private int sent;
        /**
         * The last printed notification list; starting at "[]" means a first report with no
         * notifications prints nothing.
         */
        private String notifications = "[]";

        @Test
        public void run() throws Exception {
            JSONArray args = new JSONArray(System.getProperty("example.args"));
            app = RuntimeEnvironment.getApplication();
            // External storage points at the persistent sdcard folder, so files the module writes
            // there are still present on the next run.
            Files.createDirectories(device.resolve("sdcard"));
            ShadowEnvironment.setExternalStorageDirectory(device.resolve("sdcard"));
            Path prefs = device.resolve("sp_config.xml");
            Path appPrefs = app.getSharedPreferencesPath("sp_config").toPath();
            // A saved copy is only restored when one exists; the shared_prefs folder may not exist
            // yet in a fresh app, so it is created before the copy.
            if (Files.exists(prefs)) {
                Files.createDirectories(appPrefs.getParent());
                Files.copy(prefs, appPrefs, StandardCopyOption.REPLACE_EXISTING);
            }

            ReactApplicationContext context = new ReactApplicationContext(app);
            // JS finds a module by its name.
            for (NativeModule registered : new WMBridgePackage().createNativeModules(context)) {
                // call relies on this match; if no registered module has that name, module stays
                // null.
                System.out.println("registered: " + registered.getName());
                if (registered.getName().equals("WMBridgeUtilModule")) {
                    module = registered;
                }
            }
            // setup drives the plain activity through create, start and resume, and onHostResume
            // makes it the context's current activity for calls that need one.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            context.onHostResume(host);

            // imagePath is the preference a successful downloadedImage stores, so a launch image
            // from an earlier run is shown only if the path is set and the file still exists.
            String image = PreferenceUtils.getString(host, "imagePath", "");
            if (!image.isEmpty() && new File(image).exists()) {
                SplashManager.showSplash(host, true, new File(image));
                // settle lets the dialog's show run on the main looper before it is inspected.
                settle();
                Dialog splash = ShadowDialog.getLatestDialog();
                System.out.println("launch ad: " + image + (splash.isShowing() ? " shown" : " not shown"));
                // Advances the main looper's clock by 4 seconds so any timed work the splash
                // posted can run before its state is printed again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                System.out.println("launch ad: " + (splash.isShowing() ? "still shown" : "dismissed"));
            }

            // Arguments are handled in order, so a --location or --grant only affects calls that
            // come after it.
            for (int i = 0; i < args.length(); i++) {
                String arg = args.getString(i);
                if (arg.startsWith("--location=")) {
                    // substring(11) drops the 11 characters of "--location="; for example
                    // --location=31.2,121.5 gives latitude 31.2 and longitude 121.5. A value
                    // without a comma throws, ending the run as a failed test.
                    String[] latLng = arg.substring(11).split(",");
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(latLng[0]));
                    fix.setLongitude(Double.parseDouble(latLng[1]));
                    fix.setAccuracy(10);
                    fix.setTime(System.currentTimeMillis());
                    // The simulated fix goes to the GPS provider through the shadow
                    // LocationManager, where location requests from the module can pick it up.
                    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                } else if (arg.startsWith("--grant=")) {
                    // substring(8) drops "--grant=", so --grant=CALL_PHONE grants
                    // android.permission.CALL_PHONE.
                    shadowOf(app).grantPermissions("android.permission." + arg.substring(8));
                } else {
                    // The next argument is taken as the parameter list only when it starts with
                    // "["; ++i then consumes it so the loop does not treat it as a method name.
                    // Otherwise the call gets an empty list.
                    JSONArray params = i + 1 < args.length() && args.getString(i + 1).startsWith("[")
                            ? new JSONArray(args.getString(++i)) : new JSONArray();
                    call(arg, params);
                    // Settling after each call lets its asynchronous work and output finish before
                    // the next call starts.
                    settle();
                    // Saving after every call keeps the stored preferences even if a later call
                    // ends the run.
                    if (Files.exists(appPrefs)) {
                        Files.copy(appPrefs, prefs, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // Prints what each screen still open shows once all calls are done.
            for (ActivityController<? extends Activity> screen : screens) {
                List<String> texts = new ArrayList<>();
                texts(screen.get().getWindow().getDecorView(), texts);
                System.out.println("screen " + screen.get().getLocalClassName() + ": " + texts);
            }
        }

        /** Calls a @ReactMethod by name, as React Native's bridge dispatches a JS call. */
        private void call(String name, JSONArray params) throws Exception {
            // getMethods lists public methods, inherited ones included; the first one with this
            // name and a ReactMethod annotation is called, and the method returns right after it.
            for (Method method : module.getClass().getMethods()) {
                if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                int next = 0;
                for (int p = 0; p < types.length; p++) {
                    if (types[p] == Callback.class) {
                        // Each callback prints its arguments as a JSON array, for example
                        // callback: ["1"].
                        values[p] = (Callback) answer -> System.out.println("callback: " + new JSONArray(plain(answer)));
                    } else if (types[p] == ReadableMap.class) {
                        // A JSON object becomes nested maps and lists through java, then a native
                        // map, as the bridge would pass a JS object.
                        values[p] = Arguments.makeNativeMap((Map<String, Object>) java(params.get(next++)));
                    } else {
                        // Every other parameter receives the value's text, so 10086 arrives as
                        // "10086"; this suits methods whose other parameters are Strings.
                        values[p] = params.get(next++).toString();
                    }
                }
                System.out.println("call: " + name + params);
                try {
                    // Only InvocationTargetException is caught: an exception the module method
                    // throws is printed with its cause and the run goes on, while reflection
                    // errors end the run.
                    method.invoke(module, values);
                } catch (InvocationTargetException e) {
                    System.out.println("error: " + e.getCause());
                }
                return;
            }
            // Reached when no public method with this name carries the ReactMethod annotation.
            System.out.println("error: no method " + name);
        }

        /** A JSON value as the bridge gives it to Java: objects as maps, arrays as lists. */
        private static Object java(Object json) throws Exception {
            // Recursive: {"a":[1,{"b":2}]} becomes a map from a to a list of 1 and a map from b to
            // 2; any other value is returned unchanged.
            if (json instanceof JSONObject) {
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, java(((JSONObject) json).get(key)));
                }
                return map;
            }
            if (json instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    list.add(java(((JSONArray) json).get(i)));
                }
                return list;
            }
            return json;
        }

        /**
         * Turns callback arguments into values JSONArray can print: a ReadableMap becomes a
         * JSONObject of its hash map, and anything else stays as it is.
         */
        private static List<Object> plain(Object[] answer) {
            List<Object> values = new ArrayList<>();
            for (Object value : answer) {
                values.add(value instanceof ReadableMap ? new JSONObject(((ReadableMap) value).toHashMap()) : value);
            }
            return values;
        }

        /**
         * Runs the main looper until the module's threads are done, starting the activities it
         * starts, and prints what it started, sent, broadcast, showed and closed.
         */
        private void settle() throws Exception {
            // After 30 seconds settle stops waiting for module threads and returns after one last
            // pass.
            long end = System.currentTimeMillis() + 30000;
            while (true) {
                // done is decided before idling, so one more full pass of idling, starting,
                // reporting and closing runs after the threads end and catches work they posted
                // last.
                boolean done = !moduleThreadsRunning() || System.currentTimeMillis() > end;
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedActivity();
                // continue skips the sleep, so activities started one after another are all built
                // before the next report.
                if (started != null) {
                    start(started);
                    continue;
                }
                report();
                // Iterating over a copy lets finished screens be removed from screens inside the
                // loop.
                for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                    if (screen.get().isFinishing()) {
                        // A finishing activity is driven through pause, stop and destroy before
                        // its controller is dropped.
                        screen.pause().stop().destroy();
                        screens.remove(screen);
                        System.out.println("closed: " + screen.get().getLocalClassName());
                    }
                }
                if (done) {
                    return;
                }
                // The short sleep gives the module's background threads time to progress between
                // passes.
                Thread.sleep(20);
            }
        }

        /**
         * Every started intent is printed, but only explicit intents that resolve to an activity
         * in this app are opened; others, such as a URL to view, are only printed.
         */
        private void start(Intent intent) {
            System.out.println("started: " + intent.toUri(0));
            ActivityInfo info = intent.getComponent() == null ? null
                    : intent.resolveActivityInfo(app.getPackageManager(), 0);
            if (info == null || !info.packageName.equals(app.getPackageName())) {
                return;
            }
            // An activity alias resolves to its targetActivity, the class that actually gets
            // built.
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            try {
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                // The copy names the resolved class so the controller builds that activity,
                // keeping the rest of the started intent.
                screens.add(Robolectric.buildActivity(type, new Intent(intent).setClassName(app, name)).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("error: " + e);
            }
        }

        private void report() throws Exception {
            // Only the latest toast's text is printed, even if several were shown since the last
            // report.
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<Intent> sentBroadcasts = shadowOf(app).getBroadcastIntents();
            for (; broadcasts < sentBroadcasts.size(); broadcasts++) {
                System.out.println("broadcast: " + sentBroadcasts.get(broadcasts).toUri(0));
            }
            // Prints each request added to WXAPIFactory.sent since the previous report.
            for (; sent < WXAPIFactory.sent.size(); sent++) {
                System.out.println("sent to WeChat: " + fields(WXAPIFactory.sent.get(sent)));
            }
            List<String> now = new ArrayList<>();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                now.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            // The list is compared as a whole, so a change prints it again, including when it
            // empties, for example notifications: [] after a notification is cancelled.
            if (!now.toString().equals(notifications)) {
                notifications = now.toString();
                System.out.println("notifications: " + notifications);
            }
        }

        /** A request's public fields as JSON; byte arrays by their length. */
        private static JSONObject fields(Object value) throws Exception {
            JSONObject json = new JSONObject();
            // getFields includes inherited public fields; static ones get null and are skipped
            // with the other nulls.
            for (Field field : value.getClass().getFields()) {
                Object v = Modifier.isStatic(field.getModifiers()) ? null : field.get(value);
                if (v instanceof byte[]) {
                    json.put(field.getName(), ((byte[]) v).length + " bytes");
                } else if (v != null && !(v instanceof String) && !(v instanceof Number)) {
                    json.put(field.getName(), fields(v));
                } else if (v != null) {
                    json.put(field.getName(), v);
                }
            }
            return json;
        }

        /**
         * The module's work is taken to be any live thread with a default Thread-N name, so settle
         * keeps pumping while one exists, up to its deadline.
         */
        private static boolean moduleThreadsRunning() {
            Set<Thread> threads = Thread.getAllStackTraces().keySet();
            for (Thread thread : threads) {
                if (thread.getName().matches("Thread-\\d+") && thread.isAlive()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Depth first; a view that is not VISIBLE hides its whole subtree, and empty texts are
         * left out.
         */
        private static void texts(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
