/*
 * Shows the signed-in doctor's profile from the User held by UserManager and routes taps to the
 * edit, QR card and certification screens. onCreate finds the views through initTopBar before
 * loadData, so the view fields are set before refreshUserInfo writes to them. refreshUserInfo also
 * sets notCertificated, which onClick reads to choose the certification screen. When edit (4097)
 * or certification (4098) returns RESULT_OK, the page redraws from the stored User and sets
 * dataChanged, which onBackPressed turns into RESULT_OK for the caller.
 */
package com.hk515.mine.personal_data;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.lableview.LableViewGroup;

import java.util.ArrayList;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

	private ImageView avatarView;
	private TextView statusView;
	private ColorStateList statusDefaultColors;
	private TextView doctorCodeView;
	private TextView doctorNameView;
	private TextView hospitalView;
	private TextView departmentView;
	private TextView professionalTitleView;
	private TextView tipsView;
	private TextView sexView;
	private TextView birthdayView;
	private TextView skilledView;
	private TextView introduceView;
	private LableViewGroup expertiseTagGroup;
	private boolean notCertificated;

	/**
	 * Set only in onActivityResult after an OK return from edit or certification, and read in
	 * onBackPressed to decide whether to report RESULT_OK.
	 */
	boolean dataChanged;

	/**
	 * One handler instance is both registered with the base activity and passed to the user-info
	 * request, so replies arrive on it.
	 */
	private Handler handler = new PersonalDataHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);

		setHandler(handler);
		// getPageName() returns this name, which every ClickTrack built on this page carries.
		setPageName("yk4100");

		initTopBar();

		// Runs after initTopBar because findViews is called there and the refresh path needs the
		// view fields.
		loadData();
	}

	/**
	 * 加载用户资料
	 */
	void loadData() {
		RequestHelper.showLoadingForLoadLayout(PersonalDataActivity.this);
		// 4103 is the message code the request is tagged with for this handler.
		DoctorRequests.requestUserInfo(this, handler, 4103);
	}

	/** 初始化top bar及控件 */
	public void initTopBar() {
		// Passing this to setRightText makes the edit text deliver R.id.top_right to onClick.
		TopBarUtils.createTopbarForActivity(PersonalDataActivity.this).setTitle("个人资料").setRightText("编辑", this)
				.setRightVisible(true).setBackVisible(false);

		findViews();
		// Turns the tip text into a phone link whose taps are tracked as B4.
		AppUtils.setPhoneLink(this, tipsView, "已认证医生资料不可修改、\n如需修改请联系客服:", ClickTrack.newInstance("B4", "底部联系客服电话",
				getPageName(), "个人资料"));
	}

	final void refreshUserInfo() {
		final User user = UserManager.getInstance().getUser();
		ImageDisplayer.displayImageWithDefault(user.getAvatarurl(), avatarView, R.drawable.icon_photo_doctor_default);

		doctorCodeView.setText(StringUtils.emptyIfNull(user.getDoctorNumber()));
		doctorNameView.setText(StringUtils.emptyIfNull(user.getName()));

		hospitalView.setText(StringUtils.emptyIfNull(user.getHospitalName()));
		departmentView.setText(StringUtils.emptyIfNull(user.getProfessinaldepartmentname()));

		professionalTitleView.setText(StringUtils.emptyIfNull(user.getProfessionaltitlename()));
		sexView.setText(AppUtils.getGenderText(user.getSex()));
		birthdayView.setText(StringUtils.emptyIfNull(user.getBirthday()));

		// An empty description shows the placeholder "资料未完善" instead of a blank line.
		introduceView.setText(StringUtils.isEmpty(user.getUserdescribe()) ? "资料未完善" : user.getUserdescribe());

		// 擅长
		ArrayList<String> expertiseTag;
		// Normalises a null tag list to an empty one, so the branches below only need to tell
		// empty from non-empty.
		if (user.getExpertiseTag() == null) {
			expertiseTag = new ArrayList<String>();
		} else {
			expertiseTag = user.getExpertiseTag();
		}

		// Four cases based on whether there are tags and whether the free-text expertise is
		// filled. For example, tags ["a","b"] with empty text reach the third branch: the text
		// view is hidden and the labels use size 16. With both present, the text shows and the
		// labels drop to size 14.
		if ((expertiseTag == null || expertiseTag != null && expertiseTag.isEmpty())
				&& StringUtils.isEmpty(user.getExpertise())) {
			// 什么都没有
			skilledView.setVisibility(View.VISIBLE);
			skilledView.setText("资料未完善");

			expertiseTagGroup.setVisibility(View.GONE);
		} else if ((expertiseTag == null || expertiseTag != null && expertiseTag.isEmpty())
				&& !StringUtils.isEmpty(user.getExpertise())) {
			// 有擅长没有标签
			skilledView.setVisibility(View.VISIBLE);
			skilledView.setText(StringUtils.emptyIfNull(user.getExpertise()));

			expertiseTagGroup.setVisibility(View.GONE);
		} else if (StringUtils.isEmpty(user.getExpertise()) && (expertiseTag != null && !expertiseTag.isEmpty())) {
			// 只有标签
			skilledView.setVisibility(View.GONE);

			expertiseTagGroup.setVisibility(View.VISIBLE);
			expertiseTagGroup.setLabels(expertiseTag, false, 16);
		} else {
			// 两者都有
			skilledView.setVisibility(View.VISIBLE);
			skilledView.setText(StringUtils.emptyIfNull(user.getExpertise()));

			expertiseTagGroup.setVisibility(View.VISIBLE);
			expertiseTagGroup.setLabels(expertiseTag, false, 14);
		}

		// Certified is checked first, so a user flagged as both certified and under review shows
		// "已认证".
		if (user.isDoctorCertificated()) {
			statusView.setTextColor(statusDefaultColors);
			statusView.setText("已认证");
			setNotCertificated(false);
		} else if (user.isDoctorCertificating()) {
			statusView.setTextColor(statusDefaultColors);
			statusView.setText("审核中");
			setNotCertificated(false);
		} else {
			// This branch sets the red color. The other two restore the view's original color.
			statusView.setTextColor(getResources().getColor(R.color.red));
			statusView.setText("未认证");
			setNotCertificated(true);
		}
	}

	private void findViews() {
		avatarView = (ImageView) findViewById(R.id.img_doctor_head);
		statusView = (TextView) findViewById(R.id.tv_status);
		// Captured before refreshUserInfo can recolour the view, so the certified and in-review
		// branches can restore the layout's own colour after a red "未认证".
		statusDefaultColors = statusView.getTextColors();

		doctorCodeView = (TextView) findViewById(R.id.tv_doctor_code);
		doctorNameView = (TextView) findViewById(R.id.tv_doctor_name);

		hospitalView = (TextView) findViewById(R.id.tv_hospital);
		departmentView = (TextView) findViewById(R.id.tv_department);

		professionalTitleView = (TextView) findViewById(R.id.tv_doctor_professional);

		sexView = (TextView) findViewById(R.id.tv_sex);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);

		skilledView = (TextView) findViewById(R.id.tv_skilled);
		introduceView = (TextView) findViewById(R.id.tv_personal_introduce);

		tipsView = (TextView) findViewById(R.id.tv_tips);

		expertiseTagGroup = (LableViewGroup) findViewById(R.id.lable_group);
		// Registers this activity as the listener for the QR-card row and the status row, and for
		// no other view.
		AppUtils.setActivityClickListenersByIds(this, this, new int[] { R.id.layout_two_code, R.id.layout_status });
	}

	private void setNotCertificated(boolean notCertificated) {
		this.notCertificated = notCertificated;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_two_code:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "我的名片", getPageName(),
					"个人资料"));
			// The B2 click is tracked even when the user is not logged in, but the QR screen opens
			// only for a logged-in user.
			if (UserManager.getInstance().isLoggedIn()) {
				IntentUtils.startActivity(PersonalDataActivity.this, MyQrCodeActivity.class, null);
			}
			break;
		case R.id.layout_status:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "认证状态", getPageName(),
					"个人资料"));
			// The flag is true only when the user is neither certified nor under review. In that
			// case the tap opens the certification flow with request code 4098; otherwise it only
			// shows the status page.
			if (!notCertificated) {
				IntentUtils.startActivity(PersonalDataActivity.this, AuthenticationStatusActivity.class, null);
			} else {
				IntentUtils
						.startActivity(PersonalDataActivity.this, DoctorAuthenticateActivity.class, null, 4098);
			}
			break;
		case R.id.btn_refresh:
			loadData();
			break;
		case R.id.top_right:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "右上角编辑", getPageName(),
					"个人资料"));
			// Request code 4097 matches the edit case in onActivityResult. The override on the
			// next line makes the edit screen slide in from the bottom.
			IntentUtils.startActivity(PersonalDataActivity.this, PersonalDataEditActivity.class, null, 4097);
			overridePendingTransition(R.anim.activity_in_bottom_to_top, R.anim.activity_null);
			break;
		default:
			break;
		}
	}

	@Override
	public void setupTopBar() {
		super.setupTopBar();

		ImageButton topBack = (ImageButton) findViewById(R.id.top_back);
		// The listener is attached only when the layout actually contains a top_back button.
		if (topBack != null) {
			topBack.setOnClickListener(new PersonalDataBackListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored. Both codes redraw from the User already held in UserManager
		// and do not send a new request.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4097:
				refreshUserInfo();
				dataChanged = true;
				break;
			case 4098:
				refreshUserInfo();
				dataChanged = true;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// dataChanged stays false unless an edit or certification screen returned OK during this
		// visit.
		if (dataChanged) {
			setResult(RESULT_OK);
		}
	}
}
