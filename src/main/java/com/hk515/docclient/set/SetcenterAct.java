/*
 * Shows the signed-in doctor's profile. On create and on each restart it fetches the profile on a
 * worker thread and passes the result to `handler`, which fills the text views and loads the
 * avatar. Each request is built as JSON, then posted only as its MD5 hash plus a CBC-encrypted
 * string. A new avatar goes through `onActivityResult`: the camera result is cropped into
 * `photoUri`, then decoded into `bitmap` and uploaded as Base64 PNG on another thread, with
 * `handler_pic` reporting back. The modify button copies the fetched fields into the "myRegister"
 * preferences before opening the edit screen, so it depends on `GetUserData` having filled them.
 */
package com.hk515.docclient.set;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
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
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.docclient.user.UserUploadingIMGActivity;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SetcenterAct extends BaseActivity {

	private Button btn_topright;
	/**
	 * Base64 text of the last compressed `bitmap`, sent by `savePic` as FileData; it stays null if
	 * `savePic` runs with no bitmap.
	 */
	private String SourceStream;
	/**
	 * Small-avatar path from the "Face" field, set in `handler` after a successful load.
	 */
	private String PicPath;

	/**
	 * Non-null only after a photo was picked and decoded in this activity; the avatar click uses
	 * it to choose between the upload preview and the large image, and `handler_pic` clears it
	 * when an upload fails.
	 */
	private Bitmap bitmap;// 图片
	private ProgressDialog dialog;// 提示框
	private ImageView tou_img;// 头像
	private String RealUserName;
	private String City;
	private String Hospital;
	private String Department;
	private String Job;
	private String ZcID;
	private String GoodIllNess;
	private String SID;
	private String CID;
	/**
	 * Starts as an empty string and keeps that value until a successful `GetUserData` replaces it.
	 */
	private String WorkExperience = "";
	private View rela_linemge;
	private int Sex;
	private SharedPreferences mPerferences;
	// 头像
	private static String IMAGE_FILE_LOCATION = "file:///sdcard/imagePhoto.jpg";
	private Uri imageUri;// uri和path的定义
	private Uri photoUri;
	// 从相册中选择上传图片
	private SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * Dismisses the popup first, then starts the camera action with `imageUri` or the album action
	 * with `photoUri`, so both URIs must be set before the popup can be shown.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				doPickPhotoAction2(imageUri); // 用户点击"拍照上传"按钮

				break;
			case R.id.btn_pick_photo:
				doPickPhotoAction(photoUri); // 用户点击"从相册中选择"按钮
				break;
			default:
				break;
			}
		}

	};// 上传用户头像
    private View view_gz;
    private View view_fs;
    /**
     * Large-avatar path; it stays empty until `GetUserData` succeeds, and while empty, tapping the
     * avatar does nothing.
     */
    private String MaxFace="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_usercenter);
		initView();
		// Both URIs are assigned here, before `initClick` attaches the listeners that pass them
		// on.
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		photoUri = Uri.parse("file:///sdcard/" + getPhotoFileName());
		// The loading dialog opens before the worker starts, and `handler` dismisses it when the
		// result message arrives.
		showLoading("提示", "正在加载中！");
		// The network call runs off the main thread; its outcome comes back only as a message to
		// `handler`.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetUserData();
			}
		});
		thread.start();
		initClick();
	}

	public void initView() {
		// Same preferences file the edit screen reads the snapshot from (see the modify button
		// below).
		mPerferences = getSharedPreferences("myRegister", MODE_PRIVATE);
		setText(R.id.btn_back, "返回");
		setText(R.id.btnTopMore, "修改资料");
		setText(R.id.topMenuTitle, "个人资料");
		setClickBackListener(R.id.btn_back);
		this.btn_topright = ((Button) findViewById(R.id.btnTopMore));
		this.view_gz = findViewById(R.id.re_guanzhu);
		this.view_fs = findViewById(R.id.re_fensi);
		this.rela_linemge  = findViewById(R.id.rela_linemge);
		this.tou_img = (ImageView) findViewById(R.id.usercenter_image);
	}

	private void initClick() {
		tou_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no freshly picked bitmap, shows the server's large avatar if there is one;
				// otherwise opens the upload screen with flags 2 and the cropped file at
				// `photoUri`.
				if (bitmap==null ||bitmap.equals("")) {
					if (MaxFace!=null && !"".equals(MaxFace)) {
						String path = GetPucUrl(MaxFace);
						Intent intent = new Intent(SetcenterAct.this,
								PatientServiceMaxImageActivity.class);
						intent.putExtra("ImgPath", path);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(SetcenterAct.this,
						UserUploadingIMGActivity.class);
					intent.putExtra("flags", 2);
					intent.putExtra("ImgPath", photoUri.toString());
					startActivity(intent);
				}
			}
		});
		// A new popup is built on every tap and anchored at the bottom centre of the root
		// `usercenter` view.
		rela_linemge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						// 实例化SelectPicPopupWindow
						menuWindow = new SelectPicPopupWindow(
								SetcenterAct.this, itemsOnClick);
						// 显示窗口
						menuWindow.showAtLocation((View)
								SetcenterAct.this
										.findViewById(R.id.usercenter),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});

		view_fs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fans screen needs both a login and `isExperienceState` equal to "2"; a
				// logged-in user in any other state only gets a wait message, and a logged-out
				// user is sent to login.
				if (isLogin) {
				if (isExperienceState.equals("2")) {
					Intent intent = new Intent(SetcenterAct.this, SetFanActivity.class);
					startActivity(intent);
				}else{
					MessShow("请稍候，您的执业资质正在审核中！");
				}
				}else{
					Intent intent = new Intent(SetcenterAct.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		view_gz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same gate as the fans entry, applied to the attention screen.
				if (isLogin) {
				if (isExperienceState.equals("2")) {
					Intent intent = new Intent(SetcenterAct.this, SetAttentionActivity.class);
					startActivity(intent);
				}else {
					MessShow("请稍候，您的执业资质正在审核中！");
				}
				}else{
					Intent intent = new Intent(SetcenterAct.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		this.btn_topright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields hold whatever the last successful `GetUserData` set, and are null
				// before the first one. `commit` writes synchronously, so the values are stored
				// before the edit screen starts.
				SharedPreferences.Editor mEditor =  mPerferences.edit();
				mEditor.putString("RealUserName", RealUserName)
						.putString("City", City)
						.putString("Hospital",Hospital)
						.putString("Department", Department)
						.putString("Job", Job)
						.putString("ZcID", ZcID)
						.putString("GoodIllNess", GoodIllNess)
						.putString("SID", SID)
						.putString("CID", CID)
						.putString("Detail", WorkExperience)
						.putInt("Sex", Sex)
						.commit();
				Intent intent = new Intent(SetcenterAct.this, ModifyDocCenterActivity.class);
				startActivity(intent);
			}
		});
	}

	// 使用系统当前日期加以调整作为照片的名称
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so the name is IMG_ followed by date and time digits,
		// then ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Camera result: on success the shot at `imageUri` is cropped to the display size into
		// `photoUri`; the 2 passed here matches the next case.
		case 1:

			if (resultCode == RESULT_OK) {
				cropImageUri(imageUri, displayWidth, displayHeight, 2, photoUri);
			}
			break;
		case 2:

			// Only checks that `data` is present, not `resultCode`, and reads the image from
			// `photoUri` rather than from `data`.
			if (data != null && !data.equals("")) {
				try {
					bitmap = ImageUtils.decodeUri(this, photoUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// An upload starts only when decoding produced a bitmap; a missing file leaves
				// `bitmap` null and nothing happens.
				if (bitmap != null && !bitmap.equals("")) {
					dialog = new ProgressDialog(this);
					dialog.setTitle("提示");
					dialog.setMessage("正在上传图片请稍候..");
					dialog.setCancelable(true);
					dialog.setIndeterminate(true);
					dialog.show();
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							savePic();
						}
					});
					thread.start();
				}
			}
		}
		// Every request code, handled or not, is also passed to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on a worker thread and sends exactly one message to `handler` in every case; after an
	 * exception or a null response, that message carries IsSuccess false and the default network
	 * message.
	 */
	public void GetUserData() {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		String CBCString;
		String MD5String;
		Bundle bundle = new Bundle();
		Message msg = handler.obtainMessage();
		try {
			// Credentials and platform type 1 are serialised once; the same string feeds both the
			// encryption and the MD5 hash.
			JSONStringer Json = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1L)
					.endObject();
			Map<String, String> encrypted = Encryption.getEncryption(Json
					.toString());
			MD5String = Encryption.getMD5(Json.toString());
			CBCString = encrypted.get("CBCString");
			JSONStringer Json2 = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"SetupManagementServices/GetDoctorUserInfoByUserID",
					Json2.toString());
			if (jObject != null) {
				if (jObject != null && !"".equals(jObject)) {
					IsSuccess = jObject.getBoolean("IsSuccess");
					ReturnMessage = jObject.getString("ReturnMessage");
				}
				// Profile fields change only on success; after a failure they keep their earlier
				// values, which the modify button would then save.
				if (IsSuccess) {
					JSONObject jsonArray = jObject.getJSONObject("ReturnData");
					this.RealUserName = jsonArray.getString("DoctorName");
					this.City = jsonArray.getString("AreaName");
					this.Hospital = jsonArray.getString("HospitalName");
					this.Department = jsonArray.getString("KsName");
					this.Job = jsonArray.getString("TypeName");
					this.ZcID = jsonArray.getString("ZcID");
					GoodIllNess = jsonArray.getString("Hobby");
					SID = jsonArray.getString("SID");
					CID = jsonArray.getString("CID");
					Sex = jsonArray.getInt("Sex");
					MaxFace = jsonArray.getString("MaxFace");
					WorkExperience = jsonArray.getString("WorkExperience");
					bundle.putString("DoctorName", this.RealUserName);
					bundle.putString("Face", jsonArray.getString("Face"));
					bundle.putString("HospitalName", this.Hospital);
					bundle.putString("KsName", this.Department);
					bundle.putString("TypeName", this.Job);
					bundle.putString("FocusCount", jsonArray.getString("FocusCount"));
					bundle.putString("FansCount", jsonArray.getString("FansCount"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);

		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");

			if (IsSuccess) {
				setText(R.id.center_name, bundle.getString("DoctorName"));
				setText(R.id.center_hos, bundle.getString("HospitalName"));
				setText(R.id.center_ks, bundle.getString("KsName"));
				setText(R.id.center_zc, bundle.getString("TypeName"));
				setText(R.id.center_gz,
						"（" + bundle.getString("FocusCount") + "）");
				setText(R.id.center_fs, "（" + bundle.getString("FansCount")
						+ "）");
				// An empty or missing Face path shows the default drawable instead of loading a
				// URL.
				PicPath = bundle.getString("Face");
				if (PicPath != null && !PicPath.equals("")) {
					String Url = GetPucUrl(PicPath);
					ImageLoader.getInstance().displayImage(Url, tou_img, getOptionsDoctorHeader());
				} else {
					tou_img.setBackgroundResource(R.drawable.defaultt);
				}
			} else 
				MessShow(ReturnMessage);

		}
	};

	/**
	 * Dismisses the upload dialog. After a successful upload it shows the new bitmap; after a
	 * failure it clears `bitmap`, so the next avatar tap opens the large image instead.
	 */
	private Handler handler_pic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				if (!bitmap.equals("") && bitmap != null) {
					tou_img.setImageBitmap(bitmap);
				}
			} else {
				bitmap = null;
				MessShow(ReturnMessage);
			}
		}
	};

	/**
	 * Builds the same hashed request shape as `GetUserData`, but with upload fields, and posts it
	 * with its own `JsonLoading` instance. It always sends one message to `handler_pic`.
	 */
	private void savePic() {
		// base64图片
		if (bitmap != null) {
			final ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			// PNG is lossless, so `compress` ignores the quality value 20 for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 20, bStream);
			byte[] bytes = bStream.toByteArray();
			SourceStream = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		String UserName = info.getLoginName();
		String PassWord = info.getPassword();
		int UploadType = 1;
		String PlatformType = "1";
		String FileName = ".jpg";
		Message msg = handler_pic.obtainMessage();

		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			JSONStringer Json = new JSONStringer()
					.object()
					.key("UserName")
					.value(UserName)
					.key("PassWord")
					.value(PassWord)
					.key("PlatformType")
					.value(Long.parseLong(PlatformType))
					.key("UploadType")
					.value(UploadType)
					.key("FileName")
					.value(FileName)
					.key("FileData")
					.value(SourceStream)
					.endObject();
			Map<String, String> encrypted = Encryption.getEncryption(Json.toString());
			String MD5String = Encryption.getMD5(Json.toString());
			String CBCString = encrypted.get("CBCString");
			JSONStringer Json2 = new JSONStringer().object().key("ParaHashMd5")
					.value(MD5String).key("ParaHashCBC").value(CBCString)
					.endObject();
			JSONObject res = jsonHelper.postLoading("UserServices/UploadPic",
					Json2.toString());
			// Only a `JSONException` is caught here, and the default failure message is kept
			// unless a response is parsed.
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
				ReturnMessage = res.getString("ReturnMessage");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
		showLoading("提示", "正在加载中！");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetUserData();
			}
		});
		thread.start();
	}

}
