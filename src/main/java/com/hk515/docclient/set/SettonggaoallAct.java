/*
 * Shows one notice's title, send time and content, all taken from Intent extras set by the list
 * screen, and offers a delete button. Delete runs on a worker thread, posts the same encrypted
 * request format as the list screen, and returns the result to handler, which closes the screen on
 * success.
 */
package com.hk515.docclient.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SettonggaoallAct extends BaseActivity {
  private Button btndelete;
  private int NoticeID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_tonggao_all);
		
		initView();
	}

	public void initView() {
		setText(R.id.btn_back, "返回");
	    setText(R.id.topMenuTitle, "通告详细");
	    // Hides the top-right button, which this screen does not use.
	    setnotsee(R.id.btnTopMore);
	    setClickBackListener(R.id.btn_back);
		Intent intent = this.getIntent();
                setText(R.id.tonggao_allname,intent.getStringExtra("NoticeName"));
		setText(R.id.tonggao_alltime,intent.getStringExtra("SendTime"));
		setText(R.id.tonggao_allcontent,intent.getStringExtra("Content"));
		// Falls back to 1 when the extra is missing. The list screen always sets NoticeID.
		NoticeID = intent.getIntExtra("NoticeID", 1);
		btndelete = (Button) findViewById(R.id.btntg_delete);
		btndelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示加载中
				showLoading("提示", "正在删除请稍候！");
				// 开始一个后台操作
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						deleteData();
					}
				});
				thread.start();
			}
		});
		
	}
	// 删除通知
		public void deleteData() {
			
			// handler is a field initializer, so it exists before any click can reach this method.
			Message msg = handler.obtainMessage();
			boolean IsSuccess = false;
			String ReturnMessage = "您的网络不太给力，请稍候再试！";
			try {

				JSONStringer josonPara = new JSONStringer().object()
						.key("UserName").value(info.getLoginName())
						.key("PassWord").value(info.getPassword())
						.key("PlatformType").value(1).key("NoticeID")
						.value(NoticeID).key("DeleteNoticeType").value(1)
						.endObject();
				Map<String, String> map = Encryption.getEncryption(josonPara
						.toString());
				// 获取摘要，用于服务器验证客户端。
				String MD5String = Encryption.getMD5(josonPara.toString());

				// 获取加密串
				String CBCString = map.get("CBCString");
				// 对加密串和摘要重新进行JSON封装
				JSONStringer josonParaNew = new JSONStringer().object()
						.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
						.value(CBCString).endObject();

				JSONObject json = jsonHelper
						.postLoading(
								"SetupManagementServices/DeleteNoticeInfoByUserID",
								josonParaNew.toString());
				// 判断返回值是否为空
				if (json != null && !"".equals(json)) {
					// Any non-null response supplies both fields, so the server's failure text is
					// shown. The network default is used only for a null response or an exception.
					IsSuccess = json.getBoolean("IsSuccess");

					ReturnMessage = json.getString("ReturnMessage");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Bundle b = new Bundle();
			b.putBoolean("IsSuccess", IsSuccess);
			b.putString("ReturnMessage", ReturnMessage);
			msg.setData(b);
			msg.sendToTarget();
		}

		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				pdDialog.dismiss();
				Bundle b = msg.getData();
				boolean IsSuccess = b.getBoolean("IsSuccess");
				String ReturnMessage = b.getString("ReturnMessage");

				if (IsSuccess) {

					MessShow(ReturnMessage);
					// Returns to the list screen, whose onRestart reloads page 1 and so reflects
					// the deletion.
					finish();
				} else {
					MessShow(ReturnMessage);
				}
			}

		};

	}
