/*
 * Hosts the React Native UI and passes native state to JavaScript. When the React context comes
 * up, the activity stores it in MainApplication, emits the saved FCM token and forwards any
 * pending notification-tap intent as a JS event. The context listener is only registered between
 * onResume and onPause. Each resume also clears all posted notifications. onStop enqueues a
 * periodic CallPingWorker for a logged-in user and onStart cancels all WorkManager work, so the
 * ping only runs while the activity is stopped.
 */
package com.dranorex.chatv2;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.concurrent.TimeUnit;

import org.devio.rn.splashscreen.SplashScreen;
import org.json.JSONObject;

public class MainActivity extends ReactActivity implements ReactInstanceManager.ReactInstanceEventListener {

    private static final String logTag = MainActivity.class.getCanonicalName();

    /**
     * Called on every resume, so bringing the activity to the front empties the app's notification
     * tray.
     */
    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        } else {
            Log.e(logTag, "Notification manager is null");
        }
    }

    /**
     * Any action other than MAIN or none is treated as a notification tap. The "payload" extra
     * must hold a JSON string, which is sent to JS as an event named after the action. A missing
     * extra or bad JSON is logged and swallowed. The tap waits until the React context is up and
     * is sent once: its action is then cleared.
     */
    private void processPushIntentData(Intent intent) {
        try {
            if (intent != null) {
                Log.e(logTag, "processPushIntentData: Intent Action Received: " + intent.getAction());
                // A plain launch (null or MAIN action) carries no tap, so nothing is emitted and
                // no JSON is parsed.
                if (intent.getAction() == null || intent.getAction().equalsIgnoreCase(Intent.ACTION_MAIN)) {
                } else if (((MainApplication) this.getApplication()).getReactContext() != null) {
                    WritableMap via_push_extras = ReactJsonConverter.toWritableMap(new JSONObject(intent.getExtras().getString("payload")));
                    emitJsEvent(intent.getAction(), via_push_extras);
                    intent.setAction(null);
                }
            } else {
                Log.e(logTag, "processPushIntentData: intent is null");
            }
        } catch (Exception sourceException) {
            sourceException.printStackTrace();
            Log.e(logTag, "processPushIntentData: Exception: " + sourceException.getMessage());
        }
    }

    private void sendFcmToken() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty string when no token was saved, and the event is still emitted
        // with that empty value.
        String fcmToken = preference.getString("PREFERENCE_REG_TOKEN", "");
        WritableMap params = Arguments.createMap();
        params.putString("deviceToken", fcmToken);
        emitJsEvent("AndroidFCMToken", params);
    }

    /**
     * Uses the context stored on MainApplication, not one passed in. With no context yet, the
     * event is dropped without a log line or a retry.
     */
    public void emitJsEvent(String eventName, WritableMap params) {
        Log.e(logTag, "Emitting JS Event: " + eventName);
        ReactContext context = ((MainApplication) this.getApplication()).getReactContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            Log.e(logTag, "JS Event emitted: " + eventName);
        }
    }

    @Override
    protected String getMainComponentName() {
        return "DranoRexChat";
    }

    // SplashScreen
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the splash is up before the React root view is created.
        SplashScreen.show(this);
        // Saved instance state is not passed on
        super.onCreate(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the launch intent, and a tap delivered
        // to the running activity would never reach processPushIntentData in onResume.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ReactInstanceManager instanceManager = getReactInstanceManager();
        instanceManager.removeReactInstanceEventListener(this);
    }

    @Override
    public void onReactContextInitialized(ReactContext context) {
        Log.e(logTag, "onReactContextInitialized: Hurray!!!");
        ((MainApplication) this.getApplication()).setReactContext(context);
        sendFcmToken();
        processPushIntentData(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactInstanceManager instanceManager = getReactInstanceManager();
        instanceManager.addReactInstanceEventListener(this);
        // Runs on every resume with whatever intent is current; a tap already sent has no action.
        processPushIntentData(getIntent());
        cancelNotifications();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // cancelAllWork removes every WorkManager request of the app, not only the ping enqueued
        // in onStop.
        WorkManager.getInstance(this).cancelAllWork();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isLoggedIn = preference.getBoolean("IS_LOGGED_IN", false);

        boolean isProductionApp = preference.getBoolean("IS_PRODUCTION", false);
        // The interval is 15 minutes by default and 20 when IS_PRODUCTION is set. WorkManager does
        // not allow periodic intervals shorter than 15 minutes. The initial delay equals the
        // interval, so the first ping fires one full interval after the activity stops.
        long backgroundServiceInterval = 15;
        if (isProductionApp) {
            backgroundServiceInterval = 20;
        }
        if (isLoggedIn) {
            Log.d(logTag, "WorkManager: Setting up periodic work request for ping");
            PeriodicWorkRequest work_request =
                    new PeriodicWorkRequest.Builder(CallPingWorker.class, backgroundServiceInterval, TimeUnit.MINUTES)
                            .setConstraints(Constraints.NONE)
                            .setInitialDelay(backgroundServiceInterval, TimeUnit.MINUTES)
                            .build();
            // Plain enqueue with no unique name: each stop adds a request, and the next onStart
            // removes it along with any other work.
            WorkManager.getInstance(this).enqueue(work_request);
        }
    }
}
