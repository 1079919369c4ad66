package com.oblevik.wan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.oblevik.wan.Platform.WMBridgePackage;
import com.oblevik.wan.Platform.WMBridgeUtilModule;
import com.oblevik.wan.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Plays the React Native host's part in the tests: the registered module on a current activity. */
public class BridgeHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ReactApplicationContext context = new ReactApplicationContext(app);
    public final WMBridgeUtilModule module =
            (WMBridgeUtilModule) new WMBridgePackage().createNativeModules(context).get(0);
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** What JS callbacks received: the first argument of each call. */
    public final List<Object> answers = new CopyOnWriteArrayList<>();
    public final Callback callback = args -> answers.add(args[0]);

    public BridgeHost() throws Exception {
        context.onHostResume(activity);
        // Glide's singleton would keep the application of an earlier test.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // So would the preferences PreferenceUtils keeps.
        Field preferences = PreferenceUtils.class.getDeclaredField("sp");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    /** Starts the activity the module started last, as Android would. */
    public <T extends Activity> T start(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until done holds, while the module's threads work; fails after 10 s. */
    public void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public HashMap<String, Object> answer(int index) {
        return ((ReadableMap) answers.get(index)).toHashMap();
    }
}
