/*
 * Lets a doctor view the stored qualification certificate picture, replace it with a camera shot
 * or gallery pick that is cropped, and upload it. The cropped picture lands in photoUri, and
 * onActivityResult decodes it into photo. The confirm button then runs sentdata on a worker thread
 * and posts runnable back to the main thread. On upload success runnable starts loginRegister on
 * another thread to log in again with stored credentials, and handler_login finishes the activity
 * once that login succeeds. The mflags field gates the whole chain so only one upload runs at a
 * time.
 */
package com.hk515.docclient.set;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hk515.utils.ImageUtils;
import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.common.SelectPicPopupWindow;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.patientservice.PatientServiceMaxImageActivity;
import com.hk515.docclient.user.UserUploadingIMGActivity;
import com.hk515.entity.UserLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SetsetQualificationAct extends BaseActivity {
	private ProgressDialog pdDialog;
	private Button btn_getpic;// 获取图片
	private ImageView imag_pic, imag_renzheng;// 资格认证图片
	private Button btn_sure;// 确定
	private Button btn_back;
	private Handler handler;
	private String PicPath;// 网络获取的图片path
	private String SourceStream = null;

	@Override
	public void showLoading(String title, String Content) {
		pdDialog = new ProgressDialog(this);
		pdDialog.setTitle(title);
		pdDialog.setMessage(Content);
		pdDialog.setIndeterminate(true);
		pdDialog.setCancelable(true);
		pdDialog.setCanceledOnTouchOutside(false);
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling while an upload is pending removes the queued result runnable if it
				// has not run yet, and sets mflags back to 0 so the confirm button works again.
				if (mflags == 1) {
					handler.removeCallbacks(runnable);
					mflags = 0;
				}
			}
		});
		pdDialog.show();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.set_qualification);
		initControll();

		// imageUri is the fixed camera output file; photoUri gets a timestamped name each time the
		// activity is created and receives the cropped picture that is later decoded and uploaded.
		imageUri = Uri.parse("file:///sdcard/imagePhoto.jpg");
		photoUri = Uri.parse("file:///sdcard/" + getPhotoFileName());

	}

	private void initControll() {
		handler = new Handler();
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, "执业医师资格认证");
		setText(R.id.btnTopMore, "确定");
		btn_getpic = (Button) findViewById(R.id.btn_uploading);
		imag_pic = (ImageView) findViewById(R.id.img_certification);
		imag_renzheng = (ImageView) findViewById(R.id.txt_tip);

		btn_sure = (Button) findViewById(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);

		// PicPath is read from the inherited info before info is reloaded from PropertiesManage
		// below, so the remote picture comes from the user object already held.
		PicPath = info.getQualificationPic();
		if (PicPath != null && !PicPath.equals("")) {
			ImageLoader.getInstance().displayImage(PicPath, imag_pic,
					getOptionsZZ());
		} else {
			imag_pic.setBackgroundResource(R.drawable.pic_zj);
		}
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
			// The tip image is shown only when the stored experience state is exactly "2".
			if (info.getIsExperienceState().equals("2")) {
				imag_renzheng.setVisibility(View.VISIBLE);
			} else {
				imag_renzheng.setVisibility(View.GONE);
			}
		}

		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 弹出图片选择菜单
		btn_getpic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				menuWindow = new SelectPicPopupWindow(
						SetsetQualificationAct.this, itemsOnClick);
				menuWindow.showAtLocation(
						(View) findViewById(R.id.btn_uploading),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mflags stays 1 until runnable reports a failure, handler_login handles the login
				// result, or the dialog is cancelled. Clicks in between, and clicks before a photo
				// is picked, do nothing.
				if (mflags == 0) {
					if (photo != null) {
						mflags = 1;
						showLoading("提示", "正在上传请稍候");
						new Thread() {
							public void run() {
								super.run();
								// sentdata blocks on the network and stores IsSuccess and
								// ReturnMessage in fields; runnable is posted afterwards so it
								// reads them on the main thread.
								sentdata();
								handler.post(runnable);
							}
						}.start();
					}
				}
			}
		});
		imag_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A freshly picked photo takes priority and opens the local cropped file;
				// otherwise the remote certificate path, if any, opens the enlarged-image screen.
				if (photo != null && !("").equals(photo)) {
					Intent intent = new Intent(SetsetQualificationAct.this,
							UserUploadingIMGActivity.class);
					intent.putExtra("flags", 2);
					intent.putExtra("ImgPath", photoUri.toString());
					startActivity(intent);
				} else if (PicPath != null && !("").equals(PicPath)) {
					Intent intent = new Intent(SetsetQualificationAct.this,
							PatientServiceMaxImageActivity.class);
					intent.putExtra("ImgPath", PicPath);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key skips the superclass handling and is reported as not handled; the on-screen
		// back button calls finish instead.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(
				keyCode, event);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there even though
	 * loginRegister sends from a worker. It always clears mflags, then finishes on success or
	 * shows the message.
	 */
	private Handler handler_login = new Handler() {

		public void handleMessage(Message msg) {
			mflags = 0;
			Bundle bundle = msg.getData();
			boolean isSuccess = bundle.getBoolean("IsSuccess");
			if (!isSuccess) {
				String mes = bundle.getString("mes");
				MessShow(mes);
			} else {
				SetsetQualificationAct.this.finish();
			}
		}
	};

	private Runnable runnable = new Runnable() {
		// Runs on the main thread after sentdata and dismisses the dialog. On upload success it
		// logs in again on a new thread so the stored user is refreshed from the server; on
		// failure it shows ReturnMessage and reopens the button.
		public void run() {
			if (pdDialog != null && !"".equals(pdDialog)
					&& pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			if (IsSuccess) {
				thread_login = new Thread(new Runnable() {
					public void run() {
						loginRegister();
					}
				});
				thread_login.start();
			} else {
				mflags = 0;
				MessShow(ReturnMessage);
			}
		}
	};
	private Thread thread_login;

	@Override
	public void loginRegister() {
		// Local IsSuccess and info shadow the fields of the same names, so this re-login never
		// changes the upload result that runnable reads.
		boolean IsSuccess = false;
		String mes = "您的网络不太给力，请稍候再试！";
		PropertiesManage manage = new PropertiesManage();
		String loginname = manage.getLoginName();
		String loginPwd = manage.getPwd();
		String AutoLogin = manage.AutoLogin();
		UserLogin info;
		// With missing or empty stored credentials no request is made, and the default failure
		// message is sent to handler_login.
		if (loginname != null && loginPwd != null) {
			try {
				if (!"".equals(loginname) && !"".equals(loginPwd)) {
					String jsonData = new JSONStringer().object()
							.key("UserName").value(loginname).key("PassWord")
							.value(loginPwd).key("PlatformType").value(1)
							.endObject().toString();

					// Request body pattern shared by every call here: the plain JSON is hashed
					// with MD5 and encrypted by Encryption, and only the two results are posted
					// under ParaHashMd5 and ParaHashCBC.
					Map<String, String> encrypted = Encryption
							.getEncryption(jsonData);
					String MD5String = Encryption.getMD5(jsonData);
					String CBCString = encrypted.get("CBCString");
					String ParaHash = new JSONStringer().object()
							.key("ParaHashMd5").value(MD5String)
							.key("ParaHashCBC").value(CBCString).endObject()
							.toString();
					JSONObject res = jsonHelper.postLoading(
							"UserServices/DoctorLogin", ParaHash);
					if (res != null && !"".equals(res)) {
						IsSuccess = res.getBoolean("IsSuccess");
						String rm = res.getString("ReturnMessage");
						if (rm != null && !"".equals(rm)) {
							mes = rm;
						}
					}
					// The stored auto-login flag picks the branch: "2" saves the returned user
					// with SaveConfig(false), "1" with SaveConfig(true), and any other value logs
					// the user off.
					if (AutoLogin.equals("2")) {
						if (IsSuccess) {
							JSONObject obj = res.getJSONObject("ReturnData");
							manage.Save(obj);
							info = manage.GetUser();
							manage.SaveConfig(false, info);
						} else {
							MessShow(mes);
						}
					} else if (AutoLogin.equals("1")) {
						if (IsSuccess) {
							JSONObject obj = res.getJSONObject("ReturnData");
							manage.Save(obj);
							info = manage.GetUser();
							manage.SaveConfig(true, info);
						} else {
							MessShow(mes);
						}
					} else {
						manage.logoff();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on every path, including exceptions, so handler_login always gets a result and
		// clears mflags.
		Message message = handler_login.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("mes", mes);
		message.setData(bundle);
		message.sendToTarget();
	}

	// 上传图片
	public void sentdata() {
		try {
			if (photo != null) {
				// The bitmap is PNG-compressed into memory and Base64-encoded so it can travel as
				// the FileData string.
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 20, byteStream);
				SourceStream = Base64.encodeToString(byteStream.toByteArray(),
						Base64.DEFAULT);
			}
			String jsonData = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("FileName").value(".jpg").key("UploadType").value(2)
					.key("FileData").value(SourceStream).endObject().toString();

			Map<String, String> encrypted = Encryption.getEncryption(jsonData);
			String MD5String = Encryption.getMD5(jsonData);
			String CBCString = encrypted.get("CBCString");
			String ParaHash = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String)
					.key("ParaHashCBC").value(CBCString).endObject().toString();

			JSONObject res = jsonHelper.postLoading("UserServices/UploadPic",
					ParaHash);
			// A null response leaves IsSuccess and ReturnMessage as they were, so runnable sees
			// the earlier outcome; any exception forces a failure with the default message.
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
				ReturnMessage = res.getString("ReturnMessage");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			IsSuccess = false;
			ReturnMessage = "您的网络不太给力，请稍候再试！";
		}

	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal, giving names of the form IMG_yyyyMMdd_HHmmss.jpg from the
		// current local time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private final String IMAGE_FILE_LOCATION = "file:///sdcard/imagePhoto.jpg"; 
	private Uri imageUri;
	private Uri photoUri;
	private Bitmap photo;
	private SelectPicPopupWindow menuWindow; 
	/**
	 * 0 when idle, 1 while an upload and its follow-up login are in progress.
	 */
	private int mflags = 0;
	private boolean IsSuccess = false;
	private String ReturnMessage = "您的网络不太给力，请稍候再试！";

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			// Both choices close the popup first; the camera choice gets the fixed imageUri and
			// the gallery choice gets photoUri.
			switch (v.getId()) {
			case R.id.btn_take_photo:
				doPickPhotoAction2(imageUri);
				break;
			case R.id.btn_pick_photo:
				doPickPhotoAction(photoUri);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request 1 returns from the camera. Its file is cropped to the display size into
			// photoUri, passing 2 so the crop result is handled by the case below.
			if (resultCode == RESULT_OK) {
				cropImageUri(imageUri, displayWidth, displayHeight, 2, photoUri);
			}
			break;

		case 2:
			if (data != null) {
				try {
					// The crop result is read from photoUri, not from data; a decode failure
					// leaves photo at its earlier value.
					photo = ImageUtils.decodeUri(this, photoUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				if (photo != null && !photo.equals("")) {
					imag_pic.setImageBitmap(photo);
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
