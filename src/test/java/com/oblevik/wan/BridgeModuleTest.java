/*
 * Tests WMBridgeUtilModule by calling its methods directly, as JS would, on a module that
 * BridgeHost registers over a resumed activity. setUp builds a fresh host for each test, so
 * callback answers, Glide and cached preferences start empty. Each test checks what Robolectric's
 * shadows recorded: the name and listener registration, started intents and their extras,
 * permission requests, callback answers, broadcasts and the process kill. Exits and kills are
 * intercepted, so the test JVM keeps running.
 */
package com.oblevik.wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;


import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.oblevik.wan.Platform.WMBridgePackage;
import com.oblevik.wan.Platform.WMBridgeUtilModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeModuleTest {
    private BridgeHost host;
    private WMBridgeUtilModule module;
    private Activity activity;

    /**
     * A new host per test keeps one test's answers, started intents and cached state out of the
     * next.
     */
    @Before
    public void setUp() throws Exception {
        host = new BridgeHost();
        module = host.module;
        activity = host.activity;
    }

    @Test
    public void packageRegistersTheModuleAsListenerWithNoViewManagers() {
        assertEquals("WMBridgeUtilModule", module.getName());
        // The module is registered to receive activity events, such as results of activities it
        // starts.
        assertTrue(host.context.getActivityEventListeners().contains(module));
        assertTrue(new WMBridgePackage().createViewManagers(host.context).isEmpty());
    }

    @Test
    public void jumpExtenalUrlViewsTheUrl() {
        module.jumpExtenalURL("https://example.com/a");
        // getNextStartedActivity removes the intent it returns, so a later check sees only what
        // was started after it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/a", started.getDataString());
    }

    @Test
    public void getAppVersionAnswersTheManifestVersionName() {
        module.getAppVersion(host.callback);
        // The answer is the versionName of the app under test, passed as the callback's first
        // argument.
        assertEquals(List.of("1.0.0"), host.answers);
    }

    @Test
    public void pushVcStartsTheClassWithParamsOrFailsForAnUnknownOne() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", "7");
        // A ReadableMap of params reaches the started intent as the serializable extra "params",
        // equal to the original HashMap.
        module.pushVC("android.app.Activity", Arguments.makeNativeMap(params), args -> { });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.app.Activity", started.getComponent().getClassName());
        assertEquals(params, started.getSerializableExtra("params"));
        try {
            // A class name that does not load makes pushVC throw
            // JSApplicationIllegalArgumentException before anything starts.
            module.pushVC("com.oblevik.wan.NoSuchActivity", Arguments.createMap(), args -> { });
            fail();
        } catch (JSApplicationIllegalArgumentException expected) {
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void callPhoneAsksForThePermissionThenCalls() {
        // Without CALL_PHONE the first call only asks for the permission: the shadow records the
        // request and the permission intent, not a call.
        module.callPhone("10086");
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Once granted, the same call starts ACTION_CALL with the number as a tel: URI.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        module.callPhone("10086");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:10086", started.getDataString());
    }

    @Test
    public void safeExitKillsTheProcessAndExits() {
        // checkExit turns System.exit into an exception carrying the status; the empty
        // checkPermission lets every other check pass, including removing this manager in finally.
        SecurityManager refuseExit = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        };
        System.setSecurityManager(refuseExit);
        try {
            module.safeExit();
            fail();
        } catch (SecurityException expected) {
            // The module exits with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removing the manager in finally keeps later tests free of it, whether or not the
            // exit came.
            System.setSecurityManager(null);
        }
        // ShadowProcess records the kill of the test's own pid instead of performing it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void getAppPropertyBroadcastsTheName() {
        module.getAppProperty();
        // The first broadcast sent carries the action and the name extra.
        Intent sent = shadowOf(host.app).getBroadcastIntents().get(0);
        assertEquals("com.xinduo.wan.property", sent.getAction());
        assertEquals("sss", sent.getStringExtra("name"));
    }
}
