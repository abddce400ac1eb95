/*
 * Runs as a started Android service that keeps one Smack XMPP session for the signed-in user.
 * onStartCommand queues a login task on a single-thread executor. loginXmpp builds a new
 * connection, attaches message listeners and logs in. After a successful login it broadcasts
 * "xmpp_login", starts ping monitoring and a polling thread, and either fetches or joins group
 * rooms. The connection, login flag and room map are static, so they outlive any one service
 * instance. Refresh and shutdown tasks go through the same executor, so all of this work runs one
 * task at a time in submission order.
 */
package com.hk515.utils.xmpp;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.hk515.base.MApplication;
import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ChatGroupsQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppService extends Service {
    /**
     * Replaced on every loginXmpp call; public and static so code outside this instance can reach
     * the current connection.
     */
    public static XMPPConnection connection = null;
    /**
     * Set to true only after login succeeds; nothing shown here sets it back.
     */
    public static boolean loggedIn = false;
    /**
     * Keyed rooms for group chat; a null map means the rooms have not been fetched yet.
     */
    public static HashMap<String, ChatRoom> chatRooms = null;
    /**
     * Message code handed to ChatGroupsQuery so the handler can recognise the room-query result.
     */
    static final int queryChatGroupsWhat = 701;
    boolean reconnecting = false;
    private Handler handler = new XmppMessageHandler(this);
    /**
     * One worker thread, so login, refresh and shutdown tasks never overlap.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        User user = UserManager.getInstance().getUser();
        if (null != user) {
            // With no signed-in user no login is queued, but the service still starts.
            executor.execute(new XmppLoginTask(this, user));
        }
        return super.onStartCommand(intent, 1, startId);
    }

    final void loginXmpp(User user) {
        if (user == null) {
            LogUtils.logError("xmpp", "init xmpp error,user is Null");
            return;
        }
        // Smack is prepared for Android before any connection is built, and the 15-second ping
        // interval is set as the default for PingManager instances created afterwards.
        SmackAndroid.init(this);
        PingManager.setDefaultPingInterval(15);
        // A live connection from an earlier login is closed before being replaced; a failure here
        // is only logged.
        if (connection != null && connection.isConnected()) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                LogUtils.logException("xmpp", e);
            }
        }
        connection = new XMPPTCPConnection(createConnectionConfiguration());
        // Replies are awaited for up to 30 000 ms.
        connection.setPacketReplyTimeout(30 * 1000);
        try {
            // A connect failure is logged, not rethrown, so the isConnected check below decides
            // whether login is attempted.
            connection.connect();
            Log.i("xmpp", "xmpp connect Success !");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Listeners are attached before login, so they are already in place when the session
        // opens.
        setupListeners();
        // Debug builds also log incoming and outgoing packets.
        if (AppConfig.isDebug) {
            XmppPacketListener printMessageLister = new XmppPacketListener(this);
            XmppPacketFilter filterMessage = new XmppPacketFilter(this);
            connection.addPacketListener(printMessageLister, filterMessage);
            connection.addPacketSendingListener(new ChatStateManager(this), new XmppSendingFilter(this));
        }
        if (connection != null && connection.isConnected()) {
            try {
                LogUtils.logInfo("xmpp", "user chat id -->" + user.getChatId());
                // The device id is the resource, so each device gets its own resource under the
                // same chat id.
                connection.login(user.getChatId(), user.getPassword(), AppUtils.getDeviceId());
                LogUtils.logInfo("xmpp", "xmpp login Success");
                // The steps from here run only if login did not throw; any exception among them is
                // caught below and just logged.
                loggedIn = true;
                AppUtils.sendLocalBroadcast(new Intent("xmpp_login"));
                ChatSession.lastLoginTime = System.currentTimeMillis();
                registerPingListener();
                startPollingThread();
                if (AppConfig.groupChatEnabled) {
                    // With a null room map the rooms are fetched through ChatGroupsQuery. An empty
                    // map means there is nothing to join.
                    if (chatRooms == null) {
                        queryChatGroups();
                    } else if (chatRooms.size() > 0) {
                        joinChatRooms();
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("xmpp login failed ", e);
            }
        } else {
            LogUtils.logInfo("xmpp", "login failed,no xmpp Connection");
        }
    }

    private void startPollingThread() {
        // A new thread is started on every successful login.
        Thread pollingThread = new Thread(new XmppPollingTask(this));
        pollingThread.setPriority(Thread.MAX_PRIORITY);
        pollingThread.start();
    }

    /**
     * 注册 Ping 失败时的回调
     */
    private void registerPingListener() {
        PingManager.getInstanceFor(connection).registerPingFailedListener(new XmppPingFailedListener(this));
    }

    /**
     * Host and service name switch between debug and release values on AppConfig.insideRequestUrl;
     * the port is shared. SecurityMode.required makes the connection refuse to proceed without
     * TLS.
     */
    private static ConnectionConfiguration createConnectionConfiguration() {
        Resources res = MApplication.getAppContext().getResources();
        String host = AppConfig.insideRequestUrl ? res.getString(R.string.xmpp_host_debug) : res.getString(R.string.xmpp_host_release);
        int port = res.getInteger(R.integer.xmpp_port);
        String servicename = AppConfig.insideRequestUrl ? res.getString(R.string.xmpp_service_name_debug) : res.getString(R.string.xmpp_service_name_release);
        ConnectionConfiguration connConfig = new ConnectionConfiguration(host, port, servicename);
        connConfig.setDebuggerEnabled(AppConfig.isDebug);
        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        LogUtils.logInfo("xmpp", connConfig.getServiceName() + " " + connConfig.getHostAddresses());
        return connConfig;
    }

    private void setupListeners() {
        if (connection != null) {
            if (AppConfig.groupChatEnabled)
                registerInvitationListener();
            addChatMessageListener();
        }
    }

    /**
     * 监听来自xmpp的单聊和群聊消息
     */
    private static void addChatMessageListener() {
        // Only chat and groupchat messages reach this listener; other message types pass it by.
        MessageTypeFilter chatFilter = new MessageTypeFilter(
                Message.Type.chat);
        MessageTypeFilter chatRoomFilter = new MessageTypeFilter(Message.Type.groupchat);
        OrFilter filter = new OrFilter(chatFilter, chatRoomFilter);
        connection.addPacketListener(new XmppChatMessageListener(), filter);
    }

    final void refreshInBackground() {
        // Queued behind any pending login, so it never runs at the same time as one.
        executor.execute(new XmppRefreshTask(this));
    }

    /**
     * 重写 service 销毁时的调用回调
     */
    @Override
    public void onDestroy() {
        LogUtils.logInfo("xmpp", "xmpp service on Destory");
        // Shutdown is queued rather than run here, so it runs after any queued login or refresh,
        // possibly after the service has finished onDestroy.
        executor.execute(new XmppShutdownTask(this));
        super.onDestroy();
    }

    private void queryChatGroups() {
        // The result comes back through the handler with what code 701.
        ChatGroupsQuery.queryChatGroups(this, executor, handler, queryChatGroupsWhat);
    }

    final void joinChatRooms() {
        if (chatRooms != null && chatRooms.size() > 0) {
            User user = UserManager.getInstance().getUser();
            // Each room gets a MultiUserChat at its room JID, and the user id is used as the
            // nickname. If one join fails, it is logged, that room keeps no MultiUserChat, and the
            // loop carries on.
            for (Map.Entry<String, ChatRoom> room : chatRooms.entrySet()) {
                ChatRoom room2 = room.getValue();
                MultiUserChat muc = new MultiUserChat(connection, ImMessageHelper.getRoomJid(room2.getRoomId()));
                try {
                    muc.join(user.getId());
                    room2.setMultiUserChat(muc);
                } catch (Exception e) {
                    LogUtils.logException("join room exception", e);
                }
            }
        }
    }

    private void registerInvitationListener() {
        // The listener is registered on this connection, so it must be added again after each new
        // connection.
        MultiUserChat.addInvitationListener(connection, new XmppInvitationListener(this));
    }
}
