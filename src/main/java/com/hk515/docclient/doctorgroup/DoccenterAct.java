/*
 * Shows one doctor's profile page for the user ID passed in the launching intent, and lets the
 * signed-in user follow or unfollow, invite a follow, blacklist, or send a private message. Each
 * server call runs on a new worker thread. It builds a JSON parameter object from the stored login
 * name and password, signs it with an MD5 hash and the "CBCString" value from Encryption, and
 * posts it through jsonHelper. Results come back to a Handler as a Bundle carrying IsSuccess and
 * ReturnMessage. A successful follow, unfollow or blacklist call reloads the profile through
 * GetUserData. That method also writes shared fields such as isFocus, isBlacklis and docUserID,
 * which the click listeners read later.
 */
package com.hk515.docclient.doctorgroup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.interviews.MyInterviewsActivity;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.docclient.workstation.SixinsentAct;
import com.hk515.entity.UserLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class DoccenterAct extends BaseActivity {
	/**
	 * Clickable regions that open other screens. They pass Buserid, docUserID or the loaded Hobby
	 * and WorkExperience as extras.
	 */
	private View guanzhu, fensi, huida, wft, good;
	/**
	 * Action buttons whose label and visibility the profile handler sets from isFocus after each
	 * successful load.
	 */
	private Button btn_gz, btn_qgz, btn_black, btn_sx;
	// "2" means the practice qualification has been approved
	private String isExperienceState = "";

	/**
	 * Both are set by GetUserData. The title shows the online marker only when both equal 1.
	 */
	private int OnlineState, LoginState;
	private String PicPath, UserName;
	private TextView txt_name, txt_zc, txt_hos, txt_good, txt_gz, txt_fs, txt_hd,
			txt_wft;
	private ImageView img_pic;
	/**
	 * Buserid comes from the "UserID" extra, or 0 if that extra is absent, and names the viewed
	 * doctor in every request. docUserID is the UserID returned by the server and stays 0 until
	 * the first successful load.
	 */
	private int Buserid, docUserID;
	/**
	 * Id of the signed-in user, set only when logged in and passed to the invite popup.
	 */
	private String userid;
	/**
	 * Relationship code from the server. 1 allows private messages, 3 or 4 makes the follow button
	 * add a follow, and any other value makes it remove one.
	 */
	private int isFocus;
	private String Hobby, WorkExperience;
	// 黑名单
	private Boolean isBlacklis = false;
	/**
	 * Filled by GetUserData and forwarded to the answers screen.
	 */
	private int AnswerCount;
	private AsktomePopupWindow menuWindow; // 邀请弹出menu
	/**
	 * Preferences file where docUserID is saved before a guest is sent to the login screen.
	 */
	private SharedPreferences mPerferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docgroup_doccenter);
		initView(); // 初始化UI
	}

	/**
	 * Binds the views, reads login state, starts the first profile load, and attaches every
	 * listener. The loading dialog opened here is dismissed by handler once GetUserData reports
	 * back.
	 */
	private void initView() {
		mPerferences = this.getSharedPreferences("doc_bttom_pao",
				Context.MODE_PRIVATE);
		setClickBackListener(R.id.btn_back);
		btn_gz = (Button) findViewById(R.id.centerbtn_gz);
		btn_qgz = (Button) findViewById(R.id.centerbtn_askgz);
		btn_black = (Button) findViewById(R.id.centerbtn_black);
		btn_sx = (Button) findViewById(R.id.centerbtn_sx);

		img_pic = (ImageView) findViewById(R.id.doccenter_image);
		txt_name = (TextView) findViewById(R.id.doccenter_name);
		txt_zc = (TextView) findViewById(R.id.doccenter_content);
		txt_hos = (TextView) findViewById(R.id.doccenter_contentlast);
		txt_good = (TextView) findViewById(R.id.doccenter_goods);
		txt_gz = (TextView) findViewById(R.id.ttextone);
		txt_fs = (TextView) findViewById(R.id.ttexttwo);
		txt_hd = (TextView) findViewById(R.id.ttextthree);
		txt_wft = (TextView) findViewById(R.id.ttextfour);

		guanzhu = findViewById(R.id.table_reone);
		fensi = findViewById(R.id.table_retwo);
		huida = findViewById(R.id.table_rethree);
		wft = findViewById(R.id.table_refour);
		good = findViewById(R.id.center_regood);

		setText(R.id.btn_back, "返回");
		setnotsee(R.id.btnTopMore);

		// Login state and user info are read here and again in onRestart. For a guest,
		// isExperienceState stays "" and info is not set here, so each login-gated listener tests
		// isLogin before using either.
		PropertiesManage manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
			userid = info.getId();
		}
		Intent intent = getIntent();
		Buserid = intent.getIntExtra("UserID", 0);
		showLoading("提示", "正在加载中！");
		// GetUserData makes a network call, so it runs off the main thread and returns its result
		// through handler.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetUserData();
			}
		});
		thread.start();

		btn_gz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					// Only the state "2" lets the action go ahead. This check runs only for a
					// logged-in user, so the "" default never reaches it.
					if(!isExperienceState.equals("2")){
						MessShow("请稍候，您的执业资质正在审核中！");	
					}else if(isBlacklis){
						MessShow("医生暂时关闭了对您的这项服务，你不能关注TA。");	
					}else {
						// isFocus 3 or 4 opens the follow dialog. 1, 2, or the default 0 before
						// the first load completes opens the unfollow dialog instead.
						if (isFocus == 3||isFocus == 4) {
							new AlertDialog.Builder(DoccenterAct.this)
									.setTitle("提示")
									.setMessage("确定关注" + UserName)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// This dialog is dismissed in
													// handler_attentionHandler. AddAttention messages
													// that handler even after an exception, so the
													// dialog does not stay open.
													showLoading("提示",
															"正在加关注请稍候！");
													Thread thread = new Thread(
															new Runnable() {
																@Override
																public void run() {
																	AddAttention();
																}
															});
													thread.start();
													dialog.dismiss();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						} else {
							new AlertDialog.Builder(DoccenterAct.this)
									.setTitle("提示")
									.setMessage("确定取消关注" + UserName)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													showLoading("提示",
															"正在取消关注请稍候！");
													Thread thread = new Thread(
															new Runnable() {
																@Override
																public void run() {
																	cancelAttention();
																}

															});
													thread.start();
													dialog.dismiss();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					}	
				} else {
					// A guest is redirected to log in. The current docUserID is first stored as
					// text under "docUserID", for example "0" if the profile has not loaded yet.
					SharedPreferences.Editor mEditor = mPerferences.edit();
					mEditor.putString("docUserID",
							String.valueOf(docUserID)).commit();
					Intent intent = new Intent(DoccenterAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		btn_qgz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					if(!isExperienceState.equals("2")){
						MessShow("请稍候，您的执业资质正在审核中！");	
					}else{
						// The popup receives the current user's id, the viewed doctor's Buserid as
						// text, and the stored login name and password.
						menuWindow = new AsktomePopupWindow(DoccenterAct.this,
								"邀请TA关注我", userid, Buserid + "", info.getLoginName(),info.getPassword());
						menuWindow.showAtLocation(btn_qgz, Gravity.CENTER_VERTICAL,
								0, 0);   //居中显示
					}
				} else {
					// Same guest redirect as the follow button.
					SharedPreferences.Editor mEditor = mPerferences.edit();
					mEditor.putString("docUserID",
							String.valueOf(docUserID)).commit();
					Intent intent = new Intent(DoccenterAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		btn_black.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					if(!isExperienceState.equals("2")){
						MessShow("请稍候，您的执业资质正在审核中！");	
					}else{
						// When isBlacklis is already true, no request is made. This button only
						// ever offers to add to the blacklist.
						if (isBlacklis) {
							MessShow("您可能已被(将)该用户列入黑名单！");
						} else {
							new AlertDialog.Builder(DoccenterAct.this)
									.setTitle("提示")
									.setMessage("是否加入黑名单？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Dismissed by handler_addBlackHandler after
													// AddBlack reports back.
													showLoading("提示",
															"正在加黑名单请稍候！");
													Thread thread = new Thread(
															new Runnable() {
																@Override
																public void run() {
																	AddBlack();
																}
															});
													thread.start();
													dialog.dismiss();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					}	
				} else {
					// Same guest redirect as the follow button.
					SharedPreferences.Editor mEditor = mPerferences.edit();
					mEditor.putString("docUserID",
							String.valueOf(docUserID)).commit();
					Intent intent = new Intent(DoccenterAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// The follow, fans and answers screens all receive Buserid as a string extra named
		// "Userid".
		guanzhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoccenterAct.this,
						DoccentergzAct.class);
				intent.putExtra("Userid", Buserid + "");
				startActivity(intent);
			}
		});
		fensi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoccenterAct.this,
						DoccenterfsAct.class);
				intent.putExtra("Userid", Buserid + "");
				startActivity(intent);
			}
		});
		huida.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoccenterAct.this,
						DoccentertwAct.class);
				intent.putExtra("Userid", Buserid + "");
				// AnswerCount is 0 if tapped before the first load completes.
				intent.putExtra("AnswerCount", AnswerCount);
				startActivity(intent);
			}
		});
		wft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoccenterAct.this,
						MyInterviewsActivity.class);
				// Passes the server's docUserID rather than Buserid. The value is 0 before the
				// first successful load.
				intent.putExtra("docUserID", docUserID);
				startActivity(intent);
			}
		});
		// 发私信
		btn_sx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					if(!isExperienceState.equals("2")){
						MessShow("请稍候，您的执业资质正在审核中！");	
					}else if(isBlacklis){
						MessShow("医生暂时关闭了对您的这项服务，你不能给TA发信息。");	
					}else {						
						// Only a mutual follow (isFocus 1) opens the message composer. Every other
						// value shows a notice.
						if (isFocus == 1) {
							Intent in = new Intent(DoccenterAct.this,
									SixinsentAct.class);
							in.putExtra("sendUserId", Buserid);
							in.putExtra("sendName", UserName);
							startActivity(in);
						} else {
							MessShow("相互关注才能发私信！");
						}
					}	
				} else {
					// Same guest redirect as the follow button.
					SharedPreferences.Editor mEditor = mPerferences.edit();
					mEditor.putString("docUserID",
							String.valueOf(docUserID)).commit();
					Intent intent = new Intent(DoccenterAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		good.setOnClickListener(new OnClickListener() {
			// 医生擅长该详情
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoccenterAct.this,
						DoccentergoodAct.class);
				// Both extras are null until GetUserData has succeeded once.
				intent.putExtra("Hobby", Hobby);
				intent.putExtra("WorkExperience", WorkExperience);
				startActivity(intent);
			}
		});
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there even
	 * though AddAttention posts from a worker. On success it shows the server's message and then
	 * reloads the profile so the buttons reflect the new relation.
	 */
	private Handler handler_attentionHandler = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			Boolean IsSuccess;
			IsSuccess = bundle.getBoolean("IsSuccess");

			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				MessShow(ReturnMessage);
				showLoading("提示", "正在加载中！");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						GetUserData();
					}
				});
				thread.start();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	/**
	 * Unlike the follow handler, success shows no message. It only reloads the profile, and a
	 * failure shows ReturnMessage.
	 */
	private Handler handler_cancelAttentionHandler = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			Boolean IsSuccess;
			IsSuccess = bundle.getBoolean("IsSuccess");

			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				showLoading("提示", "正在加载中！");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						GetUserData();
					}
				});
				thread.start();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	/**
	 * Same flow as the unfollow handler. A successful blacklist reloads the profile so isBlacklis
	 * is refreshed from the server.
	 */
	private Handler handler_addBlackHandler = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			Boolean IsSuccess;
			IsSuccess = bundle.getBoolean("IsSuccess");

			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				showLoading("提示", "正在加载中！");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						GetUserData();
					}
				});
				thread.start();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	/**
	 * Runs on a worker thread. IsSuccess starts false and ReturnMessage starts as a
	 * network-failure notice, so a null result or any exception still sends a message that closes
	 * the loading dialog.
	 */
	private void AddAttention() {
		Boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		JSONObject result = null;
		try {
			// 构建数据参数JSON文件
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName").value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("OtherUserID").value(Buserid)
					.endObject();
			// Only the "CBCString" entry of the returned map is used. The outer request body
			// carries just the MD5 and CBC values, not the plain parameter JSON.
			Map<String, String> softWareValueAPP = Encryption
					.getEncryption(paraJson.toString());

			// 调用数据参数加密算法生成签名数据参数
			String MD5String = Encryption.getMD5(paraJson.toString());

			// 签名数据参数
			String CBCString = softWareValueAPP.get("CBCString");

			// 构建请求web service参数加密的JSON文件
			JSONStringer keyJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			// 调用接口
			result = jsonHelper.postLoading("DoctorCircleServices/AddAttention", keyJson.toString());

			// 接收返回结果
			if (result != null && !"".equals(result)) {
				IsSuccess = result.getBoolean("IsSuccess");
				ReturnMessage = result.getString("ReturnMessage");
			}

		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		// The message is obtained from handler_attentionHandler, so sendToTarget delivers it to
		// that handler on the main thread.
		Message msg = handler_attentionHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Same request shape as AddAttention, but posted to RemoveAttention, with the reply going to
	 * handler_cancelAttentionHandler.
	 */
	private void cancelAttention() {
		Boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		JSONObject result = null;
		try {
			// 构建数据参数JSON文件
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName").value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("OtherUserID").value(Buserid)
					.endObject();
			Map<String, String> softWareValueAPP = Encryption
					.getEncryption(paraJson.toString());

			// 调用数据参数加密算法生成签名数据参数
			String MD5String = Encryption.getMD5(paraJson.toString());

			// 签名数据参数
			String CBCString = softWareValueAPP.get("CBCString");

			// 构建请求web service参数加密的JSON文件
			JSONStringer keyJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			// 调用接口
			result = jsonHelper.postLoading("DoctorCircleServices/RemoveAttention",
					keyJson.toString());

			// 接收返回结果
			if (result != null && !"".equals(result)) {
				IsSuccess = result.getBoolean("IsSuccess");
				ReturnMessage = result.getString("ReturnMessage");
			}

		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		Message msg = handler_cancelAttentionHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Adds "OperateType" 1 to the usual parameters and posts to AddOrRemoveBlacklist. The reply
	 * goes to handler_addBlackHandler.
	 */
	private void AddBlack() {
		Boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		JSONObject result = null;
		try {
			// 构建数据参数JSON文件
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName").value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("OtherUserID").value(Buserid)
					.key("OperateType").value(1)
					.endObject();
			Map<String, String> softWareValueAPP = Encryption
					.getEncryption(paraJson.toString());

			// 调用数据参数加密算法生成签名数据参数
			String MD5String = Encryption.getMD5(paraJson.toString());

			// 签名数据参数
			String CBCString = softWareValueAPP.get("CBCString");

			// 构建请求web service参数加密的JSON文件
			JSONStringer keyJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			// 调用接口
			result = jsonHelper.postLoading("DoctorCircleServices/AddOrRemoveBlacklist",
					keyJson.toString());

			// 接收返回结果
			if (result != null && !"".equals(result)) {
				IsSuccess = result.getBoolean("IsSuccess");
				ReturnMessage = result.getString("ReturnMessage");
			}

		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		Message msg = handler_addBlackHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Runs on worker threads, both at start-up and after each successful action. It reads login
	 * state afresh, so a guest sends an empty name and password. It fills the Bundle with display
	 * strings and also sets the fields that the listeners and handler read.
	 */
	public void GetUserData() {
		PropertiesManage manage = new PropertiesManage();
		String LoginName = "";
		String Password = "";
		isLogin = manage.IsLogin();
		if (isLogin) {
			UserLogin info = manage.GetUser();
			LoginName = info.getLoginName();
			Password = info.getPassword();
		}

		JSONObject result = null;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		Boolean IsSuccess = false;
		Bundle bundle = new Bundle();
		// The message is obtained before the try block, so it is sent whether or not the request
		// or parsing fails.
		Message message = handler.obtainMessage();
		try {
			// 构建数据参数JSON文件
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName").value(LoginName).key("PassWord")
					.value(Password).key("PlatformType").value(1)
					.key("OtherUserID").value(Buserid)
					.endObject();
			Map<String, String> softWareValueAPP = Encryption
					.getEncryption(paraJson.toString());

			// 调用数据参数加密算法生成签名数据参数
			String MD5String = Encryption.getMD5(paraJson.toString());

			// 签名数据参数
			String CBCString = softWareValueAPP.get("CBCString");

			// 构建请求web service参数加密的JSON文件
			JSONStringer keyJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			// 调用接口
			result = jsonHelper.postLoading("DoctorCircleServices/GetDoctorDetails",
					keyJson.toString());

			// 接收返回结果
			if (result != null && !"".equals(result)) {
				IsSuccess = result.getBoolean("IsSuccess");
				String sm = result.getString("ReturnMessage");
				// The server's message replaces the default notice only when it is non-empty.
				if (sm != null && !"".equals(sm))
					ReturnMessage = sm;
				if (IsSuccess) {
					JSONObject returnData = result.getJSONObject("ReturnData");
					bundle.putString("UserName", returnData.getString("UserName"));
					bundle.putString("UserID", returnData.getString("UserID"));
					bundle.putString("ReName", returnData.getString("ReName"));
					bundle.putString("TypeName", returnData.getString("TypeName"));
					bundle.putString("PicPath", returnData.getString("PicPath"));
					// These fields are parsed as int or boolean for logic, while the Bundle
					// carries the same values as strings for display.
					docUserID = returnData.getInt("UserID");
					bundle.putString("isFocus", returnData.getString("isFocus"));
					isFocus = returnData.getInt("isFocus");
					bundle.putString("FocusCount", returnData.getString("FocusCount"));
					bundle.putString("FansCount", returnData.getString("FansCount"));
					bundle.putString("AnswerCount", returnData.getString("AnswerCount"));
					bundle.putString("MicroInterviewsCount", returnData.getString("MicroInterviewsCount"));
					bundle.putString("isBlacklis", returnData.getString("isBlacklis"));
					bundle.putString("LoginState", returnData.getString("LoginState"));
					bundle.putString("Hobby", returnData.getString("Hobby"));
					bundle.putString("Certification", returnData.getString("Certification"));
					bundle.putString("WorkExperience", returnData.getString("WorkExperience"));

					isBlacklis = returnData.getBoolean("isBlacklis");
					AnswerCount = returnData.getInt("AnswerCount");
					OnlineState = returnData.getInt("OnlineState");
					LoginState = returnData.getInt("LoginState");
					Hobby = returnData.getString("Hobby");
					WorkExperience = returnData.getString("WorkExperience");
					PicPath = returnData.getString("PicPath");
					UserName = returnData.getString("UserName");
				}
			}

		} catch (Exception e) {
			// After an exception the Bundle is still sent, with IsSuccess holding whatever value
			// it had last been given.
			e.printStackTrace();
		}

		// These keys are set last so they overwrite nothing from the profile data and are always
		// present for handler.
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		message.setData(bundle);
		message.sendToTarget();
	}

	/**
	 * Runs on the main thread. Texts come from the Bundle, but the photo, button states and online
	 * label come from fields that GetUserData set before sending. On failure only the message is
	 * shown, and earlier values stay on screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			Boolean IsSuccess;
			IsSuccess = bundle.getBoolean("IsSuccess");
			

			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				txt_name.setText(bundle.getString("UserName"));
				txt_zc.setText(bundle.getString("TypeName"));
				txt_hos.setText(bundle.getString("ReName"));
				// The label and Hobby text are passed through ToDBC before display.
				txt_good.setText(ToDBC("擅于疾病："
						+ bundle.getString("Hobby")));
				txt_gz.setText(bundle.getString("FocusCount"));
				txt_fs.setText(bundle.getString("FansCount"));
				txt_hd.setText(bundle.getString("AnswerCount"));
				txt_wft.setText(bundle.getString("MicroInterviewsCount"));
				setText(R.id.topMenuTitle,
						bundle.getString("UserName"));
				// A null, empty or literal "null" PicPath shows the bundled default image.
				// Anything else is turned into a URL and loaded asynchronously by ImageLoader.
				if(PicPath!=null&&!PicPath.equals("")&&!"null".equals(PicPath)){
					String picurl = GetPucUrl(PicPath);
					ImageLoader.getInstance().displayImage(picurl, img_pic, getOptionsDoctorHeader());
				}else{
					img_pic.setImageResource(R.drawable.defaultt);
				}
				// btn_sx is made visible in all four cases, and only case 2 shows the invite
				// button. A value outside 1 to 4 leaves the buttons as they were.
				switch (isFocus) {
				case 1:
					setText(R.id.centerbtn_gz, "相互关注");
					setGone(R.id.centerbtn_askgz);
					btn_sx.setVisibility(View.VISIBLE);
					break;
				case 2:
					setText(R.id.centerbtn_gz, "已关注");
					btn_qgz.setVisibility(View.VISIBLE);
					btn_sx.setVisibility(View.VISIBLE);
					break;
				case 3:
					setText(R.id.centerbtn_gz, "加关注");
					setGone(R.id.centerbtn_askgz);
					btn_sx.setVisibility(View.VISIBLE);
					break;
				case 4:
					setText(R.id.centerbtn_gz, "加关注");
					btn_qgz.setVisibility(View.GONE);
					btn_sx.setVisibility(View.VISIBLE);
					break;
				}
				// There is no else branch, so once set, the online label is not cleared by a later
				// reload.
				if (OnlineState == 1 && LoginState == 1) {
					setText(R.id.topMenuzaixian, "(在线)");
				}
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	/**
	 * Refreshes login state when the activity returns, for example from the login screen, so the
	 * gated buttons see the new session. The profile is not refetched here, so isFocus and the
	 * other fields keep their last loaded values.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// Writes the inherited manage field, unlike initView, which uses a local.
		manage = new PropertiesManage();
		isLogin =  manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
			userid = info.getId();
		}

	}

}
