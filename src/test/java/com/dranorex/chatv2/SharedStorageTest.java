/*
 * Robolectric tests of SharedStorage, the module JS uses to save login state and widget counters.
 * The login flags and session token land in the default SharedPreferences, where CallPingWorker
 * reads the token, and logging out blanks it. Counters set from JS appear on a placed Widget once
 * the main looper runs, and disabling the widget empties the HFCWIDGETDATA preferences.
 */
package com.dranorex.chatv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SharedStorageTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedStorage sharedStorage = (SharedStorage) new CustomReactPackage()
            .createNativeModules(new ReactApplicationContext(application)).get(0);

    @Test
    public void loginStateIsSavedAndLoggingOutBlanksTheToken() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        sharedStorage.setIsLoggedInFlag(true);
        sharedStorage.setActiveSessionToken("session-42");
        sharedStorage.setIsProductionFlag(true);
        assertTrue(preferences.getBoolean("IS_LOGGED_IN", false));
        assertEquals("session-42", preferences.getString("SESSION_TOKEN", null));
        assertTrue(preferences.getBoolean("IS_PRODUCTION", false));

        sharedStorage.setIsLoggedInFlag(false);
        assertFalse(preferences.getBoolean("IS_LOGGED_IN", true));
        // Logging out writes an empty string rather than removing the key; the null default would
        // show if the key were gone.
        assertEquals("", preferences.getString("SESSION_TOKEN", null));
    }

    private static String shown(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void countersShowOnThePlacedWidgetAtOnceAndRemovingItClearsThem() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));
        // Places an instance of the app's Widget with its layout, so updates have a view to render
        // into.
        int widgetId = widgets.createWidget(Widget.class, R.layout.widget);

        // 12.6 shows as 13, so the count is rounded, not truncated; a counter never set, such as
        // agents, shows 0.
        sharedStorage.setData("VISITOR_COUNT", 12.6);
        sharedStorage.setData("ACTIVE_CHAT", 3.0);
        // Widget updates run on the main looper; idling it applies them before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(widgetId);
        assertEquals("13", shown(widget, R.id.tvVisitorCount));
        assertEquals("3", shown(widget, R.id.tvChatsCount));
        assertEquals("0", shown(widget, R.id.tvAgentsCount));

        // Android sends ACTION_APPWIDGET_DISABLED when the last instance is removed; on it the
        // widget clears its stored counters.
        application.sendBroadcast(new Intent(application, Widget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(application.getSharedPreferences("HFCWIDGETDATA", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
