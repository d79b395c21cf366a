/*
 * Home-screen widget that shows visitor, chat and agent counts. The counts are stored as strings
 * in the "HFCWIDGETDATA" preferences written by SharedStorage.setData. Updates redraw every listed
 * instance from those shared values, and disabling the last instance clears them.
 */
package com.dranorex.chatv2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every instance is redrawn with the same stored values.
        for (int appWidgetId : appWidgetIds) {
            updateWidgetView(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
        // Clears every stored counter once the last instance is removed, as all instances share
        // them.
        SharedPreferences sharedPreferences = context.getSharedPreferences("HFCWIDGETDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().apply();
    }

    static void updateWidgetView(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HFCWIDGETDATA", Context.MODE_PRIVATE);
        // These keys must match those JS passes to setData, and any missing key displays "0".
        String visitor = sharedPreferences.getString("VISITOR_COUNT", "0");
        String chat = sharedPreferences.getString("ACTIVE_CHAT", "0");
        String agent = sharedPreferences.getString("AGENTS_COUNT", "0");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        remoteViews.setTextViewText(R.id.tvVisitorCount, visitor);
        remoteViews.setTextViewText(R.id.tvChatsCount, chat);
        remoteViews.setTextViewText(R.id.tvAgentsCount, agent);

        // Replaces this instance's whole view with the three freshly set texts.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
