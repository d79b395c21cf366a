/*
 * Gives React Native a single NotifManager, new on each call, built on the passed bridge context,
 * and no view managers.
 */
package com.dranorex.chatv2;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the NotifManager native module with React Native.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The type argument makes the list a List<NativeModule>, as the return type needs.
        return Collections.<NativeModule>singletonList(new NotifManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
