/*
 * A full-screen popup in which the user types a message to another user and sends it as an invite
 * request. The constructor inflates the layout and wires three actions: cancel, dismissal on a tap
 * above the content, and confirm. Confirm removes every space from the text, rejects an empty
 * result, and runs questionAnswers on a new thread. questionAnswers posts the request and hands
 * the outcome to handler in a Message bundle, and handler shows it as a toast and closes the
 * popup.
 */
package com.hk515.docclient.doctorgroup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.common.Encryption;
import com.hk515.docclient.R;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class AsktomePopupWindow extends PopupWindow {

	private View mMenuView;
	private Button btn_sure;
	private Button btn_cancel;
	private EditText edit;
	private TextView Txtname;
	private String userID;
	private String buserid;
	/**
	 * Sent as UserName and PassWord in the request; the constructor always overwrites these
	 * defaults with its arguments.
	 */
	private String Username = "0";
	private String Password = "0";
	private Activity context;

	public AsktomePopupWindow(Activity context, String name,
			String Userid, String buserid,String Username,String Password) {

		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.asktome, null);
		btn_sure = (Button) mMenuView.findViewById(R.id.asktome_btnsure);
		btn_cancel = (Button) mMenuView.findViewById(R.id.asktome_btncancel);
		edit = (EditText) mMenuView.findViewById(R.id.asktome_edit);
		Txtname = (TextView) mMenuView.findViewById(R.id.asktome_name);
		this.Username = Username;
		this.Password = Password;
		Txtname.setText(name);

		this.buserid = buserid;
		this.userID = Userid;

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		this.setContentView(mMenuView);
		// Filling the whole screen lets the touch listener see taps outside pop_layout.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// Focusable so the EditText can receive keyboard input.
		this.setFocusable(true);

		// Tapping above the popup layout closes the window
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Both getTop and getY are measured against mMenuView, so releasing the touch
				// above pop_layout's top edge dismisses the popup. Returning true consumes every
				// touch on the background.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Trims the text and then removes all remaining spaces, so " a b " becomes "ab"
				// and input made only of spaces is rejected as empty.
				final String qgz = edit.getText().toString().trim()
						.replaceAll(" ", "");
				if (qgz == null || qgz.equals("")) {
					Toast.makeText(context, "发送内容不能为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The network call runs off the UI thread, and its result comes back through
					// handler.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							questionAnswers(qgz);
						}
					});
					thread.start();
				}

			}
		});

	}

	/**
	 * IsSuccess starts as false and ReturnMessage starts as a network-failure text. Both keep
	 * those values when the response is null or anything throws, so the user still sees a message.
	 */
	private void questionAnswers(String String_qgz) {
		IJsonLoading jsonHelper = new JsonLoading();
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONStringer ve = new JSONStringer().object()
					.key("UserName").value(this.Username)
					.key("PassWord").value(this.Password)
					.key("UserID").value(userID)
					.key("SeekAttentionContent").value(String_qgz)
					.key("PlatformType").value(1)
					.key("OtherUserID").value(buserid)
					.endObject();
			// Only the MD5 hash of the JSON payload and the CBCString entry returned by
			// Encryption.getEncryption are sent; the plain payload never leaves the device.
			Map<String, String> mUserName = Encryption.getEncryption(ve
					.toString());
			String MD5String = Encryption.getMD5(ve.toString());
			String CBCString = mUserName.get("CBCString");
			JSONObject jObject = jsonHelper.postLoading(
					"DoctorCircleServices/SendInviteDoctors", new JSONStringer().object()
							.key("ParaHashMd5").value(MD5String).key(
									"ParaHashCBC").value(CBCString).endObject()
							.toString());
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every path, so the popup always shows a toast and dismisses once the request
		// finishes.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * popup, so handleMessage runs there and can touch views. Both branches show the server
	 * message, and the popup then closes whatever the outcome.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if(IsSuccess){
				Toast.makeText(context, ReturnMessage, Toast.LENGTH_LONG).show();
				
			} else {
				Toast.makeText(context, ReturnMessage, Toast.LENGTH_LONG)
				.show();
			}
			dismiss();
		}
	};
}
