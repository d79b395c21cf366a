/*
 * Lets JavaScript post chat notifications through the native module named NotifManager. Each
 * create method pulls a title, body and ticker out of the ReadableMap it gets, falling back to
 * fixed text, and passes them with a type string to showNotification. That method takes an id from
 * a counter kept in default SharedPreferences and attaches broadcast PendingIntents to
 * NotifManagerReceiver, whose actions depend on the type. It then makes sure the high-importance
 * channel exists and posts. createReplyActionNotification takes its own path and opens
 * MainActivity directly. The system NotificationManager is fetched lazily and cached.
 */
package com.dranorex.chatv2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;

public class NotifManager extends ReactContextBaseJavaModule {

    private static final String TAG = NotifManager.class.getCanonicalName();

    /**
     * Static, so the context from the most recently built module is the one every instance uses.
     */
    private static ReactApplicationContext context = null;
    /**
     * Stays null until the first channel creation or post, then the same manager is reused.
     */
    private NotificationManager notificationManager = null;

    public NotifManager(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    private void clearAllNotification() {
        // Looks the service up directly instead of using the cached field, so it works even before
        // anything was posted.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26. Below that the channel id given to the builder is
        // ignored and the builder's priority decides how the notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one passed to every NotificationCompat.Builder in this class,
            // or posts would target a channel that was never registered.
            String channelId = "HFCV2_ID1";
            String name = "HFC Chat Messages";
            String description = "HFC Chat messages channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private String getEmojiByUnicode(int unicode) {
        // Character.toChars turns a code point above 0xFFFF into a surrogate pair, so 0x1F4F7
        // yields a two-char string. A value outside the Unicode range throws
        // IllegalArgumentException.
        return new String(Character.toChars(unicode));
    }

    /**
     * With nothing stored the first id is 1; a stored 41 returns 42 and stores 42. apply writes to
     * disk in the background but updates the in-memory value at once, so back-to-back calls in one
     * process still get distinct ids. The counter persists across restarts.
     */
    private static int getNextNotifId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int id = sp.getInt("PREFERENCE_LAST_NOTIF_ID", 0) + 1;
        // A stored MAX_VALUE - 1 would give MAX_VALUE, which becomes 0 and is stored as 0, so the
        // next call returns 1.
        if (id == Integer.MAX_VALUE) {
            id = 0;
        }
        sp.edit().putInt("PREFERENCE_LAST_NOTIF_ID", id).apply();
        Log.d(TAG, "showNotification: Notification ID: " + id);
        return id;
    }

