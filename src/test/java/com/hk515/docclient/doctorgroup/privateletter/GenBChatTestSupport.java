package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hk515.TestSupport;
import com.hk515.db.dao.ChatListDao;
import com.hk515.db.dao.ChatMessageDao;
import com.hk515.xmpp.XmppConstants;
import com.hk515.xmpp.XmppService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Generation B chat's own static state, set back as a new process has it, and its chat service
 * (xmpp.XmppService) started as Android starts it; a doctor on the chat server for the other side.
 */
public final class GenBChatTestSupport {
    private static ServiceController<XmppService> service;

    private GenBChatTestSupport() {
    }

    /** The stand-in with its seed, a new process of the app, generation B chat's statics as they start. */
    public static void reset() {
        TestSupport.startServer();
        stopService();
        XmppService.connection = null;
        XmppService.roomInfos.clear();
        XmppService.syncTime = 0;
        XmppConstants.notificationMessage = null;
        ReflectionHelpers.setStaticField(ChatListDao.class, "instance", null);
        ReflectionHelpers.setStaticField(ChatMessageDao.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(GenBChatTestSupport.class.getClassLoader(), "com.hk515.db.dao.ChatDbHelper"), "instance", null);
        PrivateLetterChatActivity.chatType = 0;
        PrivateLetterChatActivity.oppositeId = "";
        PrivateLetterChatActivity.oppositeName = "";
        PrivateLetterChatActivity.isVisible = false;
        PrivateLetterChatActivity.needRefresh = false;
        PrivateLetterState.isActive = false;
    }

    /** Starts the chat service; returns once it is logged in to the chat server and has joined its groups. */
    public static void startService() {
        service = Robolectric.buildService(XmppService.class,
                new Intent(RuntimeEnvironment.getApplication(), XmppService.class)).create().startCommand(0, 1);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return XmppService.connection != null && XmppService.connection.isAuthenticated()
                        && ReflectionHelpers.<Boolean>getField(service.get(), "loggedIn");
            }
        });
    }

    public static void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        if (XmppService.connection != null && XmppService.connection.isConnected()) {
            try {
                XmppService.connection.disconnect();
            } catch (Exception e) {
                // closed meanwhile
            }
        }
    }

    /** A doctor logged in to the chat server (password abc123, as the seed has it). */
    public static XMPPTCPConnection connect(String chatId) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login(chatId, "abc123", "genb-test");
        return connection;
    }

    /** One step of a finger on the view: down, move or up at height y in it. */
    public static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
        TestSupport.idle();
    }

    /** A voice press on the button that is slid up and let go; returns the toast it shows. */
    public static String cancelVoice(final View button) {
        touch(button, MotionEvent.ACTION_DOWN, 50);
        touch(button, MotionEvent.ACTION_MOVE, -100);
        return TestSupport.toastOf(new Runnable() {
            @Override
            public void run() {
                touch(button, MotionEvent.ACTION_UP, -100);
            }
        });
    }

    /** A private letter as this generation's app writes it (XmppConstants' keys). */
    public static void sendLetter(XMPPTCPConnection from, String fromName, String toChatId, String text) throws Exception {
        JSONObject body = new JSONObject();
        body.put(XmppConstants.KEY_FROM_USER_ID, from.getUser().split("@")[0]);
        body.put(XmppConstants.KEY_FROM_USER_NAME, fromName);
        body.put(XmppConstants.KEY_CHAT_TYPE, 1);
        body.put(XmppConstants.KEY_MODULE_TYPE, 2);
        body.put(XmppConstants.KEY_CONTENT_TYPE, 1);
        body.put(XmppConstants.KEY_TEXT_CONTENT, text);
        body.put(XmppConstants.KEY_TIMESTAMP, "2026-12-16 09:30:00");
        Message message = new Message(toChatId + "@localhost", Message.Type.chat);
        message.setBody(body.toString());
        from.sendPacket(message);
    }
}
