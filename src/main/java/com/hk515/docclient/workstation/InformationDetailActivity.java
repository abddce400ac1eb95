/*
 * Shows one professional-information article loaded from a server, lets a logged-in user whose
 * status is "2" earn its points by answering questions, and offers collect and share actions from
 * a dropdown. onCreate and onRestart each start a worker thread that runs getInformation, which
 * fills shared fields (item, IsSuccess, ReturnMessage, Title, SharePageUrl, Url). The worker then
 * posts runnable r to the main thread to update the buttons and WebView. The score button loads
 * the question list on a thread in the same way, and the worker posts rr to open the question
 * popup. Every request builds a parameter JSON and sends that JSON's CBC string together with its
 * MD5.
 */
package com.hk515.docclient.workstation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.medicalinfo.MedicalInfo_Methods;
import com.hk515.entity.Information;
import com.hk515.entity.InformationAnswer;
import com.hk515.entity.InformationQuestion;
import com.hk515.entity.UserLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 资讯详细
 * 
 */
public class InformationDetailActivity extends BaseActivity {

	private Button btn_score, btn_fengxiang;
	private WebView wv_content;
	/**
	 * Both come from the intent extras and default to 0; only type 2 shows the score button.
	 */
	private int ProfessionalPrideID, ProfessionalPrideType;
	/**
	 * Set by getInformation and reused as the collect title and in the share text.
	 */
	private String Title;

		/**
		 * 用户ID
		 */
		private String UserID = "0";
		/**
		 * 是否成功
		 */
		private boolean IsSuccess = false;
		/**
		 * 返回信息
		 */
		private String ReturnMessage = "您的网络不太给力，请稍候再试！";

		/**
		 * 资讯信息
		 */
		private Information item = null;

		/**
		 * Recreated on the main thread before each load, so r, posted from the worker, runs on the
		 * UI thread.
		 */
		private Handler handler;
		/**
		 * Created on the main thread by the score click, so rr, posted by the question-loading
		 * thread, runs on the UI thread.
		 */
		private Handler h;
		/**
		 * Runs after getInformation has finished, because the post is the worker's last step, so
		 * item and IsSuccess are already written.
		 */
		private Runnable r = new Runnable() {

			@Override
			public void run() {
				pdDialog.dismiss();
				if (item != null && IsSuccess) {
					btn_fengxiang.setVisibility(View.VISIBLE);
					// Example: with type 2, Integral 5 and IsObtainState 0 the label becomes
					// "获取5积分"; once obtained, the background changes and the label says points
					// were already obtained.
					if (ProfessionalPrideType != 2) {
						btn_score.setVisibility(View.GONE);
					} else {
						btn_score.setVisibility(View.VISIBLE);
						Score=String.valueOf(item.getIntegral());
						if (!item.isGetScore()) {
							btn_score.setText("获取"+Score+"积分");
						} else if (item.isGetScore()) {
							btn_score.setBackgroundResource(R.drawable.button2);
							btn_score.setText("已获取积分");
						}
					}
					// The article body is wrapped in a minimal HTML document with a UTF-8 meta tag
					// and loaded with no base URL.
					wv_content.loadDataWithBaseURL(null,
							"<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'></head><body>"
									+ item.getContent() + "</body></html>",
							"text/html", "utf-8", null);
				} else {
					// ReturnMessage is either the default network message or the server's
					// non-empty message.
					btn_fengxiang.setVisibility(View.GONE);
					MessShow(ReturnMessage);
				}
			}
		};
		/**
		 * 问题弹出框
		 */
		private InformationQuestionActivity menuWindow;
		/**
		 * 问题列表
		 */
		private List<InformationQuestion> question;
		/**
		 * Started only from the score click, which has already read item, so
		 * item.getQuestionType() here follows a successful article load.
		 */
		private Runnable rr = new Runnable() {

			@Override
			public void run() {
				pdDialog.dismiss();
				// getQuestionList always returns a list, so an empty list (request failed or no
				// questions) shows a message instead of the popup.
				if (question != null && !"".equals(question) && question.size() > 0) {
					menuWindow = new InformationQuestionActivity(
							InformationDetailActivity.this,
							question,Score,UserID,
							ProfessionalPrideID,
							ProfessionalPrideID,ProfessionalPrideType,item.getQuestionType(),username,password);
					// The popup is anchored to the score button.
					menuWindow.showAtLocation(btn_score,
							Gravity.CENTER_VERTICAL, 0, 0);
				} else {
					MessShow("没有提问列表！");
				}
			}
		};
		/**
		 * 积分
		 */
		private String Score;
		/**
		 * 是否登陆
		 */
		private boolean loginstate = false;
		/**
		 * Empty unless logged in; sent by getInformation and putmsge, and refreshed by the collect
		 * click.
		 */
		private String username = "", password = "";
		
