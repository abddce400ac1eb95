/*
 * Shows the signed-in doctor's certification status: "已认证" (certified) with a full-access tip, or
 * "审核中" (under review) with a notice about phone and SMS follow-up. The status is read once from
 * UserManager during onCreate.
 */
package com.hk515.mine.personal_data;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

/**
 * Certification status of a doctor who is certified or under review, opened from
 * PersonalDataActivity; other doctors go to DoctorAuthenticateActivity instead.
 */
public class AuthenticationStatusActivity extends BaseActivity {

	private Handler handler = new AuthenticationStatusHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_status);
		setHandler(handler);
		TopBarUtils.createTopbarForActivity(this).setTitle("认证状态").setBackVisible(true);
		// The status is read only here, so a change made while the screen is open appears only
		// after it is reopened.
		showStatus();
	}

	private void showStatus() {
		User user = UserManager.getInstance().getUser();
		TextView statusText = (TextView) findViewById(R.id.tv_status);
		TextView tipsText = (TextView) findViewById(R.id.tv_tips);
		// Any user who is not certified falls into the under-review branch.
		if (user.isDoctorCertificated()) {
			statusText.setText("已认证");
			tipsText.setText("您已通过医生认证，可以使用全部功能。");
		} else {
			statusText.setText("审核中");
			tipsText.setText("我们将尽快审核您的资料，请留意电话及短信通知。");
		}
	}
}
