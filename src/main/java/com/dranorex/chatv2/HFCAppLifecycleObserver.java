package com.dranorex.chatv2;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Process lifecycle observer registered by MainApplication. It logs when the app as a whole comes
 * to the foreground and goes to the background.
 */
public class HFCAppLifecycleObserver implements DefaultLifecycleObserver {

    private static final String TAG = HFCAppLifecycleObserver.class.getCanonicalName();

    /**
     * Used only for the package name in the log lines.
     */
    private final Context context;

    public HFCAppLifecycleObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // These callbacks only log. The ping is scheduled and cancelled by MainActivity, not here.
        Log.d(TAG, "onStart: " + context.getPackageName() + " is in the foreground");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        Log.d(TAG, "onStop: " + context.getPackageName() + " is in the background");
    }
}
