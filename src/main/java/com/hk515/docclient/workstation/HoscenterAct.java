/*
 * Shows one medical content item as HTML in a WebView and offers comment, comment-list, collect
 * and share actions on it. getalldata runs on a worker thread and builds a JSON request. It
 * encrypts and MD5-hashes the request, posts it to one of two endpoints chosen by WHEREFROM, and
 * sends the result fields in a Message to handler. handler renders Content and keeps the Bundle,
 * which the collect/share popup reads later. Title, Url and SharePageUrl are filled by that load
 * and used later by sharing. The load runs again in onRestart.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.medicalinfo.MedicalInfo_Methods;
import com.hk515.entity.UserLogin;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class HoscenterAct extends BaseActivity {
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static HoscenterAct instance = null;
	private int medicineContentId;// ID编号
	private int WHEREFROM;
	private Button btn_pinglun;
	private Button btn_fenxiang;
	private WebView txt;
	protected PropertiesManage manage;
	private View view_pinglun;
	private PopupWindow popupWindow;
	private View view;
	private String Title;// 标题
	private String SharePageUrl;// 分享链接
	private String Url;
	private int medicineContentType;// 医学图文类型
	/**
	 * Sent as ColumnType when sharing; it stays 0 unless getalldata took the WHEREFROM == 2
	 * branch, which sets it to 1.
	 */
	private int ColumnType = 0;
	private Bundle bundle;

	private SharedPreferences mPerferences;;
	private String isconnecturl = "";

	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hos_center);
		instance = this;
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// Missing extras default to 1 here, while HosanswerAct defaults the same keys to 0.
		medicineContentId = intent.getIntExtra("medicineContentId", 1);
		WHEREFROM = intent.getIntExtra("WHEREFROM", 1);
		medicineContentType = intent.getIntExtra("MedicineContentType", 1);
		position = intent.getIntExtra("position", 1);
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		// When not logged in, username and password stay "" and userid stays "0", and the detail
		// request is sent with those values.
		if (isLogin) {
			UserLogin info = manage.GetUser();
			username = info.getLoginName();
			password = info.getPassword();
			userid = info.getId();
		}
		// 标题
		setText(R.id.topMenuTitle, "内容详细");
		setClickBackListener(R.id.btn_back);

		btn_pinglun = (Button) findViewById(R.id.btn_pinglun);
		btn_fenxiang = (Button) findViewById(R.id.btnTopMore);
		view_pinglun = findViewById(R.id.re_pinglun);
		txt = (WebView) findViewById(R.id.hoscenter_txtcontent);

		// The dialog opened here is dismissed in handler; getalldata always sends its message, so
		// the dismiss also happens after an exception.
		showLoading("提示", "正在加载中！");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				getalldata();
			}
		});
		thread.start();
		btn_pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manage = new PropertiesManage();
				isLogin = manage.IsLogin();
				if (isLogin) {
					UserLogin info = manage.GetUser();
					String isExperienceState = info.getIsExperienceState();
					// Only an experience state of "2" may comment; any other value shows the
					// pending-review message instead of opening HosanswerAct.
					if (isExperienceState.equals("2")) {
						Intent intent = new Intent(HoscenterAct.this,
								HosanswerAct.class);
						intent.putExtra("medicineContentId", medicineContentId);
						intent.putExtra("WHEREFROM", WHEREFROM);
						intent.putExtra("position", position);
						HoscenterAct.this.startActivity(intent);
					} else {
						MessShow("请稍候，您的执业资质正在审核中!");
					}
				} else {
					gotoLogin(HoscenterAct.this);
				}

			}
		});
		btn_fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);

			}
		});

		// The comment area opens HospinglunAct with the same id, WHEREFROM and position extras as
		// the comment button.
		view_pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HoscenterAct.this,
						HospinglunAct.class);
				intent.putExtra("medicineContentId", medicineContentId);
				intent.putExtra("WHEREFROM", WHEREFROM);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

	}

	/**
	 * 发送分享
	 */
	public Boolean putmsge() {
		// Records a share with the server before the share chooser opens. It does network work, so
		// it is called from a worker thread. The plaintext parameters are encrypted, and the
		// request body holds only the "CBCString" result and the MD5 of the same plaintext. It
		// returns true only when a response arrives with IsSuccess true; a null response or any
		// exception gives false.
		try {
			// 加参
			JSONStringer paraString = new JSONStringer().object()
					.key("UserName").value(username)// 用户名称
					.key("PassWord").value(password)// 密码
					.key("ChannelType").value(2)// 渠道类型
					.key("ColumnType").value(ColumnType)// 文章类型
					.key("ContentId").value(medicineContentId)// 文章编号
					.key("UserId").value(userid)// 用户编号
					.key("PlatformType").value(1)// 平台类型
					.key("PageUrl").value(Url)// 分享页面地址

					.endObject();

			Map<String, String> map = Encryption.getEncryption(paraString.toString());
			// 得到md5并转十六进制
			String md5 = Encryption.getMD5(paraString.toString());
			// 得到加密加密结果
			String ParaHashCBC = map.get("CBCString");

			JSONStringer pj = new JSONStringer().object()
					.key("ParaHashMd5").value(md5).key("ParaHashCBC")
					.value(ParaHashCBC).endObject();
			// 返回给服务端
			JSONObject json = jsonHelper.postLoading(
					getResource(R.string.ADD_SHARE),
					pj.toString());
			if (json != null) {
				Boolean issucc = json.getBoolean("IsSuccess");
				if (issucc) {
					return true;
				}

			}

		} catch (Exception ex) {

		}
		return false;

	}

	private String username = "";
	private String password = "";
	private String userid = "0";

	final String mimeType = "text/html";
	final String encoding = "UTF-8";

	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there and may change views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			bundle = msg.getData();
			// arg1 401 is the marker getalldata sets when there was no response or IsSuccess was
			// false.
			if (msg.arg1 == 401) {

				MessShow("获取失败，请检测你的网络！");
			} else {
				// Content is wrapped in a full HTML page that declares UTF-8, so non-ASCII text
				// renders correctly.
				txt.loadDataWithBaseURL(
						null,
						"<html><head><meta http-equiv='Content-Type' content='text/html;charset=UTF-8'></head><body>"
								+ bundle.getString("Content") + "</body></html>",
						mimeType, encoding, null);

			}

		};
	};

	/**
	 * Runs on a worker thread. WHEREFROM 2 asks GetMedicineImageDetail with PageIndex 1 and sets
	 * ColumnType to 1; any other value asks GetMedicineContentDetail with medicineContentType.
	 * Both send the same encrypted envelope as putmsge.
	 */
	public void getalldata() {
		Bundle b = new Bundle();
		Message msg = handler.obtainMessage();
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			JSONObject job;
			if (WHEREFROM == 2) {
				ColumnType = 1;
				// 加参
				JSONStringer paraString = new JSONStringer().object()
						.key("Username").value(username)// 用户名称
						.key("Password").value(password)// 用户密码
						.key("ContentId").value(medicineContentId)// 内容编号
						.key("PlatformType").value(1)// 平台类型
						.key("PageIndex").value(1)// 页码

						.endObject();
				Map<String, String> map = Encryption.getEncryption(paraString.toString());
				// 得到md5并转十六进制
				String md5 = Encryption.getMD5(paraString.toString());
				// 得到加密加密结果
				String ParaHashCBC = map.get("CBCString");

				JSONStringer vs = new JSONStringer().object()
						.key("ParaHashCBC").value(ParaHashCBC).key("ParaHashMd5")
						.value(md5).endObject();
				// 返回给服务端
				job = jsonHelper.postLoading(
						"MedicineCommunityServices/GetMedicineImageDetail",
						vs.toString());

			} else {

				JSONStringer paraString = new JSONStringer().object()
						.key("Username").value(username)// 用户名称
						.key("Password").value(password)// 用户密码
						.key("MedicineContentType").value(medicineContentType)// 文章类型
						.key("PlatformType").value(1)// 平台类型
						.key("ContentId").value(medicineContentId)// 内容编号

						.endObject();
				Map<String, String> map = Encryption.getEncryption(paraString.toString());
				// 得到md5并转十六进制
				String md5 = Encryption.getMD5(paraString.toString());
				// 得到加密加密结果
				String ParaHashCBC = map.get("CBCString");

				JSONStringer vs = new JSONStringer().object()
						.key("ParaHashCBC").value(ParaHashCBC).key("ParaHashMd5")
						.value(md5).endObject();
				// 返回给服务端
				job = jsonHelper.postLoading(
						"MedicineCommunityServices/GetMedicineContentDetail",
						vs.toString());
			}
			// On success the fields go into the message Bundle. Title, Url and SharePageUrl are
			// also stored directly in fields for the share action. A missing response or a false
			// IsSuccess sets arg1 to 401.
			if (job != null) {
				boolean b_Issuccess = job.getBoolean("IsSuccess");
				if (b_Issuccess) {
					JSONObject jsonArray = job.getJSONObject("ReturnData");
					b.putString("MedicineContentId",
							jsonArray.getString("MedicineContentId"));// 内容编号
					b.putString("Title", jsonArray.getString("Title"));// 标题
					b.putString("CommentCount",
							jsonArray.getString("CommentCount"));// 评论数
					b.putString("CeateDate", jsonArray.getString("CeateDate"));// 创建时间
					b.putString("Content", jsonArray.getString("Content"));// 内容
					b.putString("ContentPicPath", jsonArray.getString("ContentPicPath"));// 内容图片地址
					b.putString("IsCollection", jsonArray.getString("IsCollection"));// 是否收藏
																						// 0为否
					Title = jsonArray.getString("Title");// 标题
					Url = jsonArray.getString("SharePageUrl");
					SharePageUrl = GetPucUrl(jsonArray.getString("SharePageUrl"));
					msg.setData(b);

				} else {
					msg.arg1 = 401;
				}
			} else {
				msg.arg1 = 401;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Sent on every path, including after an exception; arg1 is then 0 and the Bundle has no
		// fields.
		msg.sendToTarget();
	}

	/**
	 * Returning to this screen from another activity, such as the comment screen, reloads the item
	 * so its data is current.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getalldata();

			}
		});
		thread.start();
	}

	// 弹出窗口
	private void showWindow(View parent) {
		// The menu shows and uses the loaded content: while there is none (not yet come, or the
		// load failed) the tap shows the load's failure message and opens nothing.
		if (bundle == null || bundle.get("IsCollection") == null) {
			MessShow("获取失败，请检测你的网络！");
			return;
		}
		// 一个自定义的布局，作为显示的内容
		if (popupWindow == null) {

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.collection_top_pulldown, null);

			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView txtcollection = (TextView) view
					.findViewById(R.id.txtcollection);
			TextView txtshare = (TextView) view.findViewById(R.id.txtshare);

			txtshare.setVisibility(View.VISIBLE);
			// 判断收藏与否
			int connection = Integer.parseInt(bundle.get("IsCollection")
					.toString());

			if (connection == 0) {
				txtcollection.setText("收藏");
			} else {
				txtcollection.setText("取消收藏");
			}

			txtcollection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int medicid = Integer.parseInt(bundle.get(
							"MedicineContentId").toString());
					// 从配置文件中得到用户的登录信息
					manage = new PropertiesManage();
					isLogin = manage.IsLogin();
					if (isLogin) {
						UserLogin info = manage.GetUser();
						username = info.getLoginName();
						password = info.getPassword();
						userid = info.getId();
						String isExperienceState = info.getIsExperienceState();
						if (isExperienceState.equals("2")) {
							// The current label decides the action: "收藏" sends action code 1 and,
							// on success, flips the label to "取消收藏"; the other label sends code 2.
							if (txtcollection.getText().equals("收藏")) {
								// 收藏
								Boolean isreturn = MedicalInfo_Methods
										.Collection(username, password, 1, 2,
												medicineContentType, medicid,
												Title, userid, isconnecturl);
								if (isreturn) {
									txtcollection.setText("取消收藏");
									MessShow("收藏成功！");
								} else {
									MessShow("收藏失败，请稍候再试！");
								}
							} else {
								// 取消收藏
								Boolean isreturn = MedicalInfo_Methods
										.Collection(username, password, 2, 2,
												medicineContentType, medicid,
												Title, userid, isconnecturl);

								// The "collect" preference is written on each uncollect attempt,
								// before the result is checked.
								mPerferences = getSharedPreferences("doc_reader",
										MODE_PRIVATE);
								mPerferences.edit().putString("collect", "collect").commit();
								if (isreturn) {
									txtcollection.setText("收藏");
									MessShow("取消收藏成功！");
								} else {
									MessShow("取消收藏失败，请稍候再试！");
								}
							}
						} else {
							MessShow("请稍候，您的执业资质正在审核中!");
						}

					} else {
						gotoLogin(HoscenterAct.this);
					}

					// Dismissed after every tap, whether the action succeeded, failed or
					// redirected to login.
					popupWindow.dismiss();
				}
			});

			txtshare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					new Thread(new Runnable() {

						@Override
						public void run() {
							// putmsge runs on this worker thread; the result is handled on the
							// main thread through handler.post, where the chooser can be started.
							final Boolean result = putmsge();
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (result) {
										// 分享
										String msg = "分享医生预约:" + Title + " "
												+ SharePageUrl;

										Intent mail = new Intent(android.content.Intent.ACTION_SEND);
										mail.setType("text/plain");
										mail.putExtra(android.content.Intent.EXTRA_SUBJECT,
												"Share");
										mail.putExtra(android.content.Intent.EXTRA_TEXT, msg);
										mail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										HoscenterAct.this.startActivity(Intent
												.createChooser(mail, HoscenterAct.this.getTitle()));

									} else {
										MessShow("获取分享信息失败，请稍候再试！");
									}

									// Dismissed after both outcomes, once the share result has
									// arrived.
									popupWindow.dismiss();
								}
							});
						}
					}).start();
				}
			});

		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The popup gets a transparent background drawable, so touches outside it and the back key
		// close it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		// 点击其他地方消失
		popupWindow.showAsDropDown(parent, 0, 0);
	}
}
