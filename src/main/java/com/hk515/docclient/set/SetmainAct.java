/*
 * Settings menu screen that sends each row to another screen. Most rows go to the login screen
 * when isLogin is false, and some also need isExperienceState to be "2". A background thread
 * fetches unread-notice and new-version flags that toggle two badge views, and the cancel button
 * logs the user off. isLogin, isExperienceState, manage, version and jsonHelper come from
 * BaseActivity; onRestart reloads the login state, so returning from the login screen changes
 * which branch the click handlers take.
 */
package com.hk515.docclient.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.medicalinfo.ConnectionListActivity;
import com.hk515.docclient.medicalinfo.MedicalInfoActivity;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.entity.GetBubblingManager;
import com.hk515.entity.UserLogin;
import com.hk515.upgrade.CNBookManager;

/**
 * 设置主页面
 * 
 */
public class SetmainAct extends BaseActivity {
	private View rela_linemge;
	private View view_center;// 个人资料
	private View view_tg;// 个人通稿
	private View view_jf;// 个人积分
	private View view_ys;// 隐私设置
	private View view_ts;// 投诉
	private View view_new;// 版本更新
	private View view_about;// 关于中华医讯
	private View btn_cancel;// 注销按钮
	/**
	 * Badges over the notice row and the version-update row, shown or hidden by r.
	 */
	private TextView pao_notice, pao_upgroup;// 通稿气泡 版本更新气泡
	private Handler handler;
	private GetBubblingManager item;
	private View view_sc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setmain);
		initView();
	}

	private void initView() {
		// 标题
		setText(R.id.topMenuTitle, "设置");
		// Bottom menu setup; menu05 is then given its hover drawable to mark this screen as
		// selected.
		initBottomClickListener();// ----下方功能区---------- 点击事件
		initBottomPao();// ----下方功能气泡区---------- 数据请求
		setBackgroundDrawable(R.id.menu05, R.drawable.menu05_hover);
		rela_linemge = findViewById(R.id.rela_linemge);
		view_center = findViewById(R.id.rela_lineziliao);
		view_tg = findViewById(R.id.rela_linetonggao);
		view_jf = findViewById(R.id.rela_linejifen);
		view_ys = findViewById(R.id.rela_lineyinsi);
		view_ts = findViewById(R.id.rela_linetoushu);
		view_new = findViewById(R.id.rela_linebanben);
		view_about = findViewById(R.id.rela_lineabout);
		view_sc = findViewById(R.id.rela_linesc);
		btn_cancel = (Button) findViewById(R.id.setbtn_cancel);
		pao_notice = (TextView) findViewById(R.id.pao_notice);
		pao_upgroup = (TextView) findViewById(R.id.pao_upgroup);
		handler = new Handler();

		// myVersion and getNotRead run off the main thread; item is read afterwards by r, which
		// handler runs on the main thread.
		new Thread() {

			public void run() {
				super.run();
				String versionName = myVersion();
				item = getNotRead(versionName);

				handler.post(r);
			};

		}.start();

		rela_linemge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先判断是否安装【中华医学会系列杂志】
				if (checkApkExist(SetmainAct.this, "com.hk515.cnbook")) {
					// 已安装，跳转到应用启动
					AlertDialog.Builder dialog = new AlertDialog.Builder(SetmainAct.this);
					dialog.setTitle("提示");
					dialog.setMessage("立即跳转至应用“中华医学会系列杂志”？");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							otherApp("com.hk515.cnbook", "com.hk515.cnbook.InitActivity");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).show();
				} else {
					// 未安装，展示下载框
					CNBookManager doctor = new CNBookManager(SetmainAct.this);
					doctor.showNoticeDialog();
				}
			}
		});

		view_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows without a state check open their screen for any logged-in user and send
				// everyone else to UserLoginActivity.
				if (isLogin) {
					Intent intent = new Intent(SetmainAct.this, SetcenterAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SetmainAct.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		view_sc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					// "2" is the only state that opens this screen; any other value shows the
					// message that qualification review is still pending.
					if (isExperienceState.equals("2")) {
						Intent intent = new Intent(SetmainAct.this, ConnectionListActivity.class);
						startActivity(intent);
					} else {
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				} else {
					Intent intent = new Intent(SetmainAct.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		view_tg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent intent = new Intent(SetmainAct.this, SettonggaoAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SetmainAct.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		view_jf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					if (isExperienceState.equals("2")) {
						Intent intent = new Intent(SetmainAct.this, SetjifenAct.class);
						startActivity(intent);
					} else {
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				} else {
					Intent intent = new Intent(SetmainAct.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}

		});
		view_ys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent intent = new Intent(SetmainAct.this, SetsetAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SetmainAct.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		view_ts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					if (isExperienceState.equals("2")) {
						Intent intent = new Intent(SetmainAct.this, SetideaAct.class);
						startActivity(intent);
					} else {
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				} else {
					Intent intent = new Intent(SetmainAct.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		view_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsConnection()) {
					MessShow("无法连接网络,请检查您的手机网络设置!");
				} else {
					version.validateUpdate(jsonHelper);
				}

			}
		});
		view_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetmainAct.this, SetaboutAct.class);
				startActivity(intent);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// logoff runs before the isLogin check; for a logged-in user, a false result
				// leaves the screen unchanged with no message.
				boolean res = manage.logoff();// 注销
				if (isLogin) {
					if (res) {
						// 推送
						JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
						manage.RemoveConfig(false);
						Intent intent = new Intent(SetmainAct.this, MedicalInfoActivity.class);
						startActivity(intent);
						// This screen is finished after MedicalInfoActivity starts, so going back
						// does not return to the logged-off settings page.
						finish();
						MessShow("注销成功!");
					}
				} else {
					Intent intent = new Intent(SetmainAct.this, UserLoginActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	private Runnable r = new Runnable() {

		@Override
		public void run() {
			// When getNotRead returned null, both badges keep the visibility set in the layout.
			if (item != null && !"".equals(item)) {
				// The notice badge shows only for a non-zero unread count, and the update badge
				// only when the server reports a new version.
				if (item.getNoticeNotCount() == 0) {
					pao_notice.setVisibility(View.GONE);
				} else {
					pao_notice.setVisibility(View.VISIBLE);
				}
				if (item.isIsNewVer()) {
					pao_upgroup.setVisibility(View.VISIBLE);
				} else {
					pao_upgroup.setVisibility(View.GONE);
				}

			}

		}
	};

	/**
	 * 重载页面
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// A fresh PropertiesManage rereads the stored login state; isExperienceState is refreshed
		// only when logged in, otherwise it keeps its earlier value.
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			UserLogin info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
	}

}
