/*
 * Owns the XMPP connection for the logged-in user and keeps it alive. onStartCommand queues a
 * connect task on a fresh single-thread executor. initXmpp builds the connection, attaches
 * listeners, connects and logs in; a successful login syncs server time, broadcasts xmpp_login,
 * starts the heartbeat thread and queues room joining. The connection, login flags, rooms and
 * executor are static so that AlarmService, listeners and tasks can read and drive them. onDestroy
 * shuts the executor, disconnects off the main thread and saves room history.
 */
package com.hk515.utils.im;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.hk515.base.MApplication;
import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.time.packet.Time;

/**
 * 定时发送心跳检测包
 * <p/>
 * 注意：Service 也是在主线程上运行
 */
public class ImService extends Service {
    /**
     * Message what codes handed to ImRequests together with the handler; queryChatGroupsWhat tags
     * the chat group query result.
     */
    static final int queryChatGroupsWhat = 701;
    static final int retryQueryWhat = 702;

    /**
     * Set when the first login fails and startRetryLoop runs; cleared in onDestroy.
     */
    boolean retrying = false;
    boolean alarmRunning = false;
    /**
     * Replaced on every initXmpp call, after any connected predecessor has been disconnected.
     */
    public static XMPPConnection connection = null;
    public static boolean loggedIn = false;//是否已登陆
    /**
     * Never set in this class; reconnect requests are skipped while it is true.
     */
    public static boolean connecting = false;
    static String currentUserId = "";
    /**
     * Computed as local minus server: local 10,000 ms and server 9,000 ms give 1,000, so server
     * time is local time minus this value.
     */
    public static long serverTimeOffset = 0;//本地时间和服务器时间相差的毫秒数
    /**
     * Reset to null on each start command; syncRooms acts only when it holds at least one room.
     */
    public static HashMap<String, ChatRoom> chatRooms = null;
    private static SharedPreferences roomLeavePrefs = null;
    /**
     * Created afresh in each onStartCommand that has a logged-in user; submitReconnectTask and
     * submitInitTask call it directly, so that must have happened first.
     */
    public static ExecutorService executor = null;//单线程顺序执行连接相关任务
    /**
     * A separate serial queue for roomSyncTask, so saving room history never waits behind
     * connection work.
     */
    private static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Kept so addMessageListener can remove the earlier listener from the connection before adding
     * a new one, leaving at most one there.
     */
    private static PacketListener messageListener = null;
    static long lastCheckTime = 0;
    private Thread alarmThread = null;
    private String serverName = "";
    private static Runnable roomSyncTask = new SaveRoomHistoryTask();
    private Handler handler = new ImServiceHandler(this);
    BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);


    public ImService() {

    }

    /**
     * 根据网络调整心跳间隔
     */
    final void updateAlarmInterval() {
        // Connection type 0 keeps the current interval, type 3 shortens it to 2, and every other
        // type sets 3.
        switch (RequestHelper.getConnectionType(MApplication.getAppContext())) {
            case 0:
                break;
            case 3:
                AlarmService.heartbeatInterval = 2;
                break;
            default:
                AlarmService.heartbeatInterval = 3;
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Time and connectivity changes both go to networkReceiver, which stays registered until
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a logged-in user nothing is reset, so the connection, executor and user id stay
        // as they were.
        if (UserManager.getInstance().isLoggedIn()) {
            User user = UserManager.getInstance().getUser();
            currentUserId = user.getId();
            chatRooms = null;
            ImMessageDispatcher.getInstance();//初始化消息接收器
            // A new executor for each start; UserConnectTask is queued first, so later reconnect
            // and room-join tasks run after it.
            executor = Executors.newSingleThreadExecutor();
            executor.execute(new UserConnectTask(this, user));
            //清除之前的tag
            UserManager.getInstance().setJpushTags((Set) null);
            flags = Service.START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化 xmpp 配置
     */
    final void initXmpp(User user) {
        // With no user it only logs. Otherwise the order matters: Smack is initialised, a
        // connected predecessor is dropped, and listeners are attached before connect so that
        // early packets are not missed.
        if (user == null) {
            LogUtils.logError("xmpp", "init xmpp error,user is Null");
            return;
        }
        SmackAndroid.init(this);
        if (connection != null && connection.isConnected()) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        connection = new XMPPTCPConnection(buildConnectionConfig());
        loggedIn = false;
        resetListeners();
        //等待数据包回复的超时时间
        connection.setPacketReplyTimeout(30000);
        registerConnectionListener();
        if (AppConfig.isDebug) {
            //监听接收到的数据包以及发送的数据包
            connection.addPacketListener(new ReceivedPacketLogger(this), new NonPingReceiveFilter(this));
            connection.addPacketSendingListener(new SentPacketLogger(this), new NonPingSendFilter(this));
        }
        try {
            // A connect failure is only logged; login then leaves loggedIn false, and the retry
            // loop below starts.
            connection.connect();
            LogUtils.logInfo("xmpp", "xmpp connect Success !");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        registerPingListener();
        login(user);
        if (connection != null && !loggedIn) {
            LogUtils.logInfo("xmpp", "first Login failed,no xmpp Connection !");
            startRetryLoop();
        }
        // Runs whether or not login succeeded.
        queryChatGroups();
    }

    /**
     * 登陆  xmpp
     */
    final void login(User user) {
        // loggedIn turns true only after the credentials are accepted or the connection was
        // already authenticated; an exception from login leaves it false and skips all follow-up
        // steps.
        try {
            LogUtils.logInfo("xmpp", "user chat id -->" + user.getChatId());
            if (!connection.isAuthenticated()) {
                connection.login(user.getChatId(), user.getPassword(), AppUtils.getDeviceId());
                LogUtils.logInfo("xmpp", "xmpp login Success");
            } else {
                LogUtils.logInfo("xmpp", "xmpp is already loggedIn");
            }

            loggedIn = true;
            //获取服务器时间
            syncServerTime();
            //发送xmpp登陆广播
            AppUtils.sendLocalBroadcast(new Intent("xmpp_login"));
            ImMessageDispatcher.lastNotifyTime = System.currentTimeMillis();
            updateAlarmInterval();
            // The heartbeat starts only after login, and room joining is queued last, behind any
            // connection task.
            startAlarm();
            submitInitTask();
        } catch (Exception e) {
            LogUtils.logException("xmpp login failed ", e);
        }
    }


    /**
     * 启用心跳检测,保证 xmpp 连接维持
     */
    private void startAlarm() {
        // alarmRunning is set first; any live earlier heartbeat thread is interrupted before a new
        // HeartbeatTask thread starts.
        LogUtils.logInfo("start im alarm");
        alarmRunning = true;
        if (alarmThread != null && alarmThread.isAlive() && !alarmThread.isInterrupted()) {
            alarmThread.interrupt();
        }
        alarmThread = new Thread(new HeartbeatTask(this));
        alarmThread.start();
    }

    /**
     * Only clears alarmRunning; the heartbeat thread is not interrupted here.
     */
    private void stopAlarm() {
        LogUtils.logInfo("stop im alarm");
        alarmRunning = false;
    }


    /**
     * xmpp 异常后的重新连接
     */
    final void retryIfNeeded() {
        // Same rule as AlarmService: queue a reconnect only for an existing connection that is
        // neither logged in nor connecting.
        if (connection != null) {
            if (!loggedIn && !connecting) {
                submitReconnectTask();
            }
        }
    }

    /**
     * Pings only a connected, authenticated, logged-in session; with no reply within the packet
     * reply timeout (30 s, set in initXmpp) or with an error reply, nextResultOrThrow throws,
     * which triggers resetAndReconnect.
     */
    final void pingServer() {
        if (connection != null) {
            if (connection.isConnected() && connection.isAuthenticated() && loggedIn) {
                ImHeartBeat alive = new ImHeartBeat();
                alive.setTo(getServerName());
                try {
                    connection.createPacketCollectorAndSend(alive).nextResultOrThrow();
                } catch (Exception e) {
                    LogUtils.logInfo("xmpp", "ping failed ....");
                    resetAndReconnect();
                }
            }
        }
    }

    /**
     * Caches the service name from resources on first use; insideRequestUrl picks the debug or
     * release string.
     */
    private String getServerName() {
        if (StringUtils.isEmpty(serverName)) {
            serverName = getResources().getString(AppConfig.insideRequestUrl ? R.string.xmpp_service_name_debug : R.string.xmpp_service_name_release);
        }
        return serverName;
    }

    final void syncRoomsIfOnline() {
        if (!MApplication.isInForeground && connection != null && loggedIn) {
            syncRooms();
        }
    }


    /**
     * Asks the service for its time with an urn:xmpp:time IQ and expects a Time reply; a timeout,
     * an error or any other reply type is logged and leaves the previous offset.
     */
    final void syncServerTime() {
        IQ iq = new IQ() {
            @Override
            public CharSequence getChildElementXML() {
                return "<time xmlns=\"urn:xmpp:time\"></time>";
            }

        };

        Resources resources = getResources();
        iq.setTo(AppConfig.insideRequestUrl ? resources.getString(R.string.xmpp_service_name_debug) : resources.getString(R.string.xmpp_service_name_release));
        try {
            Date serverDate = ((Time) connection.createPacketCollectorAndSend(iq).nextResultOrThrow()).getTime();
            serverTimeOffset = System.currentTimeMillis() - serverDate.getTime();
        } catch (Exception e) {
            LogUtils.logException("check ejab time offset error", e);
        }
    }

    /**
     * Starts XmppConnectTask on its own thread, outside the executor queue.
     */
    private void startRetryLoop() {
        retrying = true;
        new Thread(new XmppConnectTask(this)).start();
    }


    /**
     * 添加 xmpp 连接异常监听
     */
    private void registerPingListener() {
        PingManager pingManager = PingManager.getInstanceFor(connection);
        pingManager.registerPingFailedListener(new PingFailedHandler(this));
    }

    /**
     * Clears loggedIn first so heartbeat and retry checks treat the session as down, queues a
     * reconnect unless one is connecting, and saves room history.
     */
    public static void resetAndReconnect() {
        loggedIn = false;
        if (!connecting) {
            submitReconnectTask();
        }
        syncRooms();
    }

    /**
     * 添加 xmpp 连接监听
     */
    private void registerConnectionListener() {
        connection.addConnectionListener(new ImConnectionListener(this));
    }

    /**
     * xmpp 基本配置
     */
    private static ConnectionConfiguration buildConnectionConfig() {
        Resources resources = MApplication.getAppContext().getResources();
        // Host, port and service name come from resources, with insideRequestUrl choosing debug or
        // release values; TLS is required, so a server without it cannot be reached.
        ConnectionConfiguration config = new ConnectionConfiguration(
                AppConfig.insideRequestUrl ? resources.getString(R.string.xmpp_host_debug) : resources.getString(R.string.xmpp_host_release),
                resources.getInteger(R.integer.xmpp_port),
                AppConfig.insideRequestUrl ? resources.getString(R.string.xmpp_service_name_debug) : resources.getString(R.string.xmpp_service_name_release));
        config.setDebuggerEnabled(AppConfig.isDebug);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        LogUtils.logInfo("xmpp", config.getServiceName() + " " + config.getHostAddresses());
        return config;
    }


    /**
     * 数据包监听及消息监听设置
     */
    private void resetListeners() {
        if (connection != null) {
            registerPacketListeners();
            addMessageListener();
        }
    }

    /**
     * 消息监听(聊天以及群组)
     */
    private static void addMessageListener() {
        if (connection != null) {
            if (messageListener != null) {
                connection.removePacketListener(messageListener);
            }
            messageListener = new IncomingMessageListener();
            // Only chat and groupchat messages reach IncomingMessageListener.
            OrFilter filter = new OrFilter(new MessageTypeFilter(Message.Type.chat), new MessageTypeFilter(Message.Type.groupchat));
            connection.addPacketListener(messageListener, filter);
        }
    }

    /**
     * 使用一个线程来维护自动重连任务队列,使重连任务顺序执行
     */
    public static void submitReconnectTask() {
        // Needs executor to exist; after shutdownNow in onDestroy the request is dropped instead
        // of rejected.
        if (!executor.isShutdown()) {
            executor.execute(new ReconnectTask());
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo("xmpp", "xmpp service on Destroy");
        // The executor exists only once onStartCommand ran with a user logged in.
        if (executor != null) {
            // shutdownNow discards queued tasks and tries to interrupt running ones, so no queued
            // reconnect starts after destroy.
            executor.shutdownNow();
        }
        ChatMessageSender.getInstance().release();
        retrying = false;
        // The disconnect runs on a new thread to keep network work off the main thread this
        // service runs on.
        new Thread(new DisconnectTask(this)).start();
        //停止 xmpp 心跳
        stopAlarm();
        syncRooms();
        //解注册 broadcast 的监听
        unregisterReceiver(networkReceiver);
        if (handler != null) {
            //清除所有消息
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public static void syncRooms() {
        // Skips a null or empty room map; otherwise the save runs on singleExecutor, one at a
        // time.
        if (chatRooms != null && chatRooms.size() > 0) {
            singleExecutor.execute(roomSyncTask);
        }
    }

    final void queryChatGroups() {
        ImRequests.queryChatGroups(this, handler, queryChatGroupsWhat);
    }

    public static void submitInitTask() {
        // Queued on the same executor as connect and reconnect tasks, so rooms are joined after
        // those that came before.
        if (!executor.isShutdown()) {
            executor.execute(new JoinRoomsTask());
        }
    }


    private void registerPacketListeners() {
        connection.addPacketListener(new PacketXmlListener(this), new InviteMessageFilter(this));
    }

    static SharedPreferences getRoomLeavePrefs() {
        // Loaded lazily once and then kept for the process.
        if (roomLeavePrefs == null) {
            roomLeavePrefs = MApplication.getAppContext().getSharedPreferences("room_leave_time", MODE_PRIVATE);
        }
        return roomLeavePrefs;
    }
}
