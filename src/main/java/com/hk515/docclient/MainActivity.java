/*
 * Hosts five main screens as TabHost tabs, each an activity started from an intent, with a row of
 * checkboxes serving as tab buttons through one shared checked-change listener. Badge dots on four
 * of the buttons follow counters and flags in AppState. onCreate registers one receiver for
 * instant-message broadcasts and another for badge updates and connectivity changes, and onDestroy
 * unregisters both. Each resume cancels any unfinished RequestManager request before starting a
 * new one, so httpHandler holds a single handle. A second back press within two seconds exits
 * through UserManager.
 */
package com.hk515.docclient;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TabHost;

import com.hk515.app.AppState;
import com.hk515.utils.UserManager;
import com.hk515.docclient.discover.DiscoverIndexActivity;
import com.hk515.docclient.doctorgroup.DoctorGroupIndexActivity;
import com.hk515.docclient.information.InformationIndexActivity;
import com.hk515.docclient.patientservice.PatientServiceIndexActivity;
import com.hk515.docclient.set.SetIndexActivity;
import com.hk515.request.RequestManager;
import com.hk515.utils.ToastUtils;
import com.hk515.xmpp.XmppConstants;
import com.lidroid.xutils.http.HttpHandler;

public class MainActivity extends TabActivity {

	TabHost tabHost;
	private CheckBox viewCheck, discoverCheck, docGroupCheck,
			patientServiceCheck, setCheck;

	private View patientServiceBubble, discoverBubble, docGroupBubble,
			setBubble;

	private HttpHandler httpHandler;

	/**
	 * These tags name the tabs inside TabHost; the "document" tag belongs to the discover screen.
	 */
	private final String TAG_INFORMATION = "information",
			TAG_DOCUMENT = "document", TAG_PAINT_SERVICE = "paint_service",
			TAG_DOCTOR_GROUP = "doctor_group", TAG_SET = "set";

