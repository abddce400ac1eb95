package com.hk515.utils.mqtt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hk515.TestSupport;
import com.hk515.utils.CommonWebActivity;
import com.ibm.mqtt.IMqttClient;

import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Push through Debian's mosquitto (stubs/start-servers.sh starts it on 127.0.0.1:1883): a message
 * published to a subscribed topic becomes a notification, and opening it opens the screen its
 * ItemType names. Also the service's topics, dropped messages and a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A payload with title, alert and extras, the three parts a message needs to be shown.
     * ItemType 100 with ItemLinkURL is expected to open CommonWebActivity with that URL as
     * EXTRA_DATA.
     */
    private static final String GUIDE = "{\"title\":\"新版指南\",\"alert\":\"高血压新指南发布\","
            + "\"extras\":{\"ItemType\":100,\"ItemLinkURL\":\"http://web.example/guide.html\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Stays null in tests that never start a connecting service, so tearDown has nothing to wait
     * for there.
     */
    private ServiceController<MqttService> service;

    @After
    public void tearDown() {
        // A service without a client has no link to wait on. The client is read before destroy so
        // its disconnect can still be polled once the service is gone.
        if (service != null && service.get().mqttClient != null) {
            IMqttClient client = service.get().mqttClient;
            service.destroy();
            awaitDisconnected(client);
        }
    }

    @Test
    public void publishedMessageBecomesNotificationThatOpensItsPage() throws Exception {
        // The service is not started by the test itself: logging in reaches a point where the app
        // starts it, and its intent is taken from the shadow application.
        TestSupport.reachLogin();
        // The start subscribes a user who is not logged in to both topics.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MqttService.class.getName(), start.getComponent().getClassName());
        assertArrayEquals(new String[]{"T_YK", "T_YK_NoLogin"}, start.getStringArrayExtra("EXTRA_TOPICS"));
        // startCommand(0, 1) delivers the captured intent with flags 0 and start id 1, which is
        // what makes the service connect and subscribe.
        service = Robolectric.buildService(MqttService.class, start).create().startCommand(0, 1);

        publishUntilShown("T_YK_NoLogin", GUIDE);
        // The service shows its messages under id 998 and puts "mqtt:" before the title.
        Notification notification = shadowOf(notifications).getNotification(998);
        assertEquals("mqtt:新版指南", shadowOf(notification).getContentTitle().toString());
        assertEquals("高血压新指南发布", shadowOf(notification).getContentText().toString());

        // Sending the pending intent and then idling the main looper lets the activity start be
        // recorded, so getNextStartedActivity can see it.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://web.example/guide.html", opened.getStringExtra("EXTRA_DATA"));
        // setup runs CommonWebActivity through its lifecycle with that intent, showing that it
        // opens with the extra the notification gave it.
        Robolectric.buildActivity(CommonWebActivity.class, opened).setup();
    }

    @Test
    public void bootRestartsServiceOnSavedTopicsAndAStartWhileConnectedKeepsTheLink() {
        service = Robolectric.buildService(MqttService.class,
                new Intent(app, MqttService.class).putExtra("EXTRA_TOPICS", new String[]{"T_YK", "T_YK_NoLogin"}))
                .create().startCommand(0, 1);
        // The first start carries the topics explicitly. Connecting and then destroying leaves
        // them saved for the boot restart below.
        IMqttClient first = awaitConnected();
        service.destroy();
        awaitDisconnected(first);
        // Clears earlier starts so that the next started service can only come from the boot
        // broadcast.
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(app).getNextStartedService();
        // The restart intent carries no topics, yet the service ends up with both. It must take
        // them from what the earlier start saved.
        assertNull(restart.getStringArrayExtra("EXTRA_TOPICS"));
        service = Robolectric.buildService(MqttService.class, restart).create().startCommand(0, 1);
        assertArrayEquals(new String[]{"T_YK", "T_YK_NoLogin"}, service.get().topics);
        IMqttClient client = awaitConnected();
        // A second start command (id 2) while connected. After 300 ms the same client object is
        // still in place, so the existing link was kept rather than rebuilt.
        service.startCommand(0, 2);
        TestSupport.settle(300);
        assertSame(client, service.get().mqttClient);
    }

    @Test
    public void lostConnectionIsRestoredAtTheNextPing() throws Exception {
        service = Robolectric.buildService(MqttService.class,
                new Intent(app, MqttService.class).putExtra("EXTRA_TOPICS", new String[]{"T_YK"}))
                .create().startCommand(0, 1);
        IMqttClient lost = awaitConnected();

        // A second client with the same id takes the session over; the broker drops the app's link.
        MqttClient takeover = new MqttClient("tcp://127.0.0.1:1883", service.get().clientId, new MemoryPersistence());
        takeover.connect();
        takeover.disconnect();
        takeover.close();
        // The app's client must really be down before the ping is fired; otherwise the ping would
        // find a live link and the test would prove nothing.
        awaitDisconnected(lost);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Firing the next scheduled alarm plays the part of the ping. The notification that then
        // appears shows the service both reconnected and subscribed again.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        publishUntilShown("T_YK", GUIDE);
    }

    @Test
    public void messagesLackingTitleAlertOrExtrasShowNothing() {
        // The service is only created, not started, so there is no connection. publishArrived is
        // called directly on the test thread.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        // In order: text that is not JSON, JSON without extras, an empty title, and a missing
        // alert.
        for (String message : new String[]{"高血压新指南发布", "{\"title\":\"新版指南\",\"alert\":\"高血压新指南发布\"}",
                "{\"title\":\"\",\"alert\":\"高血压新指南发布\",\"extras\":{\"ItemType\":101}}",
                "{\"title\":\"新版指南\",\"extras\":{\"ItemType\":101}}"}) {
            mqtt.publishArrived("T_YK", message.getBytes(), 1, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void serviceStoppedBeforeItConnectedStopsQuietly() {
        // Passes if destroying a service that never started or connected throws nothing.
        Robolectric.buildService(MqttService.class).create().destroy();
    }

    /** Waits until the service has connected and set its ping alarm; returns its client. */
    private IMqttClient awaitConnected() {
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The alarm is part of the condition because it is set after connecting. A test
                // that fires it right after this wait would otherwise find none.
                return service.get().mqttClient != null && service.get().mqttClient.isConnected()
                        && shadowOf(alarms).peekNextScheduledAlarm() != null;
            }
        });
        return service.get().mqttClient;
    }

    private static void awaitDisconnected(final IMqttClient client) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !client.isConnected();
            }
        });
    }

    /**
     * Publishes the message once a second until the push notification shows: the service
     * subscribes on its own thread after connecting, and a message sent before that reaches no one.
     */
    private void publishUntilShown(final String topic, final String message) throws Exception {
        // A generated client id keeps the publisher from taking over the service's session, which
        // is what a shared id does in the lost-connection test.
        final MqttClient publisher = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        publisher.connect();
        try {
            // A one-element array so the anonymous class can update it. Starting at 0 makes the
            // first poll publish at once.
            final long[] next = {0};
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    if (System.currentTimeMillis() > next[0]) {
                        // QoS 1 and not retained, so earlier retries are not kept on the broker
                        // for later subscribers.
                        publisher.publish(topic, message.getBytes("UTF-8"), 1, false);
                        // Limits publishing to about once a second, however often waitFor polls.
                        next[0] = System.currentTimeMillis() + 1000;
                    }
                    return shadowOf(notifications).getNotification(998) != null;
                }
            });
        } finally {
            // Runs in finally so the publisher's connection is closed even when the wait fails.
            publisher.disconnect();
            publisher.close();
        }
    }
}
