/*
 * Settings screen that routes each row tap to a sub-screen, a dialog or a task. Changing the
 * phone, changing the password and checking for updates only run when AppUtils.checkExperience
 * passes. Each action records a click track before it runs. onStart closes the screen whenever it
 * starts with no user logged in. An update check runs quietly on create and verbosely when tapped.
 * Cache clearing needs a dialog confirmation and then runs on a worker thread under the popup
 * loading.
 */
package com.hk515.mine.set;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StationaryWebActivity;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.upgrade.UpgradeManager;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 设置首页
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	ImageView versionImage;
	private TextView bindPhoneText;

	static final int requestCode = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// handler is a field initialised at construction, so it is already set here even though it
		// is declared at the end of the class.
		setHandler(handler);
		setPageName("yk4600");
		initViews();
	}

	@Override
	protected void onStart() {
		// finish only asks for the activity to close, so super.onStart is still called afterwards
		// as the lifecycle requires.
		if (!UserManager.getInstance().isLoggedIn()) {
			finish();
		}
		super.onStart();
	}

	private void initViews() {
		TopBarUtils.createTopbarForActivity(this).setTitle("设置").setBackVisible(true);

		bindViews();

		if (UserManager.getInstance().isLoggedIn()) {
			// The phone label is filled only when a user is logged in; otherwise it keeps the text
			// from the layout.
			bindPhoneText.setText(StringUtils.formatMobilePhone(UserManager.getInstance().getUser().getMobilePhone()));
		}
		checkForUpdate(false);
	}

	private void bindViews() {
		versionImage = (ImageView) findViewById(R.id.image_version_new);
		bindPhoneText = (TextView) findViewById(R.id.text_bind_phone);

		// All eight rows share this activity as their listener and are told apart by id in
		// onClick.
		AppUtils.setActivityClickListenersByIds(this, this, new int[] { R.id.rl_rebind_mobile_phone, R.id.bar_change_password, R.id.bar_change_txt_size, R.id.rl_check_update, R.id.bar_function_introduction, R.id.bar_about, R.id.bar_clear_cache, R.id.bt_login_off });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_rebind_mobile_phone:
			if (AppUtils.checkExperience(this)) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "更换手机绑定", getPageName(), "设置"));
				IntentUtils.startActivity(this, RebindMobilePhoneActivity.class, null);
			}
			break;
		case R.id.bar_change_password:
			if (AppUtils.checkExperience(this)) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "修改登录密码", getPageName(), "设置"));
				IntentUtils.startActivity(this, ChangePasswordActivity.class, null);
			}
			break;
		case R.id.bar_change_txt_size:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "修改字体大小", getPageName(), "设置"));
			// Labels and sizes are parallel arrays: choosing index 1, 标准, means 16f.
			DialogHelper.showTextSizeDialog(this, fontSizeLabels, fontSizes);
			break;

		case R.id.bar_clear_cache:// 清除缓存
			ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "清楚缓存", getPageName(), "设置"));
			DialogHelper.showCancelConfirm(this, 0, "清理缓存之后所有的数据将丢失，是否执行清理操作？", new ClearCacheCallback(this));
			break;
		case R.id.rl_check_update:// 检测更新
			if (AppUtils.checkExperience(this)) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "检测版本更新", getPageName(), "设置"));
				checkForUpdate(true);
			}
			break;
		case R.id.bar_function_introduction:// 功能介绍
			ClickTrackManager.addTrack(ClickTrack.newInstance("B7", "功能介绍", getPageName(), "设置"));
			Bundle introBundle = new Bundle();
			introBundle.putString("EXTRA_DATA", AppConfig.WebUrl.FUNCTION_INTRODUCTION);
			introBundle.putString(StationaryWebActivity.titleExtraKey, "功能介绍");
			// Only the introduction page sets the back-press-finish flag; the about page passes a
			// page code instead.
			introBundle.putBoolean("EXTRA_IS_BACK_PRESS_FINISH", true);
			IntentUtils.startActivity(this, StationaryWebActivity.class, introBundle);
			break;
		case R.id.bar_about:// 关于
			ClickTrackManager.addTrack(ClickTrack.newInstance("B8", "关于我们", getPageName(), "设置"));
			Bundle aboutBundle = new Bundle();
			aboutBundle.putString("EXTRA_DATA", "http://web.example/appweb_yk/gyyk.html");
			aboutBundle.putString(StationaryWebActivity.titleExtraKey, "关于我们");
			aboutBundle.putString(StationaryWebActivity.pageCodeExtraKey, "yk4640");
			IntentUtils.startActivity(this, StationaryWebActivity.class, aboutBundle);
			break;
		case R.id.bt_login_off:// 退出登录
			ClickTrackManager.addTrack(ClickTrack.newInstance("B9", "退出登录", getPageName(), "设置"));
			DialogHelper.showCancelConfirm(this, 0, "确定退出登录？", new LogoutCallback(this));
			break;
		}
	}

	/**
	 * Declared after onClick but set during construction, so both arrays are ready before any tap.
	 */
	private String[] fontSizeLabels = { "小", "标准", "大" };
	private float[] fontSizes = { 14f, 16f, 18f };

	final void clearCacheInBackground() {
		RequestHelper.showPopLoading(this);
		// The clearing runs off the main thread so the screen stays responsive; the popup is shown
		// first, on the main thread.
		new Thread(new ClearCacheTask(this)).start();
	}

	private void checkForUpdate(boolean verbose) {
		// verbose is passed on to UpgradeCheckCallback. Results are observed on the main thread so
		// the callback can touch views, and the subscription is kept in subscriptions.
		subscriptions.add(UpgradeManager.getInstance().queryVersion((Activity) this).observeOn(AndroidSchedulers.mainThread()).subscribe(new UpgradeCheckCallback(this, verbose)));
	}

	Handler handler = new SettingHandler(this);

}
