/*
 * Exposes a React Native native module called "SharedStorage" that lets JS write values for native
 * code to read. The login flag, session token and production flag go to the default shared
 * preferences. Widget counters go to the "HFCWIDGETDATA" file, after which a widget update
 * broadcast makes Widget redraw from them.
 */
package com.dranorex.chatv2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SharedStorage extends ReactContextBaseJavaModule {

    /**
     * Used both to open preferences and to send the widget broadcast.
     */
    ReactApplicationContext context;

    public SharedStorage(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches these methods under this module name.
        return "SharedStorage";
    }

    @ReactMethod
    public void setIsLoggedInFlag(boolean isLoggedIn) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_LOGGED_IN", isLoggedIn).apply();

        // On logout the token is overwritten with an empty string through the same editor.
        if (!isLoggedIn) {
            editor.putString("SESSION_TOKEN", "").apply();
        }
    }

    @ReactMethod
    public void setActiveSessionToken(String sessionToken) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SESSION_TOKEN", sessionToken).apply();
    }

    @ReactMethod
    public void setIsProductionFlag(boolean isProduction) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_PRODUCTION", isProduction).apply();
    }

    @ReactMethod
    public void setData(String key, Double value) {
        // The file name must match the one Widget reads.
        SharedPreferences sharedPreferences = context.getSharedPreferences("HFCWIDGETDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "%.0f" stores a whole-number string, for example 12.6 becomes "13" and 3.0 becomes "3",
        // formatted in the default locale.
        editor.putString(key, String.format("%.0f", value));
        editor.apply();

        // An explicit broadcast listing every placed widget id makes Widget.onUpdate redraw each
        // instance. If no widget is placed, the id array is empty.
        Intent intent = new Intent(context, Widget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        context.sendBroadcast(intent);
    }
}