		/**
		 * The server's share URL passed through GetPucUrl, used in the share text, while Url keeps
		 * the raw value sent as PageUrl.
		 */
		private String SharePageUrl;
		private String Url;
		/**
		 * Never assigned in this class, so Collection always receives an empty string.
		 */
		private String isconnecturl = "";
		/**
		 * Built once on the first showWindow call and reused afterwards.
		 */
		private PopupWindow popupWindow;
		private View view;
		/**
		 * Written only when the user removes the article from the collection.
		 */
		private SharedPreferences mPerferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_detail);
		// Must run before the thread starts, because getInformation reads the IDs and login fields
		// set here.
		initControll();
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				item = getInformation();
				handler.post(r);
			}
		}.start();
		initClick();
	}
	
	@Override
	protected void onRestart() {
		// Reloads the article each time the activity returns to the foreground, so the points and
		// collect state are refreshed.
		super.onRestart();
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				item = getInformation();
				handler.post(r);
			}
		}.start();
	}

	private void initControll() {
		setText(R.id.topMenuTitle, "资讯详细");
		setClickBackListener(R.id.btn_back);
		Intent intent = getIntent();
		ProfessionalPrideID = intent.getIntExtra("ProfessionalPrideID", 0);
		ProfessionalPrideType = intent.getIntExtra("ProfessionalPrideType", 0);
		// isLogin and info are inherited; here they fill in the user ID and credentials sent with
		// the detail request.
		if(isLogin){
			loginstate=true;
			UserID=info.getId();
			username=info.getLoginName();
			password=info.getPassword();
		}
		btn_score = (Button) findViewById(R.id.btn_score);
		wv_content = (WebView) findViewById(R.id.wv_content);
		btn_fengxiang= (Button) findViewById(R.id.btnTopMore);
	}

	private void initClick() {
		btn_score.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is read again at click time rather than reusing the state captured at
				// startup.
				manage = new PropertiesManage();
				isLogin = manage.IsLogin();
				if(isLogin){
					UserLogin info = manage.GetUser();
					// Only status "2" may earn points; any other value shows the pending-review
					// message.
					if (info.getIsExperienceState().equals("2")){
						// If the points are already obtained, the click does nothing.
						if (!item.isGetScore()) {
							// Btnflag from the server marks the article as past its validity
							// window.
							if (item.isTimeOut()) {
								MessShow("已超过7天有效期，不能获取本次积分");
							} else {
								h = new Handler();
								showLoading("提示", "正在获取问题请稍候！");
								new Thread() {
									public void run() {
										super.run();
										question = getQuestionList(ProfessionalPrideID);
										h.post(rr);
									}
								}.start();
							}
						}
					}else {
						MessShow("请稍候，您的执业资质正在审核中!");
					}
				}else{
					gotoLogin(InformationDetailActivity.this);
				}
			}
		});
		
		btn_fengxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		}); 
	}


	/**
	 * 资讯内容
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private Information getInformation() {
		// Always returns a new, non-null Information; on failure it stays empty and IsSuccess is
		// false, which is why r checks IsSuccess as well.
		Information item = new Information();
		// Reset first so a success from an earlier load is not reused.
		IsSuccess = false;
		try {
			JSONStringer jsonParams = new JSONStringer().object()
					.key("UserName").value(username).key("PassWord")
					.value(password)
					.key("ProfessionalPrideID").value(ProfessionalPrideID)
					.key("PridedType").value(ProfessionalPrideType)
					.key("IsLogin").value(loginstate)
					.key("UserID").value(UserID)
					.key("PlatformType").value(1)
					.endObject();
			// The same JSON text is both encrypted and hashed, so the server receives two forms of
			// one payload.
			Map<String, String> encryptedMap = Encryption
					.getEncryption(jsonParams.toString());
			String MD5String = Encryption.getMD5(jsonParams.toString());
			String CBCString = encryptedMap.get("CBCString");
			JSONStringer requestJson = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString).key("ParaHashMd5")
					.value(MD5String).endObject();
			JSONObject res = jsonHelper.postLoading(
					"ProfessionalPrideServices/GetProfessionalPrideDetail",
					requestJson.toString());
			// ReturnMessage is overwritten only by a non-empty server message; otherwise the
			// default text remains.
			if (!"".equals(res) && res != null) {
				IsSuccess = res.getBoolean("IsSuccess");
				String rm = res.getString("ReturnMessage");
				if (rm != null && !"".equals(rm)) {
					ReturnMessage = rm;
				}
			}
			// A missing key throws JSONException, which sets IsSuccess to false and leaves item
			// partly filled.
			if (IsSuccess) {
				JSONObject obj = res.getJSONObject("ReturnData");
				item.setContent(obj.getString("Content"));
				item.setCreateDate(obj.getString("CreateDate"));
				item.setId(obj.getInt("Id"));
				item.setIntegral(obj.getInt("Integral"));
				item.setMinPic(obj.getString("MinPic"));
				item.setPridedType(obj.getInt("PridedType"));
				item.setState(obj.getBoolean("State"));
				item.setTitle(obj.getString("Title"));
				// IsObtainState 1 means the points are already obtained; any non-zero IsCollection
				// means the article is collected.
				item.setGetScore(obj.getInt("IsObtainState") == 1);
				item.setQuestionType(obj.getInt("IsQuestionType"));
				item.setTimeOut(obj.getBoolean("Btnflag"));
				item.setShareUrl(obj.getString("SharePageUrl"));
				item.setMaxPic(obj.getString("MaxPic"));
				item.setCollection(obj.getInt("IsCollection") != 0);
				Title=obj.getString("Title");
				SharePageUrl=GetPucUrl(obj.getString("SharePageUrl"));
				Url=obj.getString("SharePageUrl");
			}
		} catch (JSONException e) {
			IsSuccess = false;
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * 获取问题列表
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private List<InformationQuestion> getQuestionList(int ProfessionalPrideID) {
		// Returned in every path, so callers never receive null.
		List<InformationQuestion> list = new ArrayList<InformationQuestion>();
		try {
			boolean isSuccess = false;
			JSONStringer jsonParams = new JSONStringer().object()
					.key("ProfessionalPrideID").value(ProfessionalPrideID)
					.key("PlatformType").value(1).endObject();
			Map<String, String> encryptedMap = Encryption
					.getEncryption(jsonParams.toString());
			String MD5String = Encryption.getMD5(jsonParams.toString());
			String CBCString = encryptedMap.get("CBCString");
			JSONStringer requestJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"ProfessionalPrideServices/GetQuestionsAndAnswerList",
					requestJson.toString());			
			if (jObject != null && !"".equals(jObject)) {
				isSuccess = jObject.getBoolean("IsSuccess");
			}
			if (isSuccess) {
				JSONArray array = jObject.getJSONArray("ReturnData");
				int arrayLength=array.length();
				if(arrayLength>0){
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						InformationQuestion question = new InformationQuestion();
						question.setBusinessInfoID(obj
								.getInt("BusinessInfoID"));
						question.setId(obj.getInt("Id"));
						question.setQuestionsContent(obj
								.getString("QuestionsContent"));
						List<InformationAnswer> answerList=new ArrayList<InformationAnswer>();
						JSONArray Aarray = obj.getJSONArray("AnswerInfo");
						int AarryLength=Aarray.length();
						// When AnswerInfo is empty, the question keeps whatever answer list
						// Information's default gives, because the setter is not called.
						if(AarryLength>0){
							for (int j = 0; j < Aarray.length(); j++) {
								JSONObject Aobj = Aarray.getJSONObject(j);
								InformationAnswer answer = new InformationAnswer();
								answer.setAnswerID(Aobj.getInt("AnswerID"));
								answer.setAnswer(Aobj.getString("AnswerInfo"));
								answer.setbIQuestionID(Aobj.getInt("BIQuestionID"));
								answerList.add(answer);
							}
							question.setInformationAnswerInfo(answerList);
						}
						list.add(question);
					}
					return list;
				}
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		return list;
	}
	
	/**
	 * Records a share on the server synchronously on the caller's thread; returns true only when
	 * the response has IsSuccess true, and any exception yields false.
	 */
	public Boolean putmsge() {

		boolean IsSuccess = false;
		try {
			JSONStringer jsonParams = new JSONStringer().object()
					.key("UserName").value(username).key("PassWord")
					.value(password).key("ChannelType").value(1)
					.key("ColumnType").value(0).key("ContentId")
					.value(ProfessionalPrideID).key("UserId").value(UserID)
					.key("PlatformType").value(1).key("PageUrl")
					.value(Url).endObject();
			Map<String, String> encryptedMap = Encryption
					.getEncryption(jsonParams.toString());
			String MD5String = Encryption.getMD5(jsonParams.toString());
			String CBCString = encryptedMap.get("CBCString");
			JSONStringer requestJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject res = jsonHelper.postLoading(getResource(R.string.ADD_SHARE),
					requestJson.toString());
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
					if(IsSuccess)
					{
						return true;
					}
			}
		} catch (Exception e) {

		}
		return IsSuccess;
	}
	/**
	 * 收藏/分享
	 * 
	 * @param parent
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.collection_top_pulldown,
					null);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			final TextView txtcollection = (TextView) view
					.findViewById(R.id.txtcollection);
			final TextView txtshare = (TextView) view
					.findViewById(R.id.txtshare);
			txtshare.setVisibility(View.VISIBLE);
			// The label is chosen from item only when the window is first built; later changes
			// come from the click handler rewriting the text.
			int connection = item.isCollection() ? 1 : 0;
			if (connection == 0) {
				txtcollection.setText("收藏");
			} else {
				txtcollection.setText("取消收藏");
			}
			txtcollection.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int medicid=(int) item.getId();
					Boolean result;
					manage = new PropertiesManage();
					isLogin = manage.IsLogin();
					if(isLogin){
						UserLogin info = manage.GetUser();
						username=info.getLoginName();
						password=info.getPassword();
						String userid = info.getId();
						if (info.getIsExperienceState().equals("2")){
							// The action follows the current label text: "收藏" sends action 1 to
							// add the article, any other label sends action 2 to remove it.
							if (txtcollection.getText().equals("收藏")) {
								result=MedicalInfo_Methods.Collection(username, password,1,1,item.getPridedType(), medicid, Title,userid,isconnecturl);
								if (result) {
									txtcollection.setText("取消收藏");
									MessShow("收藏成功！");
								} else {
									MessShow("收藏失败，请稍候再试！");
								}
							} else {
								result=MedicalInfo_Methods.Collection(username, password,2,1,item.getPridedType(), medicid, Title,userid,isconnecturl);
								// The "collect" flag is written on every removal attempt, whether
								// or not it succeeded.
								mPerferences = getSharedPreferences("doc_reader", Context.MODE_PRIVATE);
								mPerferences.edit().putString("collect", "collect").commit();
								if (result) {
									txtcollection.setText("收藏");
									MessShow("取消收藏成功！");
								} else {
									MessShow("取消收藏失败，请稍候再试！");
								}
							}
						}else {
							MessShow("请稍候，您的执业资质正在审核中!");
						}
					}else{
						gotoLogin(InformationDetailActivity.this);
					}
					// The dropdown closes after every outcome, including the login redirect.
					popupWindow.dismiss();
				}
			});
			
			txtshare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The system share chooser opens only after the server has recorded the share.
					if (putmsge()) {
						String share = "分享医生预约:" + Title + " "
								+ SharePageUrl;
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
						intent.putExtra(Intent.EXTRA_TEXT, share);
						// NEW_TASK is set on the share intent before it is wrapped in the chooser.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent, getTitle()));
					} else {
						MessShow("获取分享信息失败，请检测你的网络！");
					}
				}
			});
		}
		// Applied on every show; the transparent background lets outside touches dismiss the
		// window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.showAsDropDown(parent, 0, 0);
	}
}
