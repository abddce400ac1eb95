/*
 * Serves as the settings hub. It registers this activity as the click listener for every menu row
 * and routes each tap in onClick. Most rows go through openPage, which sends a logged-out user to
 * login and, when asked, checks verification before starting the page. onResume calls
 * refreshState, so the login buttons, user name and two reminder bubbles follow the user and the
 * static AppFlags values whenever the screen returns. The class also detects and launches another
 * app, posts a version check and reports the certificate reminder as read.
 */
package com.hk515.docclient.set;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.config.AppFlags;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.information.CollectionListActivity;
import com.hk515.docclient.information.DocumentDownloadListActivity;
import com.hk515.docclient.set.account.AccountManageActivity;
import com.hk515.docclient.set.integral.IntegralManagerActivity;
import com.hk515.docclient.set.notice.NoticeActivity;
import com.hk515.docclient.set.personaldata.PersonalDataActivity;
import com.hk515.docclient.set.privacyset.PrivacySetActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.utils.PackageUtils;
import com.hk515.util.DimenUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中心
 * 
 */
public class SetIndexActivity extends BaseActivity implements View.OnClickListener {
	private View personalDataItem;
	private View maxCardItem;
	private View certificateItem;
	private View messageCallItem;
	private View complaintItem;
	private View aboutItem;
	
	private View noticeItem;
	private View privacySetItem;
	private View integralItem;
	private View accountItem;
	
	private View documentItem;
	private View collectionItem;
	private View apkBookItem;
	private View checkUpdateItem;
	/**
	 * The visibility of these reminder dots mirrors AppFlags.certificateBubbleShown and
	 * AppFlags.updateBubbleShown.
	 */
	private View certificateBubble;
	private View updateBubble;

