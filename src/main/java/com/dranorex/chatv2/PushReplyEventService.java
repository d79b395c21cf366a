/*
 * Runs the "ReplyMessage" headless JS task for replies that arrive while no React context exists.
 * It rebuilds the payload from the JSON string extra set by NotifManagerReceiver.
 */
package com.dranorex.chatv2;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReplyEventService extends HeadlessJsTaskService {

    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {

        Bundle extras = intent.getExtras();
        WritableMap payload = null;
        try {
            // If parsing fails, payload stays null and an empty map is sent instead.
            payload = ReactJsonConverter.toWritableMap(new JSONObject(extras.getString("payload")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task gets 5000 ms, and false means it is not allowed to run while the app is in the
        // foreground.
        return new HeadlessJsTaskConfig(
                "ReplyMessage",
                payload != null ? payload : Arguments.createMap(),
                5000,
                false
        );
    }
}
