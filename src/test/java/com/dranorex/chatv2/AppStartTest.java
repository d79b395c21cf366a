/*
 * Robolectric test that the app starts as on a device, with a React context that holds both native
 * modules and whose first JS event carries the device token saved under PREFERENCE_REG_TOKEN.
 * startApp is shared with the other test classes, which use it to launch MainActivity with or
 * without a notification's intent.
 */
package com.dranorex.chatv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Pair;

import androidx.startup.InitializationProvider;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start command: the app starts in its host as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Does Android's part (the manifest's InitializationProvider), then launches MainActivity with
     * the intent (null: from the launcher).
     */
    static ActivityController<MainActivity> startApp(Intent intent) {
        // Runs before the activity is built, so the initializers the manifest registers under this
        // provider authority have already run when MainActivity is created, as on a device.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dranorex.chatv2.androidx-startup");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void startingTheAppBringsTheReactContextUpAndSendsTheSavedToken() {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        // apply() updates the in-memory preferences at once, so the token is readable by the time
        // startApp runs.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("PREFERENCE_REG_TOKEN", "fcm-123").apply();

        startApp(null);

        ReactContext reactContext = application.getReactContext();
        assertNotNull(reactContext);
        Pair<String, Object> event = reactContext.getEmittedEvents().get(0);
        assertEquals("AndroidFCMToken", event.first);
        assertEquals("fcm-123", ((ReadableMap) event.second).getString("deviceToken"));
        assertNotNull(reactContext.getNativeModule(NotifManager.class));
        assertNotNull(reactContext.getNativeModule(SharedStorage.class));
    }
}
