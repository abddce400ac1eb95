/*
 * Keeps one XMPP session for the logged-in user inside an Android service. onStartCommand queues a
 * login task on a shared single-thread executor. login replaces any existing connection and
 * connects with TLS required. It then adds the packet listeners once per connection, logs in,
 * joins the bookmarked rooms and records the server time offset. Joined rooms go into the static
 * roomInfos map, and syncRoomMessages then brings the local group conversation list into line with
 * that map. The static connection, roomInfos, syncTime and executor are the state shared with the
 * listener and task classes.
 */
package com.hk515.xmpp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.hk515.docclient.R;
import com.hk515.crypto.PasswordCipher;
import com.hk515.db.dao.ChatListDao;
import com.hk515.docclient.doctorgroup.privateletter.PrivateLetterChatActivity;
import com.hk515.docclient.doctorgroup.privateletter.PrivateLetterState;
import com.hk515.entity.MultiUserChatInfo;
import com.hk515.entity.User;
import com.hk515.entity.XmppCommonListMessage;
import com.hk515.utils.DateUtils;
import com.hk515.utils.DeviceUniqueIdUtils;
import com.hk515.util.TimeSync;
import com.hk515.utils.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppService extends Service { 

	/**
	 * The service itself; it is used as the context for shared preferences, the chat list DAO and
	 * Smack initialisation.
	 */
	Context context = this;
	/**
	 * Reassigned from TimeSync.getTimeOffset() after each login that gets through the room join
	 * step.
	 */
	public static double syncTime = 0; //XMPP服务器时间与系统本地时间差
	/**
	 * Null until the first login; each login replaces it, so every listener and room refers to the
	 * newest instance.
	 */
	public static XMPPConnection connection;
	public static HashMap<String, MultiUserChatInfo> roomInfos = new HashMap<String, MultiUserChatInfo>();
	/**
	 * One worker thread runs queued login and destroy tasks one at a time, in submission order.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();

	String userId = ""; //用户id
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
	boolean loggedIn = false; //是否已登录
	/**
	 * Reset for every new connection, because listeners added to the previous connection object do
	 * not carry over.
	 */
	private boolean listenersAdded = false; //是否已经添加监听器

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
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
		// Nothing is queued when no user is logged in or the user id is empty, so the service then
		// stays idle.
		if (UserManager.getInstance(getApplicationContext()).isLoggedIn()) {
			User user = UserManager.getInstance(getApplicationContext()).getUser();
			if (user != null) { 
				userId = user.getId();
				if (!TextUtils.isEmpty(userId)){ 
					executor.execute(new LoginTask(this,user));
				}
			}
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * 注册网络状态变化监听Servlet
	 */
	final void registerNetworkReceiver(){
		// Both connectivity changes and system clock changes are delivered to the same receiver.
		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		broadcastFilter.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(networkReceiver, broadcastFilter);
	}

	/**
	 * 登录XMPP服务器
	 */
	final void login(User user){
		//初始化 Asmack
		Log.i("XmppService", "init XMPP --> user_Id: "+userId); 
		// Smack's Android setup must run before the connection is built.
		SmackAndroid.init(context);
		// The old connection is closed first so that only one live session sits behind the static
		// field.
		if (connection != null && connection.isConnected()) {
			try {
				connection.disconnect();
			} catch (Exception e) {e.printStackTrace();}
		}
		connection = new XMPPTCPConnection(createConnectionConfig());
		listenersAdded = false;
		try {
			if (connection != null) {
				// Connect failures are only printed; the isConnected check below then skips the
				// login step.
				connection.connect();
				Log.i("XmppService", "XMPP 连接成功 !");
			}
		} catch (SmackException e1) {e1.printStackTrace();}catch (IOException e1) {e1.printStackTrace();}catch (XMPPException e1) {e1.printStackTrace();}

		// Listeners are added at most once per connection, because of the listenersAdded
		// guard.
		setupListeners();

		if (connection != null && connection.isConnected()){  
			try {
				// The chat server's account is the user's chat id (userId stays the owner id of the
				// local chat records, as the chat screens write them).
				connection.login(user.getChatId(), PasswordCipher.decrypt(user
						.getPassword()), DeviceUniqueIdUtils.getDeviceUniqueId());
				Log.i("XmppService", "XMPP 登录成功！");
				// Rooms can only be joined on an authenticated session, so this runs after login;
				// an exception here or in the time lookup leaves loggedIn false.
				joinBookmarkedRooms();
				syncTime = TimeSync.getTimeOffset();
				loggedIn = true;
			}catch (Exception e) { 
				e.printStackTrace();
				Log.i("XmppService", "XMPP登录失败！");
			}
		}

	}

	private ConnectionConfiguration createConnectionConfig() {
		// Host, port and domain are settings (as ImService reads them), pointing at this machine.
		ConnectionConfiguration config = new ConnectionConfiguration(
				getString(R.string.xmpp_host_release), getResources().getInteger(R.integer.xmpp_port),
				getString(R.string.xmpp_service_name_release));
		config.setDebuggerEnabled(false);// 关闭调试模式 
		// With required mode, the connection fails rather than fall back to an unencrypted stream.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		return config;
	} 

	/**
	 * 添加监听器
	 */
	private void setupListeners() {
		// 添加监听器  
		if (connection != null && !listenersAdded) {
			addInvitationListener();
			addMessageListener();
			addErrorListener(); 
			// Set after all three listeners are added, so a later call on the same connection adds
			// nothing twice.
			listenersAdded = true;
		}
	}
	 
	/**
	 *  错误信息监听器
	 */
	private void addErrorListener() {
		MessageTypeFilter filter = new MessageTypeFilter(Message.Type.error);
		connection.addPacketListener(new ErrorPacketListener(this), filter);
	}

	/**
	 *  消息监听器  Chat and GroupChat
	 */
	private void addMessageListener() {
		MessageTypeFilter chatFilter = new MessageTypeFilter(Message.Type.chat);
		MessageTypeFilter roomChatFilter = new MessageTypeFilter(Message.Type.groupchat);
		// One listener receives both one-to-one and room messages.
		OrFilter filter = new OrFilter(chatFilter, roomChatFilter); 
		connection.addPacketListener(new ChatPacketListener(this), filter);
	}

	/**
	 *  重新加入聊天室
	 */
	final void rejoinRooms(){ 
		Iterator<Map.Entry<String, MultiUserChatInfo>> iterator = roomInfos.entrySet().iterator();
		DiscussionHistory history = new DiscussionHistory();
		// Zero characters of history asks the room for no backlog, so a rejoin does not deliver
		// messages already received.
		history.setMaxChars(0);
		while (iterator.hasNext()) {
			Map.Entry<String, MultiUserChatInfo> entry = iterator.next();
			MultiUserChat muc = entry.getValue().getMultiUserChat();
			if(muc != null){
				try {
					// Each room is rejoined with userId as nickname and an empty password; a
					// failure is ignored so the other rooms are still tried.
					muc.join(userId,"", history, 2000);
					Thread.sleep(200);
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * 加入书签房间，判断聊天记录是否需要同步
	 */
	private void joinBookmarkedRooms() {  
		DiscussionHistory history = new DiscussionHistory();
		// The stored quit time is kept per user under userId in the QUIT_TIME preferences.
		String lastTime= context.getSharedPreferences("QUIT_TIME",
				Context.MODE_PRIVATE).getString(userId, "");
		if(lastTime != null && !TextUtils.isEmpty(lastTime)){
			try {
				// Cleared as soon as it is read, so the "since" history is requested on only one
				// login after a quit.
				context.getSharedPreferences("QUIT_TIME",Context.MODE_PRIVATE).edit().putString(userId, "").commit();
				Date fifLastTime=new Date();
				fifLastTime=DateUtils.dateTimeFormat.parse(lastTime);
				history.setSince(fifLastTime);
			} catch (Exception e) { 
				e.printStackTrace();
				// If parsing fails or no quit time exists, no history is requested, just as in
				// rejoinRooms.
				history.setMaxChars(0);
			}
		}else {
			history.setMaxChars(0);
		}

		Collection<BookmarkedConference> bookmarkedConferences; 
		try {
			bookmarkedConferences = BookmarkManager.getBookmarkManager(connection).getBookmarkedConferences();
			// Cleared only after the bookmark fetch succeeds; if the fetch throws, the previous
			// map is kept.
			roomInfos.clear();
			if (bookmarkedConferences != null && bookmarkedConferences.size() > 0) { 
				for (BookmarkedConference bookmarked : bookmarkedConferences) {
					try {
						Log.i("XmppService", "bookmarked JID: "+bookmarked.getJid()	+"Name:" + bookmarked.getName());
						MultiUserChat muc = new MultiUserChat(connection, bookmarked.getJid());
						muc.join(bookmarked.getNickname(),
								bookmarked.getPassword(), history, 2000);
						Log.i("XmppService", "join room "+bookmarked.getName()+" 成功 !");
						//加入房间成功
						String jid = bookmarked.getJid().split("@")[0];
						roomInfos.put(jid, new MultiUserChatInfo(jid,muc,bookmarked.getName(),""));
						// A short pause between joins spaces out the presence requests sent to the
						// server.
						Thread.sleep(200);
					} catch (Exception e) { 
						e.printStackTrace();
						Log.i("XmppService", "加入房间  "+bookmarked.getName()+" 失败 !");
					}  
				}
			}

			// Runs even when the list is empty, so local group conversations are removed once the
			// user has no bookmarks left.
			if(bookmarkedConferences != null){
				syncRoomMessages();
			} 
		} catch (Exception e) { }
	}

	/**
	 *  添加房间邀请消息 监听器
	 */
	private void addInvitationListener() {
		RoomInvitationListener il = new RoomInvitationListener(this);
		MultiUserChat.addInvitationListener(connection, il);
	}

	//处理群组聊天的离线消息
	private void syncRoomMessages(){
		Iterator<Map.Entry<String, MultiUserChatInfo>> iterator = roomInfos.entrySet().iterator();
		// Loads the local conversation list that syncRoomMessages compares against the joined
		// rooms.
		List<XmppCommonListMessage> data = ChatListDao.getInstance(context).getMessageList(userId, 2);
		List<XmppCommonListMessage> syncLists = new ArrayList<XmppCommonListMessage>();

		if(data != null){
			while (iterator.hasNext()) {
				Map.Entry<String, MultiUserChatInfo> entry = iterator.next();
				String jid = entry.getKey();
				MultiUserChatInfo info = entry.getValue();
				boolean flag = false;
				for(XmppCommonListMessage item : data){
					// Only the first group entry whose opposite id equals the room key counts as a
					// match.
					if(item.getChatType() == 2 && item.getOppositeId().equals(jid)){
						syncLists.add(item);
						flag = true;
						break;
					} 
				}
				if(flag == false){
					// A room with no local entry gets a placeholder: chat and module type 2,
					// content type 6, empty text and timestamp.
					XmppCommonListMessage localMessage = new XmppCommonListMessage();
					localMessage.setOwnerID(userId);
					localMessage.setOppositeId(jid);
					localMessage.setOppositeName(info.getRoomName());
					localMessage.setChatType(2);
					localMessage.setModuleType(2);
					localMessage.setTextContent("");
					localMessage.setMessageContentType(6);
					localMessage.setTimestamp("");
					ChatListDao.getInstance(context).saveMessage(localMessage, userId, jid, 2, false);
				}
			}
			
			// 删除本地已不在书签中的群组会话
			data.removeAll(syncLists);
			for (XmppCommonListMessage message : data) {
				// An entry is deleted only when it is a type-6 group entry and the private letter
				// chat screen is neither visible nor active.
				if(message.getChatType() == 2 && message.getMessageContentType() == 6 && !PrivateLetterChatActivity.isVisible ){
					if(!PrivateLetterState.isActive){  
						ChatListDao.getInstance(context).deleteMessage(userId, message.getOppositeId(), 2);
					}
				}
			}
		}
	}

	/**
	 * 退出
	 */
	@Override
	public void onDestroy() {
		Log.i("XmppService", "xmpp service on destory");
		// Teardown goes through the same executor, so it runs after any login already queued.
		executor.execute(new DestroyTask(this));
		unregisterNetworkReceiver();
		super.onDestroy();
	}

	/**
	 * 注销网络状态变化监听Servlet
	 */
	private void unregisterNetworkReceiver() {
		try {
			// unregisterReceiver throws if the receiver was never registered; that case is
			// ignored.
			unregisterReceiver(networkReceiver);
		} catch (Exception ex) {
		}
	}
}
