/*
 * Robolectric tests of the notifications NotifManager posts when JS calls it. Each goes to channel
 * HFCV2_ID1 under a rising id, and its title, text, ticker, buttons and tap action come from the
 * JS map, with fixed fallbacks for missing fields. Reply-action notifications continue numbering
 * from PREFERENCE_LAST_NOTIF_ID, clearing from JS empties the tray, and opening the app from a
 * notification, whether it is running or starting cold, sends that notification's action and
 * payload to JS and cancels it. map is also used by NotifManagerReceiverTest to build JS payloads.
 */
package com.dranorex.chatv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifManagerTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final NotifManager notifManager = (NotifManager) new AppReactPackage()
            .createNativeModules(new ReactApplicationContext(application)).get(0);
    private final ShadowNotificationManager tray =
            shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));

    /** A map as JS sends it: keys and values in turn, values being strings, maps or arrays. */
    static WritableMap map(Object... entries) {
        WritableMap map = Arguments.createMap();
        // Entries are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException when
        // the last key's value is read.
        for (int i = 0; i < entries.length; i += 2) {
            String key = (String) entries[i];
            if (entries[i + 1] instanceof String) {
                map.putString(key, (String) entries[i + 1]);
            } else if (entries[i + 1] instanceof ReadableMap) {
                map.putMap(key, (ReadableMap) entries[i + 1]);
            } else {
                // Anything neither String nor ReadableMap is cast to ReadableArray, so a number or
                // boolean value throws ClassCastException.
                map.putArray(key, (ReadableArray) entries[i + 1]);
            }
        }
        return map;
    }

    /** Checks the notification posted under the id and returns it. */
    private Notification assertPosted(int id, String title, String text, String ticker, String tapAction) {
        Notification notification = tray.getNotification(id);
        // Every kind of notification in these tests uses this one channel.
        assertEquals("HFCV2_ID1", notification.getChannelId());
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ticker, notification.tickerText.toString());
        // The content intent's action is what the app receives when the notification body is
        // tapped; the shadow exposes the intent saved in the PendingIntent.
        assertEquals(tapAction, shadowOf(notification.contentIntent).getSavedIntent().getAction());
        return notification;
    }

    private static void assertActions(Notification notification, String... titlesAndActions) {
        for (int i = 0; i < titlesAndActions.length; i += 2) {
            // Pairs map to buttons in order: entries 0 and 1 check actions[0], entries 2 and 3
            // check actions[1].
            Notification.Action action = notification.actions[i / 2];
            assertEquals(titlesAndActions[i], action.title);
            assertEquals(titlesAndActions[i + 1], shadowOf(action.actionIntent).getSavedIntent().getAction());
        }
    }

    @Test
    public void chatRequestsAndTransfersPostWithTheirActions() {
        notifManager.createChatAddedInQueueNotification(map("visitor", map("name", "Ann"), "text", "Hello"));
        // The visitor name becomes the title and text the body, while the ticker is a fixed name
        // for the kind.
        assertPosted(1, "Ann", "Hello", "Chat Added In Queue", "GoToHome");

        // With no visitor name the title is Visitor; lastVisitorMessage supplies the text, and the
        // department name goes into the ticker in parentheses.
        notifManager.createNewChatRequestNotification(map("visitor", map(), "lastVisitorMessage", "Hi there",
                "department", map("name", "Sales")));
        assertActions(assertPosted(2, "Visitor", "Hi there", "New Chat Request(Sales)", "GoToHome"),
                "Accept", "NewChatRequestAccept", "Reject", "NewChatRequestReject");
        // Without lastVisitorMessage the text field is used, and a department map without a name
        // gives the word Department.
        notifManager.createNewChatRequestNotification(map("visitor", map("name", "Bob"), "text", "Yo", "department", map()));
        assertPosted(3, "Bob", "Yo", "New Chat Request(Department)", "GoToHome");

        WritableNativeArray newChats = new WritableNativeArray();
        newChats.pushMap(map());
        newChats.pushMap(map());
        newChats.pushMap(map());
        // Three entries in newChats put the count 3 into the text; with no newChats at all the
        // wording without a number is used.
        notifManager.createMultipleNewChatRequestNotification(map("newChats", newChats));
        assertPosted(4, "New Chat Requests", "You have 3 new chat requests.", "New Chat Requests", "GoToHome");
        notifManager.createMultipleNewChatRequestNotification(map());
        assertPosted(5, "New Chat Requests", "You have multiple new chat requests", "New Chat Requests", "GoToHome");

        // agentName fills the text; without it the text reads Other Agent transferred this chat,
        // with no full stop.
        notifManager.createTransferChatRequestNotification(map("visitor", map("name", "Cy"), "agentName", "Dee"));
        assertActions(assertPosted(6, "Cy", "Agent Dee transferred this chat.", "Transfer Chat Request", "GoToHome"),
                "Accept", "TransferChatRequestAccept", "Decline", "TransferChatRequestDecline");
        notifManager.createTransferChatRequestNotification(map("visitor", map()));
        assertPosted(7, "Visitor", "Other Agent transferred this chat", "Transfer Chat Request", "GoToHome");
    }

    @Test
    public void visitorMessagesOpenTheChatAndAnEndedChatOpensTheHistory() {
        notifManager.createVisitorSentMessageNotification(map("visitorName", "Eve", "text", "Price?"));
        assertPosted(1, "Eve", "Price?", "Visitor Sent Message", "GoToChat");
        notifManager.createVisitorSentMessageNotification(map());
        // An empty map gives the fallbacks Visitor and Message.
        assertPosted(2, "Visitor", "Message", "Visitor Sent Message", "GoToChat");

        // The visitor name is read from the nested data map; type Image/png gives the text
        // asserted below, while type Sticker gives Message.
        notifManager.createVisitorSentAttachmentNotification(map("data", map("visitorName", "Eve"), "type", "Image/png"));
        assertPosted(3, "Eve", "\uD83D\uDCF7 Image", "Visitor Sent Attachment", "GoToChat");
        notifManager.createVisitorSentAttachmentNotification(map("data", map(), "type", "Sticker"));
        assertPosted(4, "Visitor", "Message", "Visitor Sent Attachment", "GoToChat");

        notifManager.createVisitorEndedChatNotification(map("visitorName", "Eve"));
        // An ended chat opens the history when tapped, not the chat.
        assertPosted(5, "Eve", "Visitor has ended the chat", "Visitor Ended Chat", "GoToHistory");
    }

    @Test
    public void replyActionNotificationsTakeRisingIdsAndClearingEmptiesTheTray() {
        // Numbering continues from the stored last id: with 5 saved, the two reply notifications
        // get ids 6 and 7.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("PREFERENCE_LAST_NOTIF_ID", 5).apply();
        notifManager.createReplyActionNotification(map("title", "Sent", "body", "Your reply", "chatId", "c1"));
        notifManager.createReplyActionNotification(map("title", "Sent", "body", "Again", "chatId", "c1"));

        Notification notification = tray.getNotification(6);
        assertEquals("Sent", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap intent targets MainActivity directly rather than the receiver.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("GoToHome", tap.getAction());
        assertEquals("Again", tray.getNotification(7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clearing from JS removes every posted notification, here ids 6 and 7.
        notifManager.clearAndroidNotificationFromJS();
        assertEquals(0, tray.size());
    }

    @Test
    public void openingTheAppFromANotificationSendsItsActionToJs() {
        ActivityController<MainActivity> controller = AppStartTest.startApp(null);
        List<Pair<String, Object>> jsEvents = ((MainApplication) application).getReactContext().getEmittedEvents();
        // Posted after start-up in a fresh tray, so this notification is id 1.
        notifManager.createReplyActionNotification(map("title", "Sent", "body", "Your reply", "chatId", "c1"));

        // As Android brings a running singleTask activity forward with a new intent
        controller.pause().newIntent(shadowOf(tray.getNotification(1).contentIntent).getSavedIntent()).resume();
        // The last event is read because start-up events come before it.
        Pair<String, Object> event = jsEvents.get(jsEvents.size() - 1);
        assertEquals("GoToHome", event.first);
        assertEquals("c1", ((ReadableMap) event.second).getString("chatId"));
        assertEquals(0, tray.size());
        int eventCount = jsEvents.size();
        // Resuming again without a new intent must not send the action a second time.
        controller.pause().resume();
        assertEquals(eventCount, jsEvents.size());

        // An intent whose payload is not JSON emits nothing and leaves the activity running.
        controller.pause().newIntent(new Intent("GoToChat").putExtra("payload", "not json")).resume();
        assertEquals(eventCount, jsEvents.size());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void startingTheAppFromANotificationSendsItsActionOnceJsIsUp() {
        notifManager.createReplyActionNotification(map("title", "Sent", "body", "Your reply", "chatId", "c1"));
        // A cold start with the notification's intent as the launch intent.
        AppStartTest.startApp(shadowOf(tray.getNotification(1).contentIntent).getSavedIntent());
        // The action is the second event JS receives, after one emitted at start-up.
        Pair<String, Object> event = ((MainApplication) application).getReactContext().getEmittedEvents().get(1);
        assertEquals("GoToHome", event.first);
        assertEquals("c1", ((ReadableMap) event.second).getString("chatId"));
    }
}
