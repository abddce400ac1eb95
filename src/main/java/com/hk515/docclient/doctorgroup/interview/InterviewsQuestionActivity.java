/*
 * Lets the user write a question about one interview, optionally with a picture, and send it. The
 * picture comes from the gallery (request code 2) or the camera (request code 1), and the camera
 * writes into a timestamped file under tempDirectory. onActivityResult records imageSource and
 * hands the result to a worker thread. setImageBitmap turns the chosen bitmap into a Base64 string
 * in encodedImage and signals uploadHandler. submitQuestion posts the interview id, the typed text
 * and that string to MicroInterview/CreateQuestion.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.ImageUtils;
import com.hk515.util.HttpHelper;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起提问界面
 */
@SuppressLint("HandlerLeak")
public class InterviewsQuestionActivity extends BaseActivity {
	private final String TAG = InterviewsQuestionActivity.class.getSimpleName();
	Context activityContext = this;
	private String interviewId = "";// 面事编号

	int maxLength = 300;

	EditText contentEdit;// 输入框的内容
	Bitmap image = null;// 加入的图片
	/**
	 * Stays "" until setImageBitmap runs, so a question sent without a picture carries an empty
	 * ImageData.
	 */
	String encodedImage = "";// 编码之后的图片
	private Button imageButton;// 加号按钮
	ImageView questionImage;// 图片
	private TextView questionCloseView;// 关闭按钮

	View frameLayout;
	Button wordButton;

	// 文件保存路径
	private String tempDirectory = "";

	// 0:null;1:从图库中打开;2:从相机打开
	int imageSource = 0;
	Uri imageUri;
	/**
	 * Set by openCamera and read again in onActivityResult, so it has to stay set between
	 * launching the camera and receiving its result.
	 */
	File imageFile;

	private Handler delayHandler = new DelayHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interviews_question);
		setPageCode("YSQ1211");

		readIntent(getIntent());
		setupPage();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts message 0 to delayHandler 100 ms after every resume, including returns from the
		// camera or the gallery.
		delayHandler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 读取面事编号
	 */
	private void readIntent(Intent intent) {
		if (intent != null) {
			interviewId = intent
					.getStringExtra("INTENT_KEY_INTERVIEW_ID");
		}
	}

	/**
	 * 设置页面
	 */
	private void setupPage() {
		setupTitleBar();
		findViews();
		// Camera files go into a dot-prefixed .hk515doc/temp/ folder on external storage, which
		// openCamera creates when needed.
		tempDirectory = Environment.getExternalStorageDirectory()
				+ "/.hk515doc/temp/";
		setListeners();
	}

	private void findViews() {
		contentEdit = (EditText) findViewById(R.id.et_content);
		imageButton = (Button) findViewById(R.id.img);
		questionImage = (ImageView) findViewById(R.id.img_question);
		questionCloseView = (TextView) findViewById(R.id.img_questionclose);
		frameLayout = findViewById(R.id.framelayout_question);

		wordButton = (Button) findViewById(R.id.btn_word);
	}

	private void setupTitleBar() {
		setTitleRes(R.string.question);
		setRightButtonText(R.string.send);
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		imageButton.setOnClickListener(new ImageButtonClickListener(this));
		contentEdit.addTextChangedListener(new ContentWatcher(this));
		// 关闭问题按钮
		questionCloseView.setOnClickListener(new CloseClickListener(this));

		// 已加入的图片
		questionImage.setOnClickListener(new QuestionImageClickListener(this));
		// rightButton comes from BaseActivity and shows the send label set in setupTitleBar.
		rightButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * Maps a content Uri to a file path by reading the MediaStore DATA column of the cursor's
	 * first row; returns "" when the query yields no cursor.
	 */
	private String getImagePath(Uri uri) {
		String path = "";

		Cursor cursor = managedQuery(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);

		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			cursor.moveToFirst();

			path = cursor.getString(column_index);

			// 4.0以下需要手动close
			try {
				// Build.VERSION.SDK holds the API level as a string. From level 14 on, the cursor
				// is left to managedQuery's activity handling; if parsing throws, the close is
				// skipped.
				int sdk = Integer.parseInt(Build.VERSION.SDK);
				if (sdk < 14) {
					cursor.close();
				}
			} catch (Exception e) {

			}
		}

		return path;
	}

	/**
	 * 从图库中打开
	 */
	final void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", false);

		// Request code 2 sends the result to the gallery branch of onActivityResult.
		startActivityForResult(intent, 2);
	}

	/**
	 * 打开相机
	 */
	final void openCamera() {
		ensureDirectory(tempDirectory);

		// Each capture gets a new name from the current time in milliseconds. The file is deleted
		// and recreated empty; if creation throws, the method returns before the camera is
		// started.
		imageFile = new File(tempDirectory + System.currentTimeMillis() + ".jpg");
		imageFile.delete();
		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				return;
			}
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

		// EXTRA_OUTPUT has the camera app store the photo in imageFile rather than in the result
		// Intent, which is why case 1 checks the file instead of data.
		startActivityForResult(intent, 1);
	}

	/**
	 * 文件夹不存在时创建
	 */
	private void ensureDirectory(String directoryPath) {
		File directoryFile = new File(directoryPath);
		if (!directoryFile.exists()) {
			directoryFile.mkdirs();
		}
	}

	/**
	 * 返回图片时的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			if (resultCode == RESULT_OK) {
				// imageSource is recorded before decoding starts: 2 for camera, 1 for gallery. A
				// result other than RESULT_OK leaves it unchanged.
				imageSource = 2;
				if (imageFile != null && imageFile.exists()) {
					new Thread(new CameraResultThread(this)).start();
				}
			}
		}
			break;

		case 2: {
			if (resultCode == RESULT_OK) {
				imageSource = 1;
				if (data != null && !data.equals("")) {
					// The gallery result Intent carries the Uri of the picked image and is passed
					// whole to GalleryResultThread.
					new Thread(new GalleryResultThread(this, data)).start();
				}
			}
		}
			break;
		}
	}

	protected void setImageBitmap(Bitmap bitmap) {
		// Only encodes and signals; any further work happens when uploadHandler handles message 0.
		encodedImage = ImageUtils.bitmapToBase64(bitmap);

		uploadHandler.sendEmptyMessage(0);
	}

	private Handler uploadHandler = new UploadHandler(this);

	final void submitQuestion() {
		// The progress dialog is shown before the body is built and covers the request while it is
		// in flight.
		HttpHelper.showProgressDialog(this);

		// 请求接口：MicroInterview/CreateQuestion
		// 传递参数：面事标识、提问内容、提问图片
		try {
			JSONObject jsonImage = new JSONObject();
			// ImageType is always "jpg" whether the picture came from the camera or the gallery,
			// and ImageData is "" when no picture was added.
			jsonImage.put("ImageData", encodedImage);
			jsonImage.put("ImageType", "jpg");

			JSONObject jsonQuestion = new JSONObject();
			jsonQuestion.put("Content", contentEdit.getText().toString());
			jsonQuestion.put("Image", jsonImage);

			JSONObject postObj = new JSONObject();
			postObj.put("MicroInterviewId", interviewId);
			// Final body: {"MicroInterviewId": id, "QuestionData": {"Content": text, "Image":
			// {"ImageData": base64, "ImageType": "jpg"}}}.
			postObj.put("QuestionData", jsonQuestion);

			HttpHelper.request((Activity) activityContext, postObj,
					"MicroInterview/CreateQuestion",
					new CreateSuccessListener(this), new CreateErrorListener(this));
		} catch (JSONException e) {
			
		}
	}

}