    private void showNotification(ReadableMap data, String title, String body, String ticker, String type) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "HFCV2_ID1")
                .setSubText(context.getText(R.string.app_name))
                .setSmallIcon(R.drawable.ic_splash_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_splash_logo))
                .setContentTitle(title)
                .setContentText(body)
                .setTicker(ticker)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_MAX) // Priority for Android 7.1
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true);
        // Reply notifications take their ids from the same persisted counter, so no id is reused
        // while its notification may still be in the tray.
        int notificationID = getNextNotifId(context);
        // A counter value of MAX_VALUE - 1 is posted as 0. The stored counter is not changed here.
        if (notificationID == Integer.MAX_VALUE - 1) {
            notificationID = 0;
        }
        // Every tap and button target is a broadcast to NotifManagerReceiver, and setPackage keeps
        // delivery inside this app. Each one carries the data as a JSON string under payload and
        // the notification id under key_noticiation_id.
        Intent intent = new Intent(context, NotifManagerReceiver.class);
        intent.setPackage(getReactApplicationContext().getPackageName());
        // type is always one of the literals passed by the create methods below. New Chat
        // Requests, from the multiple-request method, matches no case and takes the default
        // branch.
        switch (type) {
            case "Transfer Chat Request":
                try {
                    PendingIntent onNotificationTap, acceptAction, rejectAction;
                    intent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    intent.putExtra("key_noticiation_id", notificationID);
                    intent.setAction("GoToHome");
                    // The request code is the clock truncated to int. With FLAG_UPDATE_CURRENT, a
                    // PendingIntent that matches an existing one (same action, target and request
                    // code) has its extras replaced instead of a new one being made.
                    onNotificationTap = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(onNotificationTap);

                    Intent acceptIntent = new Intent(context, NotifManagerReceiver.class);
                    acceptIntent.setPackage(getReactApplicationContext().getPackageName());
                    acceptIntent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    acceptIntent.putExtra("key_noticiation_id", notificationID);
                    acceptIntent.setAction("TransferChatRequestAccept");
                    acceptAction = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.addAction(android.R.drawable.btn_plus, "Accept", acceptAction);

                    Intent rejectIntent = new Intent(context, NotifManagerReceiver.class);
                    rejectIntent.setPackage(getReactApplicationContext().getPackageName());
                    rejectIntent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    rejectIntent.putExtra("key_noticiation_id", notificationID);
                    rejectIntent.setAction("TransferChatRequestDecline");
                    rejectAction = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.addAction(android.R.drawable.btn_minus, "Decline", rejectAction);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "showNotification: Exception " + e.getMessage());
                }
                break;
            // Same three targets as a transfer, with NewChatRequestAccept and NewChatRequestReject
            // as the button actions.
            case "New Chat Request":
                try {
                    PendingIntent onNotificationTap, acceptAction, rejectAction;
                    intent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    intent.putExtra("key_noticiation_id", notificationID);
                    intent.setAction("GoToHome");
                    onNotificationTap = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(onNotificationTap);

                    Intent acceptIntent = new Intent(context, NotifManagerReceiver.class);
                    acceptIntent.setPackage(getReactApplicationContext().getPackageName());
                    acceptIntent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    acceptIntent.putExtra("key_noticiation_id", notificationID);
                    acceptIntent.setAction("NewChatRequestAccept");
                    acceptAction = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.addAction(android.R.drawable.btn_plus, "Accept", acceptAction);

                    Intent rejectIntent = new Intent(context, NotifManagerReceiver.class);
                    rejectIntent.setPackage(getReactApplicationContext().getPackageName());
                    rejectIntent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    rejectIntent.putExtra("key_noticiation_id", notificationID);
                    rejectIntent.setAction("NewChatRequestReject");
                    rejectAction = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.addAction(android.R.drawable.btn_minus, "Reject", rejectAction);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "showNotification: Exception " + e.getMessage());
                }
                break;
            // Both visitor-message types tap through to GoToChat and have no buttons.
            case "Visitor Sent Attachment":
            case "Visitor Sent Message":
                try {
                    PendingIntent onNotificationTap;
                    intent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    intent.setAction("GoToChat");
                    intent.putExtra("key_noticiation_id", notificationID);
                    onNotificationTap = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(onNotificationTap);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "showNotification: Exception " + e.getMessage());
                }
                break;
            // An ended chat taps through to GoToHistory.
            case "Visitor Ended Chat":
                try {
                    PendingIntent onNotificationTap;
                    intent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    intent.putExtra("key_noticiation_id", notificationID);
                    intent.setAction("GoToHistory");
                    onNotificationTap = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(onNotificationTap);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "showNotification: Exception " + e.getMessage());
                }
                break;
            // Queue entries and any unlisted type, such as New Chat Requests, tap through to
            // GoToHome with no buttons.
            case "Chat Added In Queue":
            default:
                try {
                    PendingIntent onNotificationTap;
                    intent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
                    intent.putExtra("key_noticiation_id", notificationID);
                    intent.setAction("GoToHome");
                    onNotificationTap = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(onNotificationTap);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "showNotification: Exception " + e.getMessage());
                }
                break;
        }

        /* Dont create another instance, always use the existing one */
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Runs before every post so the channel exists on API 26 and up, where a notification on
        // an unregistered channel is not shown.
        createNotificationChannel();

        Notification notification = notificationBuilder.build();
        // Posting with an id already in the tray replaces that notification instead of adding a
        // second one.
        notificationManager.notify(notificationID, notification);
    }

    @ReactMethod
    public void clearAndroidNotificationFromJS() {
        clearAllNotification();
    }

    @ReactMethod
    public void createChatAddedInQueueNotification(ReadableMap data) {
        Log.d(TAG, "createChatAddedInQueueNotification: " + data.toString());
        String notificationType = "Chat Added In Queue";
        String ticker = notificationType;
        String title = "Visitor";
        String body = "Message";
        if (data.getMap("visitor").hasKey("name")) {
            title = data.getMap("visitor").getString("name");
        }
        if (data.hasKey("text")) {
            body = data.getString("text");
        }
        showNotification(data, title, body, ticker, notificationType);
    }

    @ReactMethod
    public void createMultipleNewChatRequestNotification(ReadableMap data) {
        Log.d(TAG, "createMultipleNewChatRequestNotification: " + data.toString());
        String notificationType = "New Chat Requests";
        String ticker = notificationType;
        String title = notificationType;
        String body = "You have multiple new chat requests";
        if (data.hasKey("newChats")) {
            body = "You have " + data.getArray("newChats").size() + " new chat requests.";
        }
        showNotification(data, title, body, ticker, notificationType);
    }

    @ReactMethod
    public void createNewChatRequestNotification(ReadableMap data) {
        Log.d(TAG, "createNewChatRequestNotification: " + data.toString());
        String notificationType = "New Chat Request";
        String ticker = notificationType;
        String title = "Visitor";
        String body = "Message";
        if (data.getMap("visitor").hasKey("name")) {
            title = data.getMap("visitor").getString("name");
        }
        if (data.hasKey("text")) {
            body = data.getString("text");
        } else if (data.hasKey("lastVisitorMessage")) {
            body = data.getString("lastVisitorMessage");
        }
        ticker = "New Chat Request(Department)";
        if (data.getMap("department").hasKey("name")) {
            ticker = "New Chat Request(" + data.getMap("department").getString("name") + ")";
        }
        showNotification(data, title, body, ticker, notificationType);
    }

    @ReactMethod
    public void createReplyActionNotification(ReadableMap data) {
        Log.d(TAG, "createReplyActionNotification: " + data.toString());
        try {
            int notifID = getNextNotifId(context);
            PendingIntent onNotificationTap;
            Intent intent = new Intent(context, MainActivity.class);
            intent.setPackage(context.getPackageName());
            intent.putExtra("payload", ReactJsonConverter.toJsonObject(data).toString());
            intent.putExtra("key_noticiation_id", notifID);
            intent.setAction("GoToHome");
            // getActivity starts the activity itself, unlike the broadcasts in showNotification.
            // If MainActivity is already running, the intent arrives through onNewIntent.
            onNotificationTap = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "HFCV2_ID1")
                    .setSubText(context.getText(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_splash_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_splash_logo))
                    .setContentTitle(data.getString("title"))
                    .setContentText(data.getString("body"))
                    .setContentIntent(onNotificationTap)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("body")))
                    .setPriority(NotificationCompat.PRIORITY_MAX) // Priority for Android 7.1
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(true);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            createNotificationChannel();

            Notification notification = notificationBuilder.build();
            notificationManager.notify(notifID, notification);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @ReactMethod
    public void createTransferChatRequestNotification(ReadableMap data) {
        Log.d(TAG, "createTransferChatRequestNotification: " + data.toString());
        String notificationType = "Transfer Chat Request";
        String ticker = notificationType;
        String title = "Visitor";
        String body = "Message";
        if (data.getMap("visitor").hasKey("name")) {
            title = data.getMap("visitor").getString("name");
        }
        body = "Other Agent transferred this chat";
        if (data.hasKey("agentName")) {
            body = "Agent " + data.getString("agentName") + " transferred this chat.";
        }
        showNotification(data, title, body, ticker, notificationType);
    }

    @ReactMethod
    public void createVisitorEndedChatNotification(ReadableMap data) {
        Log.d(TAG, "createVisitorEndedChatNotification: " + data.toString());
        String notificationType = "Visitor Ended Chat";
        String ticker = notificationType;
        String body = "Visitor has ended the chat";
        String title = "Visitor";
        if (data.hasKey("visitorName")) {
            title = data.getString("visitorName");
        }
        showNotification(data, title, body, ticker, notificationType);
    }

    @ReactMethod
    public void createVisitorSentAttachmentNotification(ReadableMap data) {
        Log.d(TAG, "createVisitorSentAttachmentNotification: " + data.toString());
        String notificationType = "Visitor Sent Attachment";
        String ticker = notificationType;
        String title = "Visitor";
        String body = "Message";
        if (data.getMap("data").hasKey("visitorName")) {
            title = data.getMap("data").getString("visitorName");
        }
        if (data.hasKey("type")) {
            if (data.getString("type").contains("Image")) {
                body = getEmojiByUnicode(0x1F4F7) + " Image";
            } else if (data.getString("type").contains("Video")) {
                body = getEmojiByUnicode(0x1F3A5) + " Video";
            } else if (data.getString("type").contains("Audio")) {
                body = getEmojiByUnicode(0x1F3B5) + " Audio";
            } else if (data.getString("type").contains("File")) {
                body = getEmojiByUnicode(0x1F4BE) + " File";
            }
        }
        showNotification(data, title, body, ticker, notificationType);
    }

    @ReactMethod
    public void createVisitorSentMessageNotification(ReadableMap data) {
        Log.d(TAG, "createVisitorSentMessageNotification: " + data.toString());
        String notificationType = "Visitor Sent Message";
        String ticker = notificationType;
        String title = "Visitor";
        String body = "Message";
        if (data.hasKey("visitorName")) {
            title = data.getString("visitorName");
        }
        if (data.hasKey("text")) {
            body = data.getString("text");
        }
        showNotification(data, title, body, ticker, notificationType);
    }

    @Override
    public String getName() {
        return "NotifManager";
    }

}
