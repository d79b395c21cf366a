/*
 * Handles broadcasts fired by notification actions, turning each into an event for the React
 * Native JS side. The notification shade is closed first, then the "payload" JSON string extra is
 * converted with ReactJsonConverter. A "ReplyMessage" action reposts the notification with the
 * typed reply and adds it to the payload as "sentMessage". Reply and "TransferChatRequestDecline"
 * events are emitted directly when a React context exists, otherwise they are handed to a headless
 * JS service. Afterwards the notification named by the id extra is cancelled, and any exception is
 * logged rather than rethrown.
 */
package com.dranorex.chatv2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

public class NotifManagerReceiver extends BroadcastReceiver {

    private final static String TAG = NotifManagerReceiver.class.getCanonicalName();

    /**
     * Cancels by id through the system service, and does nothing if that service is unavailable.
     */
    private void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Emits on the device event emitter, so JS listeners subscribed to eventName receive params.
     * With a null context nothing is emitted and only the null message is logged.
     */
    public void sendEventToJS(ReactContext context, String eventName, WritableMap params) {
        Log.e(TAG, "Emitting JS Event: " + eventName);
        String logMsg = "sendEventToJS: mReactContext is null";
        if (context != null) {
            context
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
            logMsg = "JS Event emitted: " + eventName;
        }

        Log.e(TAG, logMsg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: " + intent.getAction());

        // getReactContext can return null when no React instance is running. That null or non-null
        // result decides between a direct emit and a headless service in the branches below.
        MainApplication application = (MainApplication) context.getApplicationContext();
        ReactContext mReactContext = application.getReactContext();
        // Sent before any parsing, so the shade closes even when the handling below throws.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        try {

            // Actions match case-insensitively, and a null action falls through to the last
            // branch.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("ReplyMessage")) {
                // The results bundle is null when the intent carries no remote input, and the flow
                // then continues to the cancel below.
                Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

                if (remoteInput != null) {
                    CharSequence replyMessage = remoteInput.getCharSequence("key_reply");

                    // Posting under the same id replaces the original notification, so the user
                    // sees their reply as its title.
                    NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "HFCV2_ID1")
                            .setSmallIcon(R.drawable.ic_splash_logo)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_splash_logo))
                            .setContentTitle(replyMessage)
                            .setAutoCancel(true);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // A missing id extra falls back to 0.
                    notificationManager.notify(intent.getIntExtra("key_noticiation_id", 0), notification.build());

                    if (mReactContext != null) {
                        // A missing or malformed payload throws here and is caught below, so no
                        // event is sent.
                        JSONObject jsonObject = new JSONObject(intent.getExtras().getString("payload"));
                        // The reply is stored as a CharSequence object and reaches JS as a string
                        // through the converter's toString fallback.
                        jsonObject.put("sentMessage", replyMessage);
                        WritableMap payload = ReactJsonConverter.toWritableMap(jsonObject);
                        sendEventToJS(mReactContext, intent.getAction(), payload);
                    } else {
                        // The payload travels as a JSON string extra and is parsed again by the
                        // service's getTaskConfig.
                        Intent serviceIntent = new Intent(context, PushReplyEventService.class);
                        JSONObject jsonObject = new JSONObject(intent.getExtras().getString("payload"));
                        jsonObject.put("sentMessage", replyMessage);
                        serviceIntent.putExtra("payload", jsonObject.toString());
                        context.startService(serviceIntent);
                        // Holds a wake lock so the device stays awake while the headless task
                        // starts.
                        HeadlessJsTaskService.acquireWakeLockNow(context);
                    }
                    // The reply just posted under the incoming id stays; it is not cancelled below.
                    return;
                }
            } else if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("TransferChatRequestDecline")) {
                // Same split as the reply branch: emit directly when React is running, otherwise
                // start the decline headless service.
                if (mReactContext != null) {
                    JSONObject jsonObject = new JSONObject(intent.getExtras().getString("payload"));
                    WritableMap payload = ReactJsonConverter.toWritableMap(jsonObject);
                    sendEventToJS(mReactContext, intent.getAction(), payload);
                } else {
                    Intent declineServiceIntent = new Intent(context, TransferDeclineEventService.class);
                    JSONObject declineJsonObj = new JSONObject(intent.getExtras().getString("payload"));
                    declineServiceIntent.putExtra("payload", declineJsonObj.toString());
                    context.startService(declineServiceIntent);
                    HeadlessJsTaskService.acquireWakeLockNow(context);
                }
            } else {
                // Any other action becomes a JS event named after that action. With no React
                // context it is only logged.
                WritableMap payload = ReactJsonConverter.toWritableMap(new JSONObject(intent.getExtras().getString("payload")));
                sendEventToJS(mReactContext, intent.getAction(), payload);
            }

            // Reached only if every step above succeeded, and in the reply branch only when no
            // reply was typed.
            cancelNotification(context, intent.getIntExtra("key_noticiation_id", 0));

        } catch (Exception e) {
            // Swallowing the exception lets onReceive return normally, but the notification is
            // then left uncancelled.
            e.printStackTrace();
            Log.e(TAG, "onReceive-Exception: " + e.getMessage());
        }
    }
}
