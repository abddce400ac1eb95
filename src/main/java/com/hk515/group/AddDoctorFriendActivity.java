/*
 * Shows the add-doctor page, a hub of entries: search, the user's own doctor code, QR scan, phone
 * contacts, same hospital and department, and recommended doctors. onCreate sets the layout, the
 * handler and the page name, then builds the views. Each tap (except the doctor code) first
 * records a click track tagged with this page's name, then opens the matching screen.
 */
package com.hk515.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.User;
import com.hk515.mine.personal_data.MyQrCodeActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.qrscan.CaptureActivity;

/**
 * 添加医生
 */
public class AddDoctorFriendActivity extends BaseActivity implements View.OnClickListener {
	private View searchView;
	private TextView myDoctorCodeView;
	/**
	 * Created with this activity and passed to setHandler in onCreate before any view is built.
	 */
	private Handler handler = new AddDoctorFriendHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor_friend);
		setHandler(handler);

		// The page name is read back by getPageName and stored in every click-track record made in
		// onClick.
		setPageName("yk2100");

		initView();
	}

	private void initView() {
		findViews();
		TopBarUtils.createTopbarForActivity(this).setTitle("添加医生");
		// Stays empty when no user is logged in, so the label then shows only its prefix.
		String doctorCode = "";
		User doctor = UserManager.getInstance().getUser();
		if(doctor != null) {
			doctorCode = doctor.getDoctorNumber();
		}
		myDoctorCodeView.setText("我的医客号:" + doctorCode);
	}

	private void findViews() {
		searchView = findViewById(R.id.text_search);
		myDoctorCodeView = (TextView) findViewById(R.id.text_my_doctor_code);

		// Search and the code label are wired directly; the four bars are wired by id, all to this
		// activity's onClick.
		AppUtils.setClickListeners(this, searchView, myDoctorCodeView);
		AppUtils.setActivityClickListenersByIds(this, this,
				R.id.bar_scan_qrcode,
				R.id.bar_friends_contacts,
					R.id.bar_friends_the_same,
					R.id.bar_friends_recommend
				);
	}

	@Override
	public void onClick(View v) {
		// Tracks B1 to B5 match search, scan, contacts, same hospital and recommend; opening the
		// own-code page records no track.
		switch (v.getId()){
			case R.id.text_search:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "顶部搜索框", this.getPageName(), "添加医生"));
				Intent searchIntent = new Intent(AddDoctorFriendActivity.this, SearchDoctorActivity.class);
				// Only search opens with the bottom-to-top enter animation; the others use the
				// default transition.
				startActivityWithEnterAnim(searchIntent, R.anim.activity_in_bottom_to_top);
				break;
			case R.id.text_my_doctor_code:
				startActivity(new Intent(this, MyQrCodeActivity.class));
				break;
			case R.id.bar_scan_qrcode:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "扫一扫", this.getPageName(), "添加医生"));
				startActivity(new Intent(this, CaptureActivity.class));
				break;
			case R.id.bar_friends_contacts:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "手机通讯录", this.getPageName(), "添加医生"));
				startActivity(new Intent(this, PhoneContactActivity.class));
				break;
			case R.id.bar_friends_the_same:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "同院同科", this.getPageName(), "添加医生"));
				startActivity(new Intent(this, TheSameHospitalDepartmentActivity.class));
				break;
			case R.id.bar_friends_recommend:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "推荐医生", this.getPageName(), "添加医生"));
				startActivity(new Intent(this, RecommendDoctorActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}
}