	TextView userNameView;
	private Button loginButton;
	private Button logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_index);
		setPageCode("SZ1000");
		
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, so a login or logout done in another activity
		// shows up here.
		refreshState();
	}

	public void initViews() {

		personalDataItem = findViewById(R.id.personal_data);
		maxCardItem = findViewById(R.id.max_card);
		certificateItem = findViewById(R.id.certificate_number);
		messageCallItem = findViewById(R.id.set_message_call);
		complaintItem = findViewById(R.id.complaint);
		aboutItem = findViewById(R.id.app_about);

		noticeItem = findViewById(R.id.notice);
		privacySetItem = findViewById(R.id.privacy_set);
		integralItem = findViewById(R.id.integral_manager);
		accountItem = findViewById(R.id.account_manage);

		documentItem = findViewById(R.id.document);
		collectionItem = findViewById(R.id.collection);
		apkBookItem = findViewById(R.id.apk_book);
		checkUpdateItem = findViewById(R.id.check_update);
		
		certificateBubble = findViewById(R.id.bubble_certificate);
		updateBubble = findViewById(R.id.bubble_update);

		logoutButton = (Button) findViewById(R.id.btn_login_out);
		loginButton = (Button) findViewById(R.id.btn_login);

		apkBookItem.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		personalDataItem.setOnClickListener(this);
		certificateItem.setOnClickListener(this);
		messageCallItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		noticeItem.setOnClickListener(this);
		complaintItem.setOnClickListener(this);

		privacySetItem.setOnClickListener(this);
		integralItem.setOnClickListener(this);
		accountItem.setOnClickListener(this);
		maxCardItem.setOnClickListener(this);
		
		documentItem.setOnClickListener(this);
		collectionItem.setOnClickListener(this);
		checkUpdateItem.setOnClickListener(this);

		setTitleResource(R.string.set);
		setLeftVisibility(View.GONE);
		setRightVisibility(View.GONE);

	}
	
	public void refreshState(){
		updateLoginState();
		if(AppFlags.certificateBubbleShown){
			certificateBubble.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE is used rather than GONE, so a hidden bubble still keeps its space in the
			// layout.
			certificateBubble.setVisibility(View.INVISIBLE);
		}
		
		if(AppFlags.updateBubbleShown){
			updateBubble.setVisibility(View.VISIBLE);
		}else{
			updateBubble.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 登陆
		case R.id.btn_login:
			startActivity(new Intent(SetIndexActivity.this, LoginActivity.class));
			break;

		// 跳转杂志应用
		case R.id.apk_book:
			// If the app is installed, the user is offered a jump to it; if not, the user is
			// offered an install. Each 是 choice goes to its own listener holding this activity,
			// and 否 has no listener.
			if(isAppInstalled(SetIndexActivity.this, "com.hk515.cnbook")){
				DimenUtil.showDialog(SetIndexActivity.this, "立即跳转至应用“中华医学会系列杂志”？", new String[]{"是","否"},
						new BookAppJumpListener(this), null);
				
			}else{
				DimenUtil.showAlertDialog(SetIndexActivity.this, "您尚未安装应用“中华医学会系列杂志”。立即安装？", new String[]{"是","否"},
						new BookAppInstallListener(this), null);
			}
			
			break;
			
		case R.id.personal_data:
			// This page opens without the verification check, as the message reminder page does. A
			// logged-out user is still sent to login.
			openPage(PersonalDataActivity.class, false);
			break;

			// 二维码
		case R.id.max_card:
			openPage(MaxCardActivity.class, true);
			break;

		// 认证证书
		case R.id.certificate_number:
			// Clearing the static flag keeps the bubble hidden in later refreshState calls, so
			// markCardRead is posted only while the reminder is showing.
			if(AppFlags.certificateBubbleShown){
				AppFlags.certificateBubbleShown = false;
				certificateBubble.setVisibility(View.INVISIBLE);
				markCardRead();
			}
			// With checkVerify true, an unverified user in any state other than 3 is redirected to
			// this same page. Only state 3 and logged-out users are turned away.
			openPage(CertificateNumberActivity.class, true);
			break;

		// 全文文献
		case R.id.document:
			openPage(DocumentDownloadListActivity.class, true);
			break;

		// 我的收藏
		case R.id.collection:
			openPage(CollectionListActivity.class, true);
			break;

		// 积分管理
		case R.id.integral_manager:
			openPage(IntegralManagerActivity.class, true);
			break;

		// 账户管理
		case R.id.account_manage:
			openPage(AccountManageActivity.class, true);
			break;

		// 隐私设置
		case R.id.privacy_set:
			openPage(PrivacySetActivity.class, true);
			break;
		// 消息提醒
		case R.id.set_message_call:
			openPage(MessageCallSetActivity.class, false);
			break;
		// 系统公告
		case R.id.notice:
			openPage(NoticeActivity.class, true);
			break;
		
		// 投诉或建议
		case R.id.complaint:
			openPage(ComplaintActivity.class, true);
			break;
		// 检查APP更新	
		case R.id.check_update:
			if(AppFlags.updateBubbleShown){
				try {
					// Stores false under this app's package name in the update_bubble preferences,
					// then clears the flag and hides the bubble. getParent must be a MainActivity.
					// Any exception is swallowed and skips the remaining steps, but checkVersion
					// below still runs.
					getSharedPreferences("update_bubble", MODE_PRIVATE).edit().putBoolean(PackageUtils.getPackageInfo().packageName, false).commit();
					AppFlags.updateBubbleShown = false;
					updateBubble.setVisibility(View.INVISIBLE);
					((MainActivity)this.getParent()).updateBubbles();
				} catch (Exception e) {
					
				}
			}
			checkVersion();
			break;
		// 关于
		case R.id.app_about:
			startActivity(new Intent(SetIndexActivity.this, AppAboutActivity.class));
			break;
		// 退出登录
		case R.id.btn_login_out:
			// Confirmation goes to LogoutDialogListener with this activity, and 取消 has no
			// listener.
			DimenUtil.showDialog(this, "是否退出登录？", new String[]{"确定","取消"}, new LogoutDialogListener(this), null);
			break;
		}

	}

	/**
	 * 根据登录状态更新界面UI
	 */
	public void updateLoginState() {
		if (UserManager.getInstance(getApplicationContext()).isLogin()) {
			loginButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);

			User user = UserManager.getInstance(getApplicationContext())
					.getUser();
			// The name view is looked up on every call rather than once in initViews.
			userNameView = (TextView) findViewById(R.id.user_name);
			userNameView.setText(user.getRealName());
		} else {
			loginButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
			userNameView = (TextView) findViewById(R.id.user_name);
			userNameView.setText("");
		}
	}

	/**
	 * 跳转登录页面
	 */
	public void goToLogin() {
		startActivity(new Intent(SetIndexActivity.this, LoginActivity.class));
	}

	/**
	 * 打开一个子页面
	 * @param page	要现实的子页面Activity
	 * @param checkVerify	是否需要检查认证	<br>
	 * 		true	检查<br>
	 * 		false	不检查
	 */
	public void openPage(Class page, boolean checkVerify) {
		// Checks run in order: not logged in goes to login; with checkVerify, state 3 shows an
		// under-review toast and stays; any other state except 2 opens the certificate page;
		// otherwise the requested page opens. For example, state 1 with checkVerify opens
		// CertificateNumberActivity instead of the requested page.
		if (UserManager.getInstance(getApplicationContext()).isLogin()) {
			User user = UserManager.getInstance(getApplicationContext())
					.getUser();
			if (checkVerify) {
				if (user.getVerifyState() == 3) {
					ToastUtils.showToast("请稍候，您的帐号正在审核中！");
					return;
				}

				if (user.getVerifyState() != 2) {
					startActivity(new Intent(SetIndexActivity.this,
							CertificateNumberActivity.class));
					return;
				}
			}
			startActivity(new Intent(SetIndexActivity.this, page));

		} else {
			goToLogin();
		}
	}

	/**
	 * 检查appName包名的应用是否已安装
	 * @param context	调用方的上下文对象
	 * @param appName	要检查的应用包名
	 * @return	已安装  true<br>
	 * 			未安装  false
	 */
	public boolean isAppInstalled(Context context, String appName){
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try{
		       // getApplicationInfo throws NameNotFoundException for an unknown package. The
		       // GET_UNINSTALLED_PACKAGES flag also matches apps that were removed with their data
		       // kept.
		       pm.getApplicationInfo(appName, PackageManager.GET_UNINSTALLED_PACKAGES);
		       installed =true;
		 }catch(PackageManager.NameNotFoundException e){
		         installed =false;
		 }
		
		return installed;
	}
	
	/**
	 * 启动第三方应用，可传递当前用户信息
	 * @param packageName 包名
	 * @param activityName 活动名
	 */
	public void launchApp(String packageName, String activityName) {
		// ACTION_MAIN with an explicit ComponentName starts that exact activity in the other
		// package. When a user is logged in, login extras are added to the intent.
		Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.setComponent(new ComponentName(packageName, activityName));
        
		User user = UserManager.getInstance(getApplicationContext()).getUser();
        if(UserManager.getInstance(getApplicationContext()).isLogin()){
        	intent.putExtra("appjump", 1);
        	intent.putExtra("LoginName", user.getLoginName());
        	intent.putExtra("password", user.getPassword());
        }
        
        startActivity(intent);
	}
	
	/**
	 * 检查新版本
	 */
	public void checkVersion(){
		// The installed versionName is sent in the body and also given to VersionCheckHandler
		// along with this activity.
		String currentVersion = PackageUtils.getPackageInfo().versionName; 
		JSONObject parser = new JSONObject();

		try {
			parser.put("VersionNumber", currentVersion);
		} catch (JSONException e) {
		}
		
		HttpHelper.post(this, parser, "BasicData/GetAppVersionCode", new VersionCheckHandler(this, currentVersion));
	}
	
	/**
	 * 告知服务器已经查看证书提醒
	 */
	public void markCardRead(){
		// The request is posted with an empty JSON body, and CardReadHandler receives the reply.
		JSONObject parser = new JSONObject();
		HttpHelper.post(this, parser, "DoctorUser/UpdateDoctorCardCodeIsRead", new CardReadHandler(this));
	}
}
