/*
 * Drives the first tab of the main screen: a list of chat conversations topped by an auto-playing
 * advert strip and a header of shortcut tiles. Adverts come from a cache keyed by this fragment's
 * log tag, and a network request whose reply goes to indexHandler is sent when that cache is
 * absent or stale; if advertNeedsSave is set, the list is written back on destroy. Conversations
 * are read on an IO thread by ConversationLoader and handed to ConversationListConsumer on the
 * main thread. A local broadcast receiver registered in onCreate listens for bubble and chat
 * events. Each time the tab is shown, onPageShow may reload conversations, refreshes badge
 * bubbles, may queue a one-time floating guide, and then either shows the bind-phone dialog or
 * starts the phone-reminder chain.
 */
package com.hk515.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hk515.base.BaseIndexFragment;
import com.hk515.base.MApplication;
import com.hk515.base.MainActivity;
import com.hk515.utils.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.Advertisement;
import com.hk515.entity.CacheObject;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.TopMenu;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.main.tool.DoctorToolActivity;
import com.hk515.mine.personal_data.MyQrCodeActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.qrscan.CaptureActivity;
import com.hk515.view.AdvertView;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;

public class MainIndexFragment extends BaseIndexFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TopBarUtils.MenuItemListener,
		SwipyRefreshLayout.OnRefreshListener {
	ListView listView;
	protected SwipyRefreshLayout refreshLayout;
	BaseListMessageAdapter adapter;
	AdvertView advertView;
	/**
	 * Request code handed to loadHomeInfo so that indexHandler can tell the advert reply apart
	 * from its other messages.
	 */
	private final int adRequestCode = 401;
	/**
	 * What showFloatingGuide posts to indexHandler, 200 ms after first deciding the guide should
	 * appear.
	 */
	private final int floatingGuideMsg = 701;
	private final int secondMsg = 702;
	private final int thirdMsg = 703;
	/**
	 * Set in onCreate because onCreateView already loads conversations; the first onPageShow from
	 * index 2 clears it instead of loading a second time.
	 */
	private boolean skipFirstLoad = false;
	private View headerView;
	boolean refreshPending = false;
	View noNewMessageView;
	View lateChatText;
	private View bubbleSchedule;
	private View bubblePatient;
	/**
	 * While false, onPageShow starts loadMessages; once true, that chain is no longer started from
	 * onPageShow.
	 */
	boolean bindPhoneShown = false;
	/**
	 * One-shot flag: onPageShow clears it and shows the bind-phone dialog in place of calling
	 * loadMessages.
	 */
	boolean showBindPhonePrompt = false;
	ArrayList<Advertisement> advertisements = new ArrayList<Advertisement>();
	TopBarUtils.TopbarView topBar;
	PopupWindow popupWindow;
	private ArrayList<TopMenu> topMenus = new ArrayList<TopMenu>();
	/**
	 * Makes showFloatingGuide run its checks at most once per fragment instance, whether or not
	 * the guide was actually shown.
	 */
	private boolean floatingShown = false;
	/**
	 * When true, onDestroy saves advertisements to the cache under the key that initViews reads.
	 */
	boolean advertNeedsSave = false;

	@Override
	protected int provideTabIndex() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setPageName("yk1001");
		setHandler(indexHandler);
		AppUtils.registerLocalReceiver(messageReceiver, new String[]{"action_bubble",
				"ACTION_XMPP_CHAT_MESSAGE_ARRIVED", "ACTION_XMPP_CHAT_MESSAGE_SENDED"});
		skipFirstLoad = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saving here lets the next fragment instance fill the advert strip from cache before any
		// network reply arrives.
		if (advertNeedsSave) {
			CacheHelper.getInstance(MApplication.getAppContext()).put(AppUtils.getLogTag(this, "", false), advertisements, 0);
		}
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// fragment.
		AppUtils.unregisterLocalReceiver(messageReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_index, null);
		initViews();
		// Conversations start loading as soon as the view exists, which is why onCreate sets
		// skipFirstLoad.
		loadConversations();
		return (rootView);
	}

	@Override
	public void onDestroyView() {
		// advertView is a field and outlives the view hierarchy, so auto-play is stopped here and
		// restarted when initViews re-adds it.
		if (advertView != null) {
			advertView.stopAutoPlay();
		}
		super.onDestroyView();
	}

	private void initViews() {
		findViews();
		// The advert view is built only once per fragment instance; when the view is recreated,
		// the existing one is reused with its images.
		if (advertView == null) {
			/* 通过缓存加载广告列表 */
			CacheObject object = CacheHelper.getInstance(MApplication.getAppContext()).getCacheObject(
					AppUtils.getLogTag(this, "", false));
			// A stale cache entry is still shown at once, and a request then refreshes it; with no
			// entry at all, the strip starts empty until the reply arrives.
			if (object != null) {
				advertisements = (ArrayList<Advertisement>) object.getObject();
				if (object.isOutOfDate()) {
					requestAdverts();
				}
			} else {
				requestAdverts();
			}
			initAdvertView();
		}
		// A View can have only one parent, and a ListView from an earlier view creation may still
		// hold the reused advert view.
		if (advertView.getParent() instanceof ViewGroup) {
			((ViewGroup) advertView.getParent()).removeViewInLayout(advertView);
		}
		// Headers are added before setAdapter, and in this order, so the advert strip sits above
		// the shortcut tiles.
		listView.addHeaderView(advertView, null, false);// 添加广告
		advertView.startAutoPlay();// 开始自动播放

		AppUtils.setClickListenersByIds(headerView, this, new int[]{R.id.rl_fun_my_patient, R.id.rl_fun_my_schedule,
				R.id.rl_fun_doctor_tools, R.id.btn_show_my_card});
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.initStyle();
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		// Pull-to-refresh is disabled here, so onRefresh fires only if it is enabled somewhere
		// else.
		refreshLayout.setEnabled(false);

		listView.addHeaderView(headerView, null, false);// 添加header view
		listView.setAdapter(adapter);
		// The long-click handler on doctor tools is attached only when env is not 2. The shortcut
		// lives in the list header, which is not yet under rootView here.
		if (com.hk515.app.AppConfig.env != 2) {
			headerView.findViewById(R.id.rl_fun_doctor_tools).setOnLongClickListener(new DbLookLongClickListener(this));
		}
	}

	private void findViews() {
		listView = (ListView) rootView.findViewById(R.id.list);
		refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.refreshLayout);

		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_mian_index_fragment_list, null);// 顶部的图标布局
		bubbleSchedule = headerView.findViewById(R.id.bubble_schedule);
		bubblePatient = headerView.findViewById(R.id.bubble_patient);
		noNewMessageView = headerView.findViewById(R.id.rl_no_new_message);
		lateChatText = headerView.findViewById(R.id.text_late_chat);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	final void loadConversations() {
		// The emitted value only triggers the chain: ConversationLoader runs on the IO scheduler,
		// and the result or error is delivered on the main thread.
		Observable.just(Integer.valueOf(1))
				.observeOn(Schedulers.io())
				.map(new ConversationLoader(this)).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ConversationListConsumer(this), new ConversationErrorConsumer(this));
	}

	final void updateBubbles() {
		if (bubbleSchedule != null) {
			// A count of zero or less hides the bubble; the null checks cover calls made before
			// findViews has run.
			bubbleSchedule.setVisibility(0 < AppConfig.scheduleCount ? View.VISIBLE : View.GONE);
		}
		if (bubblePatient != null) {
			bubblePatient.setVisibility(0 < AppConfig.patientCount ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onPageShow(int sourceIndex) {
		super.onPageShow(sourceIndex);
		// Conversations reload only when the tab is entered from index 2, and the first such entry
		// after onCreate is skipped because onCreateView already loaded them.
		if (sourceIndex == 2) {
			if (!skipFirstLoad) {
				loadConversations();
			}
			else {
				skipFirstLoad = false;
			}
		}
		updateBubbles();
		showFloatingGuide();
		// A pending bind-phone prompt takes priority; in that case loadMessages is not started.
		if (showBindPhonePrompt) {
			showBindPhonePrompt = false;
			showBindPhoneDialog();
		} else if (!bindPhoneShown) {
			loadMessages();
		}
	}

	private void showFloatingGuide() {
		// Skipped when there is no view yet, the check already ran, no user is logged in, the user
		// is an experience account, or the fragment is detached.
		if (rootView == null
				|| floatingShown
				|| !UserManager.getInstance().isLoggedIn()
				|| UserManager.getInstance().getUser().isExperience()
				|| getActivity() == null) {
			return;
		}
		SharedPreferences pref = getActivity().getSharedPreferences("init_data",
				Context.MODE_PRIVATE);
		// The flag is stored before the message is posted, so the guide is queued at most once for
		// as long as these preferences are kept.
		boolean shown = pref.getBoolean("PREFERENCES_KEY_FLOATING_MAIN", false);
		if (!shown) {
			pref.edit().putBoolean("PREFERENCES_KEY_FLOATING_MAIN", true)
					.apply();
			indexHandler.sendEmptyMessageDelayed(floatingGuideMsg, 200);
		}
		// Set even when the preference was already true, so later tab shows skip the preference
		// read.
		floatingShown = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	final void initAdvertView() {
		AdvertClickListener advertClickListener = new AdvertClickListener(this);

		// The images come from whatever advertisements holds at this moment: the cached list, or
		// an empty list when there is no cache.
		advertView = new AdvertView(getAdvertImages(advertisements), advertClickListener, 42, getActivity());
	}

	final ArrayList<String> getAdvertImages(ArrayList<Advertisement> advertisements) {
		ArrayList<String> advertImgUrls = new ArrayList<String>();
		// One URL per advert, in list order; an empty list yields an empty result.
		for (Advertisement advert : advertisements) {
			advertImgUrls.add(advert.AdvertImg);
		}
		return advertImgUrls;
	}

	private void requestAdverts() {
		// The reply comes back through indexHandler tagged with adRequestCode.
		FollowUpRequests.loadHomeInfo(getActivity(), this, indexHandler, adRequestCode, 5);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each shortcut tile records a click-track entry and then opens its screen; the card
		// button opens the QR code screen without tracking.
		switch (v.getId()) {
		case R.id.rl_fun_my_patient:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "我的患者", "yk1000", "首页"));
			intent = new Intent(getActivity(), MyPatientActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_fun_my_schedule:// 我的日程
			ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "我的日程", "yk1000", "首页"));
			intent = new Intent(getActivity(), MyscheduleActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_fun_doctor_tools:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B7", "医生工具", "yk1000", "首页"));
			intent = new Intent(getActivity(), DoctorToolActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_show_my_card:
			intent = new Intent(getActivity(), MyQrCodeActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 消息列表项点击后做分类判断
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// With headers added, parent.getAdapter() is the header-wrapping adapter, so position
		// counts the two headers and getItem maps it back to the conversation.
		Conversation ownerSelf = (Conversation) parent.getAdapter().getItem(position);
		// The chat helper is told which owner/opposite pair is current before any screen opens.
		ImMessageHelper.refreshCurrentChat(ownerSelf.getOwnerId(), ownerSelf.getOppositeId());
		Intent intent;
		switch (ownerSelf.getOppositeRole()) {
		case 101:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B8", "医客小助手", "yk1000", "首页"));
			intent = new Intent(getActivity(), DoctorAssistantActivity.class);
			intent.putExtra("EXTRA_DATA", ownerSelf);
			startActivity(intent);
			break;
		case 2:// 患者
			intent = new Intent(getActivity(), PatientChatActivity.class);
			intent.putExtra("EXTRA_DATA", ownerSelf);
			startActivity(intent);
			break;
		case 105:
			intent = new Intent(getActivity(), YikeRecommendListActivity.class);
			intent.putExtra("EXTRA_DATA", ownerSelf);
			startActivity(intent);
			break;
		case 102:
			// The stored unread count and the new-patient counter are reset only when this
			// conversation actually has unread items.
			if (0 < ownerSelf.getUnreadCount()){
				ConversationDao.clearUnreadCount(ownerSelf.getOppositeId(), ownerSelf.getOwnerId());
				AppConfig.resetNewPatientCount();
			}
			intent = new Intent(getActivity(), PatientValidateActivity.class);
			startActivity(intent);
			break;
		case 103:
			intent = new Intent(getActivity(), ScheduleRemindActivity.class);
			startActivity(intent);
			break;
		// Any other role is ignored, and nothing opens.
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// getItem returns null for header positions, and experience users get no delete dialog;
		// returning false then leaves the long press unhandled.
		Conversation ownerSelf = (Conversation) parent.getAdapter().getItem(position);
		if (ownerSelf != null && !UserManager.getInstance().getUser().isExperience()) {
			DialogHelper.showCancelConfirm(getActivity(), 0, "确定删除此消息吗?",
					new ConversationActionListener(this, ownerSelf));
			return (true);
		}
		return (false);
	}

	@Override
	public void onMenuItemClick(int position) {
		// A tap while the popup is showing only dismisses it, and no menu action runs.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			switch (position) {
			case 0:
				// Scanning is gated by checkExperience; the QR card entry is not.
				if (AppUtils.checkExperience(getActivity())) {
					ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "扫一扫","yk1000","首页"));
					startActivity(new Intent(getActivity(), CaptureActivity.class));
				}
				break;
			case 1:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "我的二维码", "yk1000", "首页"));
				startActivity(new Intent(getActivity(), MyQrCodeActivity.class));
				break;
			}
		}
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		switch (direction) {
		case TOP:
			/* 广告 */
			requestAdverts();
			break;
		case BOTTOM:
			// A bottom pull has nothing to load, so the indicator is stopped at once.
			refreshLayout.setRefreshing(false);
			break;
		}
	}

	private void loadMessages() {
		// FillPhoneRemindOnSubscribe runs on the IO scheduler and is expanded by the flatMap, then
		// mapped on IO; after a one-second delay the result reaches FillPhoneRemindAction on the
		// main thread, and errors go to FillPhoneRemindErrorAction.
		Observable.create(new FillPhoneRemindOnSubscribe(this))
				.subscribeOn(Schedulers.io())
				.flatMap(new FillPhoneRemindObservableFunc(this)).observeOn(Schedulers.io())
				.map(new UserInfoFillPhoneFunc(this)).delay(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new FillPhoneRemindAction(this), new FillPhoneRemindErrorAction(this));
	}

	@Override
	protected void onTopBarReady(MainActivity mainActivity) {
		// topMenus persists across calls, so the two entries are added only on the first call;
		// their order must match the indexes 0 and 1 in onMenuItemClick.
		if (topMenus != null && topMenus.size() < 1) {
			topMenus.add(new TopMenu(R.drawable.ic_scan_qr, "扫一扫"));
			topMenus.add(new TopMenu(R.drawable.ic_my_card, "我的名片"));
		}
		topBar = mainActivity.topBar.setTitle("首页")
				.setClickListener(new TopBarListener(this))
				.setMenu(R.drawable.selector_top_menu_main, topMenus, this, 0);
		// On KitKat and later, the top bar, its divider and the status-bar spacer view are made
		// visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			topBar.setTopBarVisible(true).setDividerVisible(true);
			mainActivity.statusBarView.setVisibility(View.VISIBLE);
		}
	}

	final void showBindPhoneDialog() {
		DialogHelper.showTwoButtonDialog(getActivity(), 0, "温馨提示", "为了您的账号安全，请绑定手机号码", "下次再说", "立即绑定",
				new BindPhonePopupListener(this));
	}
	
	/**
	 * Both are field initialisers, so they exist before onCreate registers the receiver and passes
	 * the handler to setHandler.
	 */
	private BroadcastReceiver messageReceiver = new ChatMessageReceiver(this);
	private Handler indexHandler = new MainIndexHandler(this);
}
