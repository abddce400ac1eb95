/*
 * Shows the signed-in user's score totals and level, and opens detail screens for score sources,
 * business score, level, bank and rule text. initView starts a worker thread that runs getdata,
 * then wires the click targets. getdata posts encrypted credentials to GetScoreManager, packs the
 * results into a Bundle and sends it to handler, which updates the views on the main thread. The
 * score fields are written by the worker and read both by handler and by the click listeners.
 */
package com.hk515.docclient.set;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.UserLogin;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SetjifenAct extends BaseActivity {

	private TextView txt_pingtai;
	private ImageView image_dengji;
	private View view_jifen;
	private View view_dengji;
	private View view_shangye;
	/**
	 * These fields stay null until a successful load; the level and rules listeners pass them on
	 * as they are at the time of the tap.
	 */
	private String ScoreLevel;
	private String ScoreSum;
	private String LevelDcr;
	private String Face;
	private String Directions;
	private ShowPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_jifen);

		initView();
	}

	public void initView() {
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, "积分管理");
		setnotsee(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		showLoading("提示", "正在加载中！");

		// The worker starts before the views below are looked up; handler only runs on the main
		// thread after initView returns, so image_dengji is assigned by then.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				getdata();
			}
		});
		thread.start();
		view_jifen = findViewById(R.id.table_reone);
		view_dengji = findViewById(R.id.table_retwo);
		view_shangye = findViewById(R.id.table_rethree);
		txt_pingtai = (TextView) findViewById(R.id.jifin_pintai);
		txt_pingtai.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 文本加下划线
		image_dengji = (ImageView) findViewById(R.id.jifen_imagetwo);
		view_jifen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetjifenAct.this,
						SetjifenlaiyuanAct.class);
				intent.putExtra("where", "jifen");
				startActivity(intent);
			}
		});
		view_shangye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetjifenAct.this,
						SetjifenlaiyuanAct.class);
				intent.putExtra("where", "shangye");
				startActivity(intent);
			}
		});
		view_dengji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the loaded face, level description and score sum to the level detail
				// screen.
				Intent intent = new Intent(SetjifenAct.this,
						SetjifendengjiAct.class);
				intent.putExtra("Face", Face);
				intent.putExtra("LevelDcr", LevelDcr);
				intent.putExtra("ScoreSum", ScoreSum);
				startActivity(intent);
			}
		});

		txt_pingtai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the rule text from the last successful load in a popup centred vertically
				// on the link.
				menuWindow = new ShowPopupWindow(SetjifenAct.this,"积分规则说明",
						Directions);
				menuWindow.showAtLocation(txt_pingtai, Gravity.CENTER_VERTICAL, 0, 0);
			}
		});
		setClickGoTo(R.id.btn_yinhang, SetjifenbankAct.class);
	}

	public void getdata() {
		// The result defaults to failure with the network message; only a parsed server reply
		// changes it.
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		PropertiesManage manage = new PropertiesManage();
		UserLogin info = manage.GetUser();
		Bundle bundle = new Bundle();
		// obtainMessage targets handler, which was created with the activity on the main thread,
		// so sendToTarget delivers there.
		Message message = handler.obtainMessage();
		try {
			// 拼接用户名和密码
			JSONStringer myData = new JSONStringer().object()
					.key("UserName").value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.endObject();
			// 把拼接好的用户名和密码加密
			Map<String, String> mUserName = Encryption.getEncryption(myData
					.toString());
			String MD5String = Encryption.getMD5(myData.toString());// md5
			String CBCString = mUserName.get("CBCString");// cbc
			// 把数据和加密数据组装
			JSONStringer mData = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			// 连接服务器
			JSONObject jObject = jsonHelper.postLoading(
					"SetupManagementServices/GetScoreManager",
					mData.toString());
			// Any non-null response replaces the default message with the server's ReturnMessage.
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
			if (IsSuccess) {
				// A missing key here throws and falls into the catch block, which reports failure.
				JSONObject job = jObject.getJSONObject("ReturnData");
				bundle.putString("Face", job.getString("Face"));
				bundle.putString("BusinessSunScore",
						job.getString("BusinessSunScore"));
				bundle.putString("ScoreSum", job.getString("ScoreSum"));
				bundle.putString("ScoreLevel", job.getString("ScoreLevel"));
				bundle.putString("LevelDcr", job.getString("LevelDcr"));
				bundle.putString("Directions", job.getString("Directions"));
				bundle.putString("BusinessDirections",
						job.getString("BusinessDirections"));

				// Copied into fields for handler's level image and for the click listeners.
				ScoreLevel = job.getString("ScoreLevel");
				ScoreSum = job.getString("ScoreSum");
				LevelDcr = job.getString("LevelDcr");
				Face = job.getString("Face");
				Directions = job.getString("Directions");
			}
		} catch (Exception e) {
			e.printStackTrace();
			IsSuccess = false;
			ReturnMessage = "您的网络不太给力，请稍候再试！";
		}
		// Whether the request succeeds or throws, this path ends by sending exactly one message.
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		message.setData(bundle);
		message.sendToTarget();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the loading dialog opened in initView before showing either the result or the
			// error.
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				setText(R.id.jifen_one, bundle.getString("ScoreSum"));
				setText(R.id.ttextone, bundle.getString("LevelDcr"));
				setText(R.id.jifen_two, bundle.getString("BusinessSunScore"));

				// Level "2" maps to jifen2, "1" to jifen1, and any other value to jifen3.
				if (ScoreLevel.equals("2")) {
					image_dengji.setImageResource(R.drawable.jifen2);
				}else if (ScoreLevel.equals("1")) {
					image_dengji.setImageResource(R.drawable.jifen1);
				}else {
					image_dengji.setImageResource(R.drawable.jifen3);
				}
			} else {
				MessShow(ReturnMessage);
			}
		};
	};

}