	/**
	 * Starts as the id of the information tab's checkbox, the first tab added.
	 */
	int currentCheckId = R.id.cb_view;
	private long lastBackTime = 0;
	Handler handler = new MainHandler(this);
	/**
	 * One listener instance serves all five checkboxes, so it receives every tab button's changes.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new TabCheckedListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initTabs relies on the tabHost field and the setup() call made in initViews.
		initViews();
		initTabs();

		// 即时消息广播注册
		IntentFilter messageIntentFilter = new IntentFilter();
		messageIntentFilter.addAction(XmppConstants.ACTION_XMPP_MESSAGE);
		// xmppReceiver and networkReceiver are field initializers, so they already exist here even
		// though they are declared at the end of the class.
		registerReceiver(xmppReceiver, messageIntentFilter);
		// 小红点消息广播注册
		IntentFilter redIntentFilter = new IntentFilter();
		redIntentFilter.addAction(AppState.ACTION_UPDATE_BADGE);
		// Badge updates and connectivity changes share one receiver.
		redIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, redIntentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ToastUtils.dismissToast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancels the request from the previous resume or tab reset before replacing its handle,
		// so the older request is not left running.
		cancelHttpHandler();
		httpHandler = RequestManager.requestData(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(xmppReceiver);
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the first down event of a back press is handled here; key-repeat and up events go
		// through the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// Example: presses at 10000 ms and 11500 ms exit, because the 1500 ms gap is not over
			// 2000. A second press at 12500 ms would only show the toast again and restart the
			// window. lastBackTime starts at 0, so the first press always shows the toast.
			if (System.currentTimeMillis() - lastBackTime > 2000) {
				ToastUtils.showToast("再按一次退出程序");
				lastBackTime = System.currentTimeMillis();
			} else {
				UserManager.getInstance(getApplicationContext()).exit(this);
			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	public void initViews() {

		viewCheck = (CheckBox) findViewById(R.id.cb_view);
		viewCheck.setOnCheckedChangeListener(checkedListener);
		discoverCheck = (CheckBox) findViewById(R.id.cb_discover);
		discoverCheck.setOnCheckedChangeListener(checkedListener);
		docGroupCheck = (CheckBox) findViewById(R.id.cb_docgroup);
		docGroupCheck.setOnCheckedChangeListener(checkedListener);
		patientServiceCheck = (CheckBox) findViewById(R.id.cb_patientservice);
		patientServiceBubble = findViewById(R.id.bubble_patientservice);
		discoverBubble = findViewById(R.id.bubble_discover);
		docGroupBubble = findViewById(R.id.bubble_docgroup);
		setBubble = findViewById(R.id.bubble_set);
		patientServiceCheck
				.setOnCheckedChangeListener(checkedListener);
		setCheck = (CheckBox) findViewById(R.id.cb_set);
		setCheck.setOnCheckedChangeListener(checkedListener);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is needed when the TabHost is looked up by ID, and it must run before any tab is
		// added.
		tabHost.setup();
	}

	public void initTabs() {

		// The order of addTab calls fixes the indexes: 0 information, 1 discover, 2 patient
		// service, 3 doctor group, 4 set. resetToFirstTab relies on index 0 being the information
		// screen.
		Intent intent = new Intent(this, InformationIndexActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(TAG_INFORMATION)
				.setContent(intent).setIndicator("");
		tabHost.addTab(tabSpec);

		intent = new Intent(this, DiscoverIndexActivity.class);
		tabSpec = tabHost.newTabSpec(TAG_DOCUMENT).setContent(intent)
				.setIndicator("");
		tabHost.addTab(tabSpec);

		intent = new Intent(this, PatientServiceIndexActivity.class);
		tabSpec = tabHost.newTabSpec(TAG_PAINT_SERVICE).setContent(intent)
				.setIndicator("");
		tabHost.addTab(tabSpec);

		intent = new Intent(this, DoctorGroupIndexActivity.class);
		tabSpec = tabHost.newTabSpec(TAG_DOCTOR_GROUP).setContent(intent)
				.setIndicator("");
		tabHost.addTab(tabSpec);

		intent = new Intent(this, SetIndexActivity.class);
		tabSpec = tabHost.newTabSpec(TAG_SET).setContent(intent)
				.setIndicator("set");
		tabHost.addTab(tabSpec);
	}

	/**
	 * Each bubble is shown when any of its AppState counters is positive or its flag is set; for
	 * example, discoverNoticeCount 0 with discoverMessageCount 2 shows the discover dot. INVISIBLE
	 * rather than GONE keeps the dot's space in the layout.
	 */
	public void updateBubbles() {

		if (AppState.hasSetNotice || AppState.hasSetMessage) {
			setBubble.setVisibility(View.VISIBLE);
		} else {
			setBubble.setVisibility(View.INVISIBLE);
		}

		if (AppState.discoverNoticeCount > 0 || AppState.discoverMessageCount > 0) {
			discoverBubble.setVisibility(View.VISIBLE);
		} else {
			discoverBubble.setVisibility(View.INVISIBLE);
		}

		if (AppState.docGroupMessageCount > 0 || AppState.hasDocGroupNotice
				|| AppState.privateMessageCount > 0) {
			docGroupBubble.setVisibility(View.VISIBLE);
		} else {
			docGroupBubble.setVisibility(View.INVISIBLE);
		}

		if (AppState.patientServiceMessageCount > 0
				|| AppState.hasPatientServiceNotice) {
			patientServiceBubble.setVisibility(View.VISIBLE);
		} else {
			patientServiceBubble.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns to the information tab and checks its button, then calls AppState.clearBadges and
	 * redraws the dots from AppState. Finally it restarts the data request the same way onResume
	 * does.
	 */
	public void resetToFirstTab() {
		tabHost.setCurrentTab(0);
		viewCheck.setChecked(true);
		AppState.clearBadges();
		updateBubbles();
		cancelHttpHandler();
		httpHandler = RequestManager.requestData(this);
	}

	private void cancelHttpHandler() {
		// Only a live request is cancelled, and cancel(true) allows the running task to be
		// interrupted.
		if (httpHandler != null && !httpHandler.isCancelled()
				&& !httpHandler.isStopped()) {
			httpHandler.cancel(true);
		}
	}

	private BroadcastReceiver xmppReceiver = new XmppReceiver(this);
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

}
