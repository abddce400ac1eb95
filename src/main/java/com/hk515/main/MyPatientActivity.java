/*
 * Patient list screen built on BaseFriendsActivity: it supplies the cache key, a header with
 * new-patient and grouping entries, the patient query, and default avatars chosen by sex. For
 * handler replies with what 0 or 1, an empty-state view is shown when the request succeeded with
 * no payload or the patient list is empty, and the title is kept in step with the patient count.
 * onResume applies changes flagged in the app AppConfig, either a full reload or the removal of
 * one item, and refreshes the new-patient badges from the utils AppConfig patientCount. It also
 * registers an "action_bubble" receiver, which onPause unregisters.
 */
package com.hk515.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.PatientInfo;
import com.hk515.group.BaseFriendsActivity;
import com.hk515.mine.personal_data.MyQrCodeActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

import java.util.List;

/**
 * 我的患者
 */
public class MyPatientActivity extends BaseFriendsActivity {
	private View patientHeaderView;
	private View noDataView;
	private View newPatientView;
	private View patientGroupView;
	private View newPatientBubble;

	@Override
	protected String getCacheKey() {
		// The key is the class's simple name, so renaming the class also changes which cached list
		// is found.
		return (MyPatientActivity.class.getSimpleName());
	}

	@Override
	protected void addExtraHeaders(List<View> headers) {
		// patientHeaderView is assigned in initTopBar and is null before that runs.
		headers.add(patientHeaderView);
	}

	@Override
	protected void requestFriends(Handler handler, int requestCode) {
		PatientApi.queryPatientList(this, handler, requestCode);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
			// For example, a successful reply with a null obj shows the empty view even when
			// friends already has entries, and any reply that leaves friends empty shows it too.
			if ((msg.arg1 == RequestHelper.SUCCESS && msg.obj == null)
					|| friends.size() == 0) {
				RequestHelper.showCustomView(this, loadCachedFriends());
			}
			break;
		}
		// Runs for every message, including ones this switch ignores, so the title count tracks
		// the list.
		initViews();
	}

	private View loadCachedFriends() {
		// Built once and reused; its three buttons route to onClick just like the header entries.
		if (noDataView == null) {
			noDataView = LayoutInflater.from(this).inflate(R.layout.layout_doctor_patient_no_data, null);
			noDataView.findViewById(R.id.btn_show_my_card).setOnClickListener(this);
			noDataView.findViewById(R.id.new_patient).setOnClickListener(this);
			noDataView.findViewById(R.id.rl_patients).setOnClickListener(this);
		}
		// INVISIBLE rather than GONE keeps the bubble's space in the layout when the count is
		// zero.
		noDataView.findViewById(R.id.bub_new_doctor_count)
				.setVisibility(0 < com.hk515.utils.AppConfig.patientCount ? View.VISIBLE : View.INVISIBLE);
		return noDataView;
	}

	@Override
	protected void initTopBar() {
		setPageName("yk1200");
		TopBarUtils.createTopbarForActivity(this).setTitle("我的患者");
		patientHeaderView = LayoutInflater.from(this).inflate(R.layout.header_patient, null);
		newPatientView = patientHeaderView.findViewById(R.id.new_patient);
		patientGroupView = patientHeaderView.findViewById(R.id.rl_patients);
		setSearchHint("搜索");
		newPatientBubble = newPatientView.findViewById(R.id.bub_new_doctor_count);
		AppUtils.setClickListeners(this, new View[]{newPatientView, patientGroupView});
	}

	@Override
	protected int getDefaultPhotoRes(BaseFriendInfo friendInfo) {
		// Sex value 1 selects the female default; any other value gets the male one.
		return friendInfo.getSex() == 1 ? R.drawable.icon_photo_default_patient_female
				: R.drawable.icon_photo_default_patient_male;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_show_my_card:
			intent = new Intent(this, MyQrCodeActivity.class);
			break;
		case R.id.new_patient://跳转到新的患者页面
			ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "新的患者请求", getPageName(), "我的患者"));
			intent = new Intent(this, PatientValidateActivity.class);
			break;
		case R.id.rl_patients:// 患者分组按钮
			ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "患者分组", getPageName(), "我的患者"));
			// The grouping screen is started here and the method returns, bypassing the shared
			// start below.
			Intent toGroupActivity = new Intent(this, PatientGroupingActivity.class);// 跳转到分组界面
			startActivity(toGroupActivity);
			return;
		default:
			break;
		}
		// An unknown view id leaves intent null, so nothing is started.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Assumes the adapter holds PatientInfo items at clickable positions.
		PatientInfo item = (PatientInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getApplicationContext(), PatientDetailsActivity.class);
		intent.putExtra("PatientInfo", item);//传递患者对象
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the reload request, so one change triggers one reload.
		if (AppConfig.patientListChanged) {
			loadData(1);
			AppConfig.patientListChanged = false;
		}
		// The pending item is removed from friends and then cleared, so each removal is applied
		// only once.
		if (AppConfig.pendingRemoveItem != null && friends != null && adapter != null) {
			friends.remove(AppConfig.pendingRemoveItem);
			adapter.notifyDataSetChanged();
			AppConfig.pendingRemoveItem = null;
		}
		initViews();
		loadInBackground();
		// Registered on every resume and unregistered in onPause, so registrations stay balanced.
		AppUtils.registerLocalReceiver(bubbleReceiver, new String[]{"action_bubble"});
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.unregisterLocalReceiver(bubbleReceiver);
	}

	final void loadInBackground() {
		// Both the header badge and the empty-state badge are updated, since either may be on
		// screen.
		if (newPatientBubble != null) {
			newPatientBubble.setVisibility(0 < com.hk515.utils.AppConfig.patientCount ? View.VISIBLE : View.INVISIBLE);
		}
		if (noDataView != null) {
			noDataView.findViewById(R.id.bub_new_doctor_count)
					.setVisibility(0 < com.hk515.utils.AppConfig.patientCount ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void initViews() {
		if (friends != null) {
			if (friends.size() > 0) {
				// For example, with three patients the title reads 我的患者(3); a null list leaves the
				// title unchanged.
				TopBarUtils.createTopbarForActivity(this).setTitle("我的患者(" + friends.size() + ")");
			} else {
				TopBarUtils.createTopbarForActivity(this).setTitle("我的患者");
			}
		}
	}

	@Override
	protected void onSearchClicked() {
		super.onSearchClicked();
		ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "搜索框", getPageName(), "我的患者"));
	}

	BroadcastReceiver bubbleReceiver = new BubbleReceiver(this);
}
