/*
 * Registers WMBridgeUtilModule as the only native module of this package and subscribes it to
 * activity events. The package supplies no view managers.
 */
package com.oblevik.wan.Platform;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WMBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

        WMBridgeUtilModule module = new WMBridgeUtilModule(reactContext);
        // The module implements ActivityEventListener, but both of its callbacks are empty.
        reactContext.addActivityEventListener(module);

        List<NativeModule> modules = new ArrayList<>();
        modules.add(module);
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList();
    }

}
