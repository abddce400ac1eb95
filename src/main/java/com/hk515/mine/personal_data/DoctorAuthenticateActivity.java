/*
 * Shows a two-tab doctor verification screen, swapping a code-certificate fragment and an
 * army-doctor fragment in one container. onCreate reads whether the screen was opened during
 * registration; in that case the page name changes, the top bar loses its back button and gains a
 * skip action. setupPage then wires both tabs and shows tab 0. Each tab switch records a click
 * track, creates its fragment on first use and reuses it after that. onAuthenticateSuccess is the
 * success exit: it shows a toast, opens MainActivity in the registration flow, sets RESULT_OK,
 * flags the studio fragment to reload and finishes.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.group.studio.MyStudioFragment;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

public class DoctorAuthenticateActivity extends BaseActivity implements View.OnClickListener {

	private TextView certificateCodeView;
	private TextView armyDoctorView;

	private FragmentManager fragmentManager;

	private Fragment currentFragment;

	private CodeCertificateFragment codeCertificateFragment;
	private ArmyDoctorCertificateFragment armyDoctorCertificateFragment;

	public Handler handler = new DoctorAuthenticateHandler(this);

	/**
	 * 标识是否为注册流程中的认证
	 */
	private boolean fromRegister;

	/* 基类方法 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_authenticate_layout);
		setHandler(handler);
		setPageName("yk4114");
		// A missing extra defaults to false, which is the normal flow opened from the profile.
		this.fromRegister = getIntent().getBooleanExtra("EXTRA_BOOLEAN_FROM_REGISTER", false);
		if (fromRegister) {
			this.setPageName("yk4820");
		}
		// Must run after fromRegister is read, because setupPage builds the top bar from it.
		setupPage();
	}


	private void setupPage() {
		this.fragmentManager = getSupportFragmentManager();

		TopBarUtils.TopbarView topBar = TopBarUtils.createTopbarForActivity(this).setTitle("医生认证").setBackVisible(true);

		if (fromRegister) {
			topBar.setRightText("跳过", this).setBackVisible(false);
		}
		// findViews has to come before showTab(0), since showTab calls setSelected on both tab
		// views.
		findViews();
		showTab(0);
	}

	private void findViews() {
		this.certificateCodeView = (TextView) findViewById(R.id.tv_certificate_code);
		this.armyDoctorView = (TextView) findViewById(R.id.tv_certificate_army_doctor);

		// The skip text added in setupPage also uses this activity as its listener, and onClick
		// handles it under top_right.
		AppUtils.setActivityClickListenersByIds(this, this, new int[]{R.id.tv_certificate_code, R.id.tv_certificate_army_doctor});
	}

	/* 事件监听 */

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tv_certificate_code:
				showTab(0);
				break;
			case R.id.tv_certificate_army_doctor:
				showTab(1);
				break;

			case R.id.top_right:
				// Outside the registration flow top_right does nothing.
				if (fromRegister) {
					ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "跳过", getPageName(), "发起认证"));
					IntentUtils.startActivity(this, MainActivity.class, null);
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 0 selects the code-certificate tab and 1 the army-doctor tab; any other value does nothing.
	 * A track is recorded on every call, including the first showTab(0) from setupPage.
	 */
	final void showTab(int type) {
		if (type == 0) {
			ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "医生认证", getPageName(), "发起认证"));
			if (this.codeCertificateFragment == null) {
				this.codeCertificateFragment = CodeCertificateFragment.newInstance();
			}
			this.certificateCodeView.setSelected(true);
			this.armyDoctorView.setSelected(false);
			switchFragment(this.codeCertificateFragment);

		} else if (type == 1) {
			ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "军医认证", getPageName(), "发起认证"));
			if (armyDoctorCertificateFragment == null) {
				armyDoctorCertificateFragment = ArmyDoctorCertificateFragment.newInstance();
			}
			this.certificateCodeView.setSelected(false);
			this.armyDoctorView.setSelected(true);
			// The soft keyboard is hidden only when moving to the army-doctor tab.
			AppUtils.hideSoftInput(this);
			switchFragment(armyDoctorCertificateFragment);
		}
	}

	/**
	 * The first call adds into the empty container and later calls replace what is shown. Both
	 * fragments stay cached in fields, so switching back reuses the same instance. currentFragment
	 * is only used to tell the first call apart, and picking the tab already shown still commits a
	 * replace.
	 */
	private void switchFragment(Fragment fragment) {
		if (currentFragment == null) {
			fragmentManager.beginTransaction().add(R.id.layout_certificate_container, fragment).commit();
		} else {
			fragmentManager.beginTransaction().replace(R.id.layout_certificate_container, fragment).commit();
		}
		currentFragment = fragment;
	}


	public void onAuthenticateSuccess() {
		ToastUtils.showToast("发起认证成功、我们将尽快审核您的资料，请留意电话及短信通知。");
		if (fromRegister) {
			IntentUtils.startActivity(this, MainActivity.class, null);
		}
		// The result is set before finish so the caller receives RESULT_OK; needReload is a static
		// flag on MyStudioFragment.
		setResult(Activity.RESULT_OK);
		MyStudioFragment.needReload = true;
		finish();

	}
}
