/*
 * Robolectric tests of what happens when the user acts on a notification NotifManager posted. With
 * a React context stored in MainApplication, taps and broadcasts reach NotifManagerReceiver, which
 * emits the action name and payload fields to JS and cancels the notification; a reply also needs
 * the typed text under RemoteInput key key_reply. Intents lacking that text or carrying a payload
 * that is not JSON emit nothing. Without a context, declines and replies start
 * TransferDeclineEventService or PushReplyEventService instead, whose headless task data carries
 * the payload, or nothing when it is not JSON.
 */
package com.dranorex.chatv2;

import static com.dranorex.chatv2.NotifManagerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import androidx.core.app.RemoteInput;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifManagerReceiverTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final NotifManager notifManager = (NotifManager) new AppReactPackage()
            .createNativeModules(new ReactApplicationContext(application)).get(0);
    /**
     * Robolectric's view of the notification tray, used to find posted notifications by id and
     * reach the PendingIntents inside them.
     */
    private final ShadowNotificationManager tray =
            shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Stores a live React context in the app, as MainActivity does once it is up, and returns what JS receives. */
    private List<Pair<String, Object>> reactContextLives() {
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        ((MainApplication) application).setReactContext(reactContext);
        // The tests keep this list and read later events from it by index, in the order they were
        // emitted.
        return reactContext.getEmittedEvents();
    }

    /** The user taps the action with that index (-1: the notification itself) and Android delivers it. */
    private void tap(int notificationId, int action) throws Exception {
        // In a fresh test ids start at 1, so the first notification posted is id 1; on chat
        // request notifications action 0 is Accept and 1 is Reject or Decline.
        Notification notification = tray.getNotification(notificationId);
        (action < 0 ? notification.contentIntent : notification.actions[action].actionIntent).send();
        // Sending the PendingIntent only queues the broadcast; idling the main looper delivers it
        // to the receiver before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent intent(String action, String payload) {
        // The payload is a JSON string, and the notification to cancel travels as id 1 under
        // key_noticiation_id.
        return new Intent(application, NotifManagerReceiver.class).setAction(action)
                .putExtra("payload", payload).putExtra("key_noticiation_id", 1);
    }

    /** A reply typed in a notification under RemoteInput key "key_reply". */
    private Intent reply(String payload, String typed) {
        Intent reply = intent("ReplyMessage", payload);
        Bundle results = new Bundle();
        results.putCharSequence("key_reply", typed);
        // Stores the typed text where RemoteInput.getResultsFromIntent finds it, as Android does
        // when the user sends a reply from the notification.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_reply").build()}, reply, results);
        return reply;
    }

    @Test
    public void actionsReachJsAndCancelTheirNotification() throws Exception {
        List<Pair<String, Object>> jsEvents = reactContextLives();
        // chatId c1 in this payload is what comes back in the Accept event.
        notifManager.createNewChatRequestNotification(map("visitor", map("name", "Ann"), "department", map(), "chatId", "c1"));
        tap(1, 0);
        assertEquals("NewChatRequestAccept", jsEvents.get(0).first);
        assertEquals("c1", ((ReadableMap) jsEvents.get(0).second).getString("chatId"));
        // Handling the action cancels its notification, so id 1 is gone from the tray.
        assertNull(tray.getNotification(1));

        notifManager.createTransferChatRequestNotification(map("visitor", map(), "chatId", "c2"));
        tap(2, 1);
        assertEquals("TransferChatRequestDecline", jsEvents.get(1).first);
        assertEquals("c2", ((ReadableMap) jsEvents.get(1).second).getString("chatId"));

        // Calling onReceive directly skips the PendingIntent and the looper.
        NotifManagerReceiver receiver = new NotifManagerReceiver();
        receiver.onReceive(application, reply("{\"chatId\":\"c3\"}", "On my way"));
        assertEquals("ReplyMessage", jsEvents.get(2).first);
        assertEquals("On my way", ((ReadableMap) jsEvents.get(2).second).getString("sentMessage"));
        // A reply without RemoteInput results and a GoToChat intent whose payload is not JSON both
        // emit nothing, so the count stays at three.
        receiver.onReceive(application, intent("ReplyMessage", "{}"));
        receiver.onReceive(application, intent("GoToChat", "not json"));
        assertEquals(3, jsEvents.size());
    }

    @Test
    public void withoutAReactContextDeclinesAndRepliesGoToHeadlessTasks() throws Exception {
        notifManager.createTransferChatRequestNotification(map("visitor", map(), "chatId", "c2"));
        // No React context was stored, so Decline starts a headless service instead of emitting to
        // JS.
        tap(1, 1);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(TransferDeclineEventService.class.getName(), started.getComponent().getClassName());
        HeadlessJsTaskConfig task = new TransferDeclineEventService().getTaskConfig(started);
        assertEquals("TransferChatRequestDecline", task.getTaskKey());
        // The headless task gets 5000 ms and may not run while the app is in the foreground.
        assertEquals(5000, task.getTimeout());
        assertFalse(task.isAllowedInForeground());
        assertEquals("c2", task.getData().getString("chatId"));

        // Broadcast as Android would deliver it, then idle the looper so the receiver runs and
        // starts the service.
        application.sendBroadcast(reply("{\"chatId\":\"c3\"}", "On my way"));
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(application).getNextStartedService();
        task = new PushReplyEventService().getTaskConfig(started);
        assertEquals("ReplyMessage", task.getTaskKey());
        assertEquals("c3", task.getData().getString("chatId"));
        assertEquals("On my way", task.getData().getString("sentMessage"));

        Intent malformed = intent("ReplyMessage", "not json");
        // A payload that is not JSON still yields a task, with empty data, in both services.
        assertFalse(new PushReplyEventService().getTaskConfig(malformed).getData().keySetIterator().hasNextKey());
        assertFalse(new TransferDeclineEventService().getTaskConfig(malformed).getData().keySetIterator().hasNextKey());
    }
}
