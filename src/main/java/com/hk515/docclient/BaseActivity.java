/*
 * Base activity for the doctor client's screens. The constructor and the lifecycle callbacks track
 * the current activity, register it with MyApplication, record the screen size and load the
 * logged-in user from PropertiesManage into fields that later requests reuse. For the shared
 * bottom menu, initBottomClickListener wires five tabs and initBottomPao fetches unread counts on
 * a worker thread, then posts getBubbling to show or hide badge dots. The settings tab and the
 * badge logic share state through the "doc_bttom_pao" preferences. Photo pick and crop intents,
 * image loader options, dialogs, network checks, string helpers and auto-login are also offered to
 * subclasses.
 */
package com.hk515.docclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.common.Encryption;
import com.hk515.common.MyApplication;
import com.hk515.common.PropertiesManage;
import com.hk515.entity.GetBubblingManager;
import com.hk515.entity.UserLogin;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.hk515.upgrade.IVersion;
import com.hk515.upgrade.Version;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BaseActivity extends Activity{
	/**
	 * Same value as the HTTP 401 Unauthorized status code.
	 */
	protected static final int NOT_AUTHORIZATION = 401;	
	//头像更换   ---公用模块
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 从相机中获取
	/**
	 * Fixed location for the temporary photo; the picking and cropping methods take their target
	 * as a Uri argument rather than reading this constant.
	 */
	public static final String IMAGE_FILE_LOCATION = "file:///sdcard/imagePhoto.jpg";//temp file ,裁剪时需要使用的字段                  
	
	protected PropertiesManage manage;
	protected	Dialog dialog;
	protected boolean isLogin=false;
	protected ConnectivityManager connect;
	protected UserLogin info;
	protected GetBubblingManager getBubbling;
	public ProgressDialog pdDialog;
	public SharedPreferences mPerferences;
	protected	IJsonLoading jsonHelper;
	protected	IVersion version;
	protected String isExperienceState="";
	/**
	 * Static, so every instance shares the size written by the latest onCreate; it stays 0 until
	 * some activity's onCreate has run.
	 */
	public static int displayWidth,displayHeight;
	/**
	 * Sent as credentials by getNotRead; stays "0" unless onCreate finds a logged-in user.
	 */
	private String mUsername = "0";
	private String mPassword = "0";
	/**
	 * Written as 1 by the settings tab click and read back from preferences by getBubbling, where
	 * 1 hides the settings dot for the same user when there is no notice.
	 */
	public int verNew=0;
	/**
	 * Id of the logged-in user, or "0"; getBubbling compares it with the id saved by the settings
	 * tab click.
	 */
	public String MuserID="0";
	/**
	 * Created in initBottomPao on the calling thread, so the posted badge update runs on that
	 * thread's looper.
	 */
	private Handler  h_b;
	/**
	 * Set in the constructor and in onResume, and cleared in onDestroy only when it still points
	 * at the dying instance, so a newer activity is never cleared by an older one.
	 */
	private static Activity currentActivity;
	public static Activity getCurrentActivity() {
		return currentActivity;
	}
	public void closeOptionsMenu() {
	   	super.closeOptionsMenu();
	    }
	/**
	 * Runs before onCreate, so currentActivity points at a new screen even before it is resumed.
	 */
	public BaseActivity(){
			currentActivity = this;
		 jsonHelper = new JsonLoading();
			version = new Version();
	}
	
	/**
	 * The view with this id must be a Button in the current layout; tapping it simply finishes
	 * this activity.
	 */
	public void setClickBackListener(int id)
	{
		Button btnTopBack = (Button)findViewById(id);
		btnTopBack.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View view) {
				finish();
			}
		});
	}
	/**
	 * Returns the manifest versionName, or an empty string if the package lookup throws
	 * NameNotFoundException.
	 */
	public String myVersion(){
		 PackageManager packageManager = null;  
	        PackageInfo packInfo = null;  
	        String version = "";  
	          

	      
	        try {   
	        	packageManager = this.getPackageManager();  
		        packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);  
	            version = packInfo.versionName;  
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        }     
	        
	        return version;
	}
	/**
	 * Each options getter builds a fresh object whose only difference is the placeholder drawable,
	 * shown both while loading and for an empty URI; all of them cache in memory and on disk and
	 * honor EXIF orientation.
	 */
	public DisplayImageOptions getOptionsAdd() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.advphoto) // resource or drawable
		 .showImageForEmptyUri(R.drawable.advphoto) // resource or drawable
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .considerExifParams(true)
		 .build();
		return options;
	}
	public DisplayImageOptions getOptionsDoctorHeader() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.defaultt) // resource or drawable
		 .showImageForEmptyUri(R.drawable.defaultt) // resource or drawable
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .considerExifParams(true)
		 .build();
		return options;
	}
	public DisplayImageOptions getOptionsDoccentertw() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.addpic) // resource or drawable
		 .showImageForEmptyUri(R.drawable.addpic) // resource or drawable
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .considerExifParams(true)
		 .build();
		return options;
	}
	public DisplayImageOptions getOptionsysIndex() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.ysindex00) // resource or drawable
		 .showImageForEmptyUri(R.drawable.ysindex00) // resource or drawable
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .considerExifParams(true)
		 .build();
		return options;
	}
	public DisplayImageOptions getOptionsMeiTu() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.meitu) // resource or drawable
		 .showImageForEmptyUri(R.drawable.meitu) // resource or drawable
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .considerExifParams(true)
		 .build();
		return options;
	}
	public DisplayImageOptions getOptions() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.zxload) // resource or drawable
		 .showImageForEmptyUri(R.drawable.zxload) // resource or drawable
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .considerExifParams(true)
		 .build();
		return options;
	}
	public DisplayImageOptions getOptionsZZ() {
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.pic_zj) // resource or drawable
		 .showImageForEmptyUri(R.drawable.pic_zj) // resource or drawable
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .considerExifParams(true)
		 .build();
		return options;
	}
	/**
	* 从相册中取图片
	*/
	public void doPickPhotoAction(Uri imageUri) {

	// Opens the content picker with crop extras, so the picked image is cropped before the result
	// comes back.
	Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	intent.setType("image/*");
	
	//返回裁减的数据
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 0);
	intent.putExtra("aspectY", 0);
	// Both output sides use displayWidth, so the crop is a square as wide as the screen; e.g. a
	// 720-pixel-wide screen asks for 720 by 720.
	intent.putExtra("outputX", displayWidth);
	intent.putExtra("outputY", displayWidth);
	intent.putExtra("scale", true);
	//true:不返回uri，false：返回uri
	intent.putExtra("return-data", false);
	// With return-data false the cropped picture is written to imageUri instead of being returned
	// as a bitmap, so the caller reads the file at imageUri.
	intent.putExtra("output", imageUri);
	intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
	intent.putExtra("noFaceDetection", false);
	
	// The result arrives in onActivityResult with request code PHOTO_REQUEST_GALLERY (2).
	startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	
	/**
	 * 从相机取图片
	 */
	public void doPickPhotoAction2(Uri imageUri) {  
		//调用系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full picture to imageUri; the result comes back
		// with PHOTO_REQUEST_TAKEPHOTO (1).
		intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	/**
	 * 裁剪图片
	 */
	public void cropImageUri(Uri imageUri, int outputX, int outputY,int requestCode) {
	// Crops the image at imageUri and writes the result back to that same URI, replacing the
	// source file.
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(imageUri, "image/*");
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 0);
	intent.putExtra("aspectY", 0);
	intent.putExtra("outputX", outputX);
	intent.putExtra("outputY", outputY);
	intent.putExtra("scale", true);
	// Input and output are the same URI, so the original image is overwritten by the crop.
	intent.putExtra("output", imageUri);
	//true:不返回uri，false：返回uri
	intent.putExtra("return-data", false);
	intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
	intent.putExtra("noFaceDetection", true);
	startActivityForResult(intent, requestCode);
	
	}

	/**
	 * 裁剪图片，结果写入imageUri
	 */
	public void cropImageUri(Uri uri, int outputX, int outputY,int requestCode,Uri imageUri) {
	// Same crop request as the four-argument form, but reads from uri and writes to imageUri,
	// leaving the source untouched.
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 0);
	intent.putExtra("aspectY", 0);
	intent.putExtra("outputX", outputX);
	intent.putExtra("outputY", outputY);
	intent.putExtra("scale", true);
	intent.putExtra("output", imageUri);
	//true:不返回uri，false：返回uri
	intent.putExtra("return-data", false);
	intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
	intent.putExtra("noFaceDetection", true);
	startActivityForResult(intent, requestCode);
	
	}
	/**
	 * An intent to a generation A screen named by its class: the screens of the parts built after
	 * this base (menu, private letters, settings, ...) are named so, as the manifest names them.
	 */
	public Intent screenIntent(String className) {
		return new Intent().setClassName(this, className);
	}

	/**
	 * Delegates to the String form using the class's fully qualified name.
	 */
	public void setClickGoTo(int buttonId,final Class<?> cls) {
		setClickGoTo(buttonId, cls.getName());
	}

	public void setClickGoTo(int buttonId,final String cls) {
		// The layout must contain this id; otherwise setOnClickListener is called on null and
		// throws.
		View button = findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = screenIntent(cls);
				startActivity(intent);
				// Slide-left animation applied after the start; the not-logged-in branch of
				// setClickNotLoginToSixin skips it.
				overridePendingTransition(R.anim.push_left_in,  
                        R.anim.push_left_out);
			}

			
		});
	}
	/**
	 * The login check runs on each tap rather than when the listener is set, so a login or logout
	 * after setup is honored.
	 */
	public void setClickNotLoginToSixin(int buttonId,final String cls) {
		View button = findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否登录
				manage = new PropertiesManage();
				// The listener creates a new PropertiesManage and overwrites the manage, isLogin,
				// info and isExperienceState fields shared with the rest of the activity.
				isLogin=manage.IsLogin(); 
				if(isLogin)
				{
				info=manage.GetUser();
				isExperienceState=info.getIsExperienceState();
				Intent intent = screenIntent(cls);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,  
                        R.anim.push_left_out);
				}else{
					//未登录状态跳转至SinxintuijianAct
					Intent intent = screenIntent("com.hk515.docclient.workstation.SinxintuijianAct");
					// Users who are not logged in go to a fixed screen instead of the requested
					// one.
					startActivity(intent);
				}
			}

			
		});
	}
	/**
	 * Leaves a "medicalinfo" marker in the shared "doc_bttom_pao" preferences, then opens the
	 * login screen.
	 */
	public void gotoLogin(final Activity content) {
		mPerferences = getSharedPreferences("doc_bttom_pao", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPerferences.edit();
		mEditor.putString("medicalinfo", "medicalinfo").commit();
		Intent intent = screenIntent("com.hk515.docclient.user.UserLoginActivity");
		startActivity(intent);
	}
	/**
	 * Used for the settings tab; before navigating it records that the current user has opened
	 * settings.
	 */
	public void setClickGoToSet(int buttonId,final String cls) {
		View button = findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// verNew 1 together with MuserID is what getBubbling later reads to hide the
				// settings dot for this user when there is no notice.
				verNew=1;
        		SharedPreferences settings = getSharedPreferences("doc_bttom_pao", Context.MODE_PRIVATE); 
				SharedPreferences.Editor mEditor = settings.edit(); 
				mEditor.putInt("verNew", verNew);
				mEditor.putString("MuserID", MuserID);

				mEditor.commit();
				Intent intent = screenIntent(cls);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,  
                        R.anim.push_left_out);
			}

			
		});
	}
	
	/**
	 * Unregisters from MyApplication so its activity list no longer holds this finished screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentActivity == this) {
			currentActivity = null;
		}
		MyApplication.getInstance().removeActivity(this);
	}
	/**
	 * The view must be a TextView or the cast throws ClassCastException.
	 */
	public void setText(int id,String text)
	{
		TextView textView = (TextView)this.findViewById(id);

		textView.setText(text);
	}
	public void setnot(int id)
	{
		TextView textView = (TextView)this.findViewById(id);

		textView.setFocusable(false);
	}
	/**
	 * INVISIBLE keeps the view's space in the layout, while setGone below removes it from layout.
	 */
	public void setnotsee(int id)
	{
		View textView =this.findViewById(id);

		textView.setVisibility(View.INVISIBLE);;
	}
	public void setGone(int id)
	{
		View textView =this.findViewById(id);

		textView.setVisibility(View.GONE);;
	}
	public void MessShow(String msg)
	{
		Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
	}

	public void MessShow(String msg,int time)
	{
		Toast.makeText(this,msg, time).show();
	}
	/**
	 * Expects the layout to contain menu01 through menu05; the second tab checks login first and
	 * the fifth also records the settings visit.
	 */
	public void initBottomClickListener(){
		setClickGoTo(R.id.menu01,"com.hk515.docclient.medicalinfo.MedicalInfoActivity");
		setClickNotLoginToSixin(R.id.menu02,"com.hk515.docclient.workstation.SixinAct");
		setClickGoTo(R.id.menu03,"com.hk515.docclient.patientservice.PatientServiceMessageActivity");
		setClickGoTo(R.id.menu04,"com.hk515.docclient.interviews.InterviewsActivity");
		setClickGoToSet(R.id.menu05,"com.hk515.docclient.set.SetmainAct");
	
	}
	/**
	 * Posted to h_b so the badge views are updated on the handler's thread after the worker
	 * finishes.
	 */
	private Runnable runnable = new Runnable() {
		public void run(){ 
			getBubbling(); 
		}
	};
	//获取全局气泡
	public void initBottomPao() {
		// new Handler() binds to the calling thread's looper, so this must be called from the UI
		// thread for the later view updates to be valid.
		h_b = new Handler();
		new Thread(){
		@Override
		public void run() {
			super.run();
				// The version name and the request both run on the worker thread so the UI thread
				// does not wait for the reply.
				String versionName = myVersion();
				getBubbling=getNotRead(versionName);
				// The getBubbling field is written just above and read by getBubbling() after the
				// post, so the method sees the fresh result or null.
				h_b.post(runnable);
			}
			
		}.start();
	
	}

	/**
	 * Reads the counts fetched by getNotRead, shows or hides three badge dots and stores the flags
	 * in "doc_bttom_pao"; if the fetch failed all flags stay false and every dot is hidden.
	 */
	public void getBubbling() {
		TextView pao_menu02 = (TextView) findViewById(R.id.pao_menu02);// 私信气泡
		TextView pao_menu03 = (TextView) findViewById(R.id.pao_menu03);// 问答气泡
		TextView pao_menu05 = (TextView) findViewById(R.id.pao_menu05);// 设置气泡
		mPerferences = getSharedPreferences("doc_bttom_pao", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPerferences.edit();
		// Empty when settings has never been opened, which sends the decision to the branch that
		// ignores verNew.
		String userID = mPerferences.getString("MuserID", "");// 获取保存的用户ID
		// Defaults to 3 when nothing was saved, which counts as "not 1" below.
		verNew = mPerferences.getInt("verNew", 3);// 获取保存的verNew值
		// 设置气泡
		boolean ys_pao_menu02 = false;
		boolean ys_pao_menu03 = false;
		boolean newVersion = false;
		boolean notice = false;
		boolean ys_pao_menu05 = false;
		// The private letter dot shows if the sum is positive, e.g. 0 letters + 2 attention
		// requests gives 2 and the dot shows.
		if (getBubbling != null && !"".equals(getBubbling)) {
			// 私信气泡
			if (getBubbling.getPriLetCircleNotCount() + getBubbling.getSeekingAttentionNotCount() > 0) {
				ys_pao_menu02 = true;
			} else {
				ys_pao_menu02 = false;
			}
			// 问答气泡
			if (getBubbling.getQuestionNotCount() > 0) {
				ys_pao_menu03 = true;
			} else {
				ys_pao_menu03 = false;
			}
			// 公告气泡
			if (getBubbling.getNoticeNotCount() > 0) {
				notice = true;
			} else {
				notice = false;
			}
			// 新版闪烁
			newVersion = getBubbling.isIsNewVer();
			// Three cases decide the settings dot: no saved id, a saved id for another user, or
			// the same user.
			if (userID != null && !"".equals(userID)) {
				// A different user than the one who last opened settings sees the dot for a notice
				// or a new version, e.g. notice 0 and IsNewVer true shows it.
				if (!userID.equals(MuserID)) {
					if (notice || newVersion) {
						ys_pao_menu05 = true;
					} else {
						ys_pao_menu05 = false;
					}
				} else {
					// For the user who last opened settings, a notice always shows the dot.
					if (notice) {
						ys_pao_menu05 = true;
					} else {
						// With no notice, the dot hides only if that user opened settings (verNew
						// 1); with the default 3 it shows even when newVersion is false.
						if (verNew == 1) {
							ys_pao_menu05 = false;
						} else {
							ys_pao_menu05 = true;
						}
					}
				}
			} else {
				// No saved user id: the dot follows notice or newVersion alone.
				if (notice || newVersion) {
					ys_pao_menu05 = true;
				} else {
					ys_pao_menu05 = false;
				}
			}
		}
		// 私信气泡
		if (ys_pao_menu02) {
			pao_menu02.setVisibility(View.VISIBLE);
		} else {
			pao_menu02.setVisibility(View.GONE);
		}
		// 问答气泡
		if (ys_pao_menu03) {
			pao_menu03.setVisibility(View.VISIBLE);
		} else {
			pao_menu03.setVisibility(View.GONE);
		}
	
		// 设置气泡
		if (ys_pao_menu05) {
			pao_menu05.setVisibility(View.VISIBLE);
		} else {
			pao_menu05.setVisibility(View.GONE);
		}

  //气泡
		mEditor.putBoolean("ys_pao_menu02", ys_pao_menu02);
		mEditor.putBoolean("ys_pao_menu03", ys_pao_menu03);
		mEditor.putBoolean("ys_pao_newVersion", newVersion);
		mEditor.putBoolean("ys_pao_notice", notice);
		// The flags are persisted after the views change, so other code can read the last badge
		// state from the same preferences.
		mEditor.commit();
		
		
	}

	/**
	 * Forces white text and focusability on the button, then swaps its background for the given
	 * drawable.
	 */
	public void setBackgroundDrawable(int id,int drawableId)
	{
		Button btn=(Button)this.findViewById(id);
		btn.setTextColor(Color.parseColor("white"));
		btn.setFocusable(true);
		
		this.findViewById(id).setBackgroundDrawable( this.getResources().getDrawable(drawableId));
	}
	public void setBackgroundDrawableforblack(int id,int drawableId)
	{
		Button btn=(Button)this.findViewById(id);
		
		btn.setFocusable(true);
		this.findViewById(id).setBackgroundDrawable( this.getResources().getDrawable(drawableId));
	}
	/**
	 * setTheme must come before super.onCreate so the no-title theme applies before any view is
	 * created.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar);//去除标题栏
		super.onCreate(savedInstanceState);	
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder() .detectDiskReads() 
		.detectDiskWrites() .detectAll() // detect every thing
		.penaltyLog()
		.build());
		// penaltyDeath ends the process when a leaked SQLite object is detected, while the thread
		// policy above only logs.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder() 
		.detectLeakedSqlLiteObjects() 
		.detectLeakedSqlLiteObjects() 
		.penaltyLog() 
		.penaltyDeath() .build());
		// MyApplication
		MyApplication.getInstance().addActivity(this);
		//获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size is recorded on each create and shared through the static fields, e.g. for
		// the square crop size.
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
	
		//判断是否登录
		manage = new PropertiesManage();
		// When logged in, the stored user's id, login name and password fill the fields used by
		// getNotRead and getBubbling.
		isLogin=manage.IsLogin(); 
		if(isLogin)
		{
		info=manage.GetUser();
		
		MuserID=info.getId();
		mUsername=info.getLoginName();
		mPassword=info.getPassword();
		
		isExperienceState=info.getIsExperienceState();
		}
	}
	@Override
	protected void onStart() {
		// Runs before super.onStart, so a no-network toast appears each time the screen starts
		// while offline.
		judgmentConn();;
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A resumed screen becomes current again, so going back to an older activity updates the
		// pointer.
		currentActivity = this;
		// Analytics sessions are paired: onResume starts timing this screen and onPause stops it.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Item ids 1, 2 and 3 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, "退出");
		menu.add(0, 2, 0, "关于");
		menu.add(0, 3, 0, "更新");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem){
		super.onOptionsItemSelected(menuitem);
		
		// Returns true for every item, including unknown ids, so the selection is always treated
		// as handled here.
		switch(menuitem.getItemId()){
		case 1:
			new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("确认要退出吗？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

				
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					dialoginterface.dismiss();
					// Sends the user to the home screen before MyApplication exits its registered
					// activities.
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);			
					MyApplication.getInstance().exit();
			   
				}
			})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

				
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					dialoginterface.dismiss();
					closeOptionsMenu();

				}
			}).show();
			break;
			
		case 2:
			// Opens the about screen by class name.
			Intent intent = screenIntent("com.hk515.docclient.set.SetaboutAct");
			startActivity(intent);
			break;
		case 3:
			// Update check uses the jsonHelper created in the constructor.
			version.validateUpdate(jsonHelper);
			break;

		}
		return true;
	}
	public void showLoading(String title,String Content) {
		// Each call makes a new dialog and replaces the pdDialog reference, so callers dismiss
		// through pdDialog after the work is done.
		pdDialog=new ProgressDialog(this);
		pdDialog.setTitle(title);
		pdDialog.setMessage(Content);
		pdDialog.setIndeterminate(true);
		// Back cancels the dialog, but a touch outside it does not.
		pdDialog.setCancelable(true);
		pdDialog.setCanceledOnTouchOutside(false);
		pdDialog.show();
	}
	/**
	 * Both buttons only dismiss; the dialog is kept in the dialog field.
	 */
	public void showDialogcancel(String title,String content){
		dialog= new AlertDialog.Builder(this)
		.setTitle(title).setMessage(content)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		
	}
	/**
	 * The confirm button opens cls and finishes this screen; cancel only dismisses.
	 */
	public void showDialogToBtn(final Class<?> cls,String title,String message,String btnOk,String btnCancel){
		new AlertDialog.Builder(this).setIcon(0)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(btnOk,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(BaseActivity.this,cls);
						startActivity(intent);
						dialog.dismiss();
						// Finishing after starting the target removes this screen from the back
						// stack.
						finish();
					}
				})
				.setNegativeButton(btnCancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();

							}
						}).show();
	}
	/**
	 * Looks up a string resource by id; an unknown id throws from getResources rather than
	 * returning the empty default.
	 */
	public String getResource(int id) {
		String msg="";
		msg=getResources().getString(id);
		return msg;
	}
	/**
	 * Shows the toast when IsConnection returns true, which it does when there is no usable
	 * network.
	 */
	public void judgmentConn(){
		//判断网络是否连接正常
		if(IsConnection())
			MessShow("无法连接网络,请检查您的手机网络设置!");
	}
	/**
	 * Returns true when there is no active network or it is not available, and false when one is
	 * usable.
	 */
	public boolean IsConnection(){
		ConnectivityManager  connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo   activeNetInfo =    connectivityManager.getActiveNetworkInfo(); 	
		if (activeNetInfo == null ||    
				!activeNetInfo.isAvailable()) {  
			return true;  
		}
		else{
			return false;

		}
	}
	/**
	 * Returns its argument unchanged, so callers' null checks on the result only repeat the null
	 * check on the input.
	 */
	public String GetPucUrl(String url)
	{

		String picurl=null;
		picurl=url;
		return picurl;
	}
	/**
	 * Blocking download on the caller's thread; an IOException is printed and null is returned, as
	 * is a stream BitmapFactory cannot decode.
	 */
	public Bitmap GetPic(String url)
	{
		Bitmap pic=null;
		URL url_pic;
		try {
			url_pic = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)url_pic.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is=conn.getInputStream();
			pic=BitmapFactory.decodeStream(is);
			is.close();

		} 
		catch (IOException e) {
			e.printStackTrace();
		}

		return pic;	
	}
	/** 
     * 全角转半角 
     * @param QJstr String. 
     * @return 半角字符串. 
     */  	
	 public static final String full2HalfChange(String QJstr)
	  {
	    StringBuffer outStrBuf = new StringBuffer("");
	    String Tstr = "";
	    byte[] b = null;
	    // Works one character at a time; the full-width space is handled first because its code
	    // point is not in the 0xFF block.
	    for (int i = 0; i < QJstr.length(); i++) {
	      Tstr = QJstr.substring(i, i + 1);
	      // 全角空格为12288，半角空格为32
	     if (Tstr.equals("　"))
	      {
	        outStrBuf.append(" ");
	        continue;
	      }
	      // The "unicode" charset writes a two-byte byte-order mark first, so b[2] and b[3] are
	      // the high and low bytes of the character.
	      try { b = Tstr.getBytes("unicode");
	      // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
	      if (b[2] == -1) {
	        // A high byte of 0xFF (-1 as a signed byte) marks the full-width block; adding 32 to
	        // the low byte and zeroing the high byte subtracts 65248, e.g. U+FF21 becomes U+0041.
	        b[3] = (byte)(b[3] + 32);
	        b[2] = 0;
	        outStrBuf.append(new String(b, "unicode"));
	      }
	      else
	      {
	        outStrBuf.append(Tstr);
	      }
	      }
	      catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	      }
	    }
	    return outStrBuf.toString();
	  }
	    /**
	     * Same mapping as full2HalfChange, done directly on chars without byte conversion.
	     */
	    public static String ToDBC(String input) { 
	        char[] c = input.toCharArray(); 
	        for (int i = 0; i< c.length; i++) { 
	            if (c[i] == 12288) { 
	              c[i] = (char) 32; 
	              continue; 
	            }
	            // Covers 65281 to 65374; e.g. 65313 minus 65248 is 65, so a full-width A becomes a
	            // plain A.
	            if (c[i]> 65280&& c[i]< 65375) 
	               c[i] = (char) (c[i] - 65248); 
	            } 
	        String returnString = new String(c); 
	      
	        return returnString; 
	    }
	/**
	 * Blocking download like GetPic; null or empty paths, bad URLs and I/O errors all give null.
	 */
	public Bitmap setpic(String PicPath){
		String picurl;
		Bitmap pic=null;
		if(PicPath!=null&&!PicPath.equals(""))
		{
		picurl=GetPucUrl(PicPath);
		if(picurl!=null){

			try {
				URL url=new URL(picurl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is=conn.getInputStream();
				pic=BitmapFactory.decodeStream(is);
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			} 

		}}
		return pic;
	}

	// 給圖片進行設置图片
	protected void setpic(String PicPath, ImageView imageview) {
		// Null or empty paths leave the ImageView untouched.
		if (PicPath != null && !PicPath.equals("")) {
			String picurl = GetPucUrl(PicPath);
			final ImageView iv = imageview;
			// When GetPucUrl returns null, the image is left as it was rather than reset to the
			// default.
			if (picurl != null) {
				// The download runs on a new thread and the result is posted back to the view, so
				// the ImageView is only changed on its UI thread.
				new Thread() {
					public void run() {
						// setpic(String) downloads the picture. A failed download or an undecodable
						// stream falls back to the default picture.
						final Bitmap bm = setpic(PicPath);
						iv.post(new Runnable() {
							@Override
							public void run() {
								if (bm != null) {
									iv.setImageBitmap(bm);
								} else {
									iv.setImageResource(R.drawable.defaultt);
								}
							}
						});
					}
				}.start();
			}
		}
	}
	/**
	 * Returns 0 for no usable network, 1 for GPRS, CDMA or EDGE, 2 for any other mobile subtype,
	 * and 3 for any non-mobile network such as Wi-Fi.
	 */
	public int connectionType(){
		int type=0;
		connect=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo=connect.getActiveNetworkInfo();

		if(nInfo!=null&&nInfo.isAvailable()){
			if(nInfo.getType()==ConnectivityManager.TYPE_MOBILE){
				// Only these three subtypes count as slow mobile; every other mobile subtype falls
				// to 2.
				if(nInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_GPRS ||nInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_CDMA ||
						nInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_EDGE){
					type=1;
				}
				else{
					type=2;
				}
			}
			else {
				type=3;
			}
		}
		else {
			type=0;
		}
		return type;
	}
	
    /**
     * Returns the unread counts for the stored user, or null when the reply is missing, reports
     * failure or lacks a field.
     */
    public GetBubblingManager getNotRead(String versionCode) {
    	GetBubblingManager item=null;
    	boolean IsSuccess=false;
    	IJsonLoading jsonHelper = new JsonLoading();
		try {
			// Credentials come from the fields filled in onCreate, so a user who is not logged in
			// is sent as "0" and "0".
			JSONStringer request = new JSONStringer().object()
					.key("Username").value(mUsername)
					.key("Password").value(mPassword)
					.key("VersionNumber").value(versionCode)
					.key("PlatformType").value(1)
					.endObject();
			
		
			
			// The request JSON goes in encrypted plus its MD5, and only these two hashes are
			// posted.
			Map<String, String> encrypted = Encryption.getEncryption(request.toString());
			String MD5String=Encryption.getMD5(request.toString());
		
			String CBCString =encrypted.get("CBCString");
			
			// Creates its own JsonLoading rather than the shared jsonHelper field, and runs on
			// initBottomPao's worker thread.
			JSONObject res =jsonHelper.postLoading("UserServices/GetBubblingManager",new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString).key("ParaHashMd5").value(MD5String)
					.endObject().toString());
			
			if(res!=null&&!"".equals(res))
			{
			IsSuccess=res.getBoolean("IsSuccess");
			}
			
			// Any missing key makes getInt or getBoolean throw JSONException, which is caught
			// below and leaves item null.
			if(IsSuccess){
				JSONObject obj=res.getJSONObject("ReturnData");
				if(obj!=null&&!"".equals(obj)){
					  item=new GetBubblingManager();
					  item.setBusinessInfoNotCount(obj.getInt("BusinessInfoNotCount"));
					  item.setIsNewVer(obj.getBoolean("IsNewVer"));
					  item.setMicrointerviewNotCount(obj.getInt("MicrointerviewNotCount"));
					  item.setNoticeNotCount(obj.getInt("NoticeNotCount"));
					  item.setPriLetCircleNotCount(obj.getInt("PriLetCircleNotCount"));
					  item.setQuestionNotCount(obj.getInt("QuestionNotCount"));
					  item.setSeekingAttentionNotCount(obj.getInt("SeekingAttentionNotCount"));
					 }
				
				}
	
		}
			catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
    }

	/**
	 * Keeps the button unclickable for about a minute on a background thread, then re-enables it.
	 */
	public void setviewsleep(int id) {
		final Button btn = (Button)findViewById(id); 
		//动态设置button 状态是否可选   
		   	  Runnable runnable = new Runnable(){   	     
		   		     public void run() {
		   		         int num = 0;            
		   		         while(num<10){                     
		   		         num++;                     
		   		         btn.post(new Runnable(){ public void run(){ btn.setClickable(false); }});//动态设置button 状态是否可用  
		   		         try  {                     
		   		        	 // Ten passes of 6000 ms each give 60 seconds; each pass posts
		   		        	 // setClickable(false) again.
		   		        	 Thread.sleep(6000); //1000为1秒  
		   		             }                     
		   		         catch (InterruptedException e)  {  
		   		                	
		   		                 }                 
		   		         }                
		   		         // An interrupt is swallowed and the loop goes on, so num always reaches
		   		         // 10 and the button is re-enabled.
		   		         if (num==(10))                
		   		        { btn.post(new Runnable(){ public void run(){ btn.setClickable(true); }});      
		   		                 }           			    				     
		   		      }};    
		   		
		   		    Thread clock = new Thread(runnable);    
		   		    clock.start();

	}
	//效率较高的包含方法，source：母串，target：子串
	public static Boolean compareDoubleString(String source, String target) {      
	    // Substring test: target must be non-empty, or charAt(0) throws.
	    int sourceLength = source.length();      
	    int targetLength = target.length();
	   
	    char firstTargetChar = target.charAt(0);      
	    // Last start offset where target still fits, e.g. source length 4 and target length 2
	    // gives 2.
	    int max = (sourceLength - targetLength);
	    int sourceOffset =  -1;
	    //找到第一个字符
	    while (++sourceOffset <= max) {
	        if (source.charAt(sourceOffset) != firstTargetChar) {
	            continue;
	        }
	        //移动到下一个
	        int newSourceOffset =sourceOffset + 1;
	        //如果母串包含子串则即 横向位移字符数等于子串长度
	        int leaveLength = (newSourceOffset + targetLength) - 1;
	        int targetOffset = 1;      
	        // Compares the rest of target after a first-char hit; for "abcd" and "bc" a match at
	        // offset 1 sets leaveLength to 3.
	        while (newSourceOffset <leaveLength && source.charAt(newSourceOffset) == target.charAt(targetOffset)) {      
	            newSourceOffset++;      
	            targetOffset++;      
	        }
	         // Reaching leaveLength means every target character matched, e.g. newSourceOffset
	         // goes from 2 to 3 in the example above and returns true.
	         if (newSourceOffset == leaveLength) {      
	             return true;      
	         }      
	    }      
	    
	    return false;      
	 }
	//arraylist 查询是否包含
	 public static boolean isHave(List<String> strs,String s){ 
	        
	        // An empty list gives false.
	        boolean found = false; 
	        for(int i=0;i<strs.size();i++){ 	
	      
	        	// Tests whether an element contains s as a substring, not whether it equals s;
	        	// e.g. "abc" in the list matches s "b".
	        	if(strs.get(i).indexOf(s)!=-1)
	        	{
	        		found=true;
	        		break;
	        	}  
	     
	        }     
	        return found;     //返回boolean     
	 }
	
	/**
	 * Returns true when the package manager knows the package and false when it throws
	 * NameNotFoundException.
	 */
	public  boolean checkApkExist(Context context, String packageName) { 
	    boolean bl = false; 
	     
	    try { 
	        // GET_UNINSTALLED_PACKAGES also finds packages removed while keeping their data.
	        context.getPackageManager().getApplicationInfo(packageName, 
	                PackageManager.GET_UNINSTALLED_PACKAGES); 
	        bl = true; 
	      } catch (PackageManager.NameNotFoundException e) { 
	        bl = false; 
	    
	    } 
	     
	    return bl; 
	 } 
	 
	
	/**
	 * Launches a named component of another app, passing the stored login name and password when
	 * the user is logged in.
	 */
	public void otherApp(String appName,String appActivity){
		
		Intent intent = new Intent(Intent.ACTION_MAIN); 
        ComponentName cn = new ComponentName(appName, appActivity); 
        intent.setComponent(cn); 
       
      
        manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			// The appjump flag of 1 and the credentials are only added for a logged-in user.
			intent.putExtra("appjump", 1);
			intent.putExtra("LoginName",manage.getLoginName());
			intent.putExtra("password", manage.getPwd());
			
		}
		  // If the other app is not installed startActivity throws ActivityNotFoundException, so
		  // checkApkExist can be used first.
		  startActivity(intent);
		
	}
	/**
	 * Overloads Activity.getIntent() with extra arguments; the context argument is not used and
	 * the result views the package in an app store.
	 */
	public Intent getIntent(Context context,String packageName) { 

		//为应用市场地址加上参数
        Uri uri = Uri.parse("market://details?id=" + packageName); 
        
        return new Intent(Intent.ACTION_VIEW, uri); 
	 }
	
	
	/**
	 * Returns true when no activity can handle the intent, i.e. when it cannot be started.
	 */
	public boolean judge(Context context,Intent getMarketVersion){
		
		//判断是否跳到手机安装的应用市场（有多个应用市场，跳到其中一个就行）
        List<ResolveInfo> infos = context.getPackageManager() 
                .queryIntentActivities(getMarketVersion,  
                          PackageManager.GET_RESOLVED_FILTER); 
		// Empty or null results mean nothing resolves the intent.
		return infos == null|| infos.size() <= 0;
		
	}
	/**
	 * 判断SD卡可用容量是否大于fileSize
	 * @return SD卡已挂载且可用容量大于fileSize时为true
	 */
	public boolean getAvailSDSize(int fileSize){
		// Compares free bytes on external storage with fileSize; false when no card is mounted.
		boolean isTrue=false;	

		//判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// 获取可用的block的数量
			long blockSize = stat.getBlockSize() ;
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are longs here, so the product is long and does not overflow int, e.g.
			// 4096 bytes times 1,000,000 blocks is 4,096,000,000.
			long totalsize =blockSize * availableBlocks;
			if(totalsize > fileSize)
			{
			isTrue= true;
			}
		}
		return isTrue;
	}
	public boolean isAvailSDSize(){
		boolean isTrue=false;	

		//判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// 获取可用的block的数量
			long blockSize = stat.getBlockSize() ;
			long availableBlocks = stat.getAvailableBlocks();
			long totalsize =blockSize * availableBlocks;
			// Fixed threshold of 20 × 1000 × 1000 = 20,000,000 bytes.
			long fileSize=20*1000*1000;
			if(totalsize > fileSize)
			{
			isTrue= true;
			}
		}
		return isTrue;
	}
	//自动登陆公共部分
	public void loginRegister(){
		 // Uses a local PropertiesManage rather than the manage field.
		 PropertiesManage manage = new PropertiesManage();
		 String	loginname=manage.getLoginName();
		 String loginPwd=manage.getPwd();
		 String AutoLogin=manage.AutoLogin();
		 boolean IsSuccess=false;
		
		 // Without a stored login name and password no request is sent.
		 if(loginname==null||loginPwd==null||"".equals(loginname)||"".equals(loginPwd))
		 {
			 return;
		 }	 
		 try {
				// This endpoint expects the keys UserName and PassWord, spelled differently from
				// the getNotRead request.
				JSONStringer request = new JSONStringer().object()
						.key("UserName").value(loginname)				
						.key("PassWord").value(loginPwd)
						.key("PlatformType").value(1)
						.endObject();
				Map<String, String> encrypted = Encryption.getEncryption(request.toString());
				String MD5String=Encryption.getMD5(request.toString());
				String CBCString =encrypted.get("CBCString");
				JSONStringer vehicle = new JSONStringer().object()
						.key("ParaHashMd5").value(MD5String)
						.key("ParaHashCBC").value(CBCString)
						.endObject();
				
				// Uses the shared jsonHelper created in the constructor.
				JSONObject res =jsonHelper.postLoading("UserServices/DoctorLogin",vehicle.toString());
				
				String rm="您的网络不太给力，请稍候再试！";
				// rm keeps the default network message unless the reply carries a non-empty
				// ReturnMessage.
				if(res!=null&&!"".equals(res))
				{
				IsSuccess=res.getBoolean("IsSuccess");
				String ss=res.getString("ReturnMessage");
				if(ss!=null&&!"".equals(ss))
				{rm=ss;}
				
				}				
				// AutoLogin "2" and "1" both save the returned user; they differ only in the flag
				// given to SaveConfig. Any other value logs off.
				if(AutoLogin.equals("2")){

					if(IsSuccess){
					JSONObject obj=res.getJSONObject("ReturnData");					
					manage.Save(obj);
					UserLogin info=manage.GetUser();
					// Saves the user profile first and then reads it back through GetUser, so
					// SaveConfig gets the freshly saved user.
					manage.SaveConfig(false,info);
		
					}
					else
					{
					MessShow(rm);
					}
					}
					else if(AutoLogin.equals("1")){
				
					if(IsSuccess){
						JSONObject obj=res.getJSONObject("ReturnData");
						manage.Save(obj);	
						UserLogin info=manage.GetUser();
						 manage.SaveConfig(true,info);
						 
					
					}
				
					else{
						MessShow(rm);
					}
					}
					else {
						// Any AutoLogin value other than "1" or "2" logs the user off, whatever
						// the server answered.
						manage.logoff();
					}
			}
			
			catch (Exception e) {
				// A null AutoLogin or a missing ReturnData also ends here, since those calls are
				// inside the try.
				e.printStackTrace();
			}
		 
	}
	
	
}
