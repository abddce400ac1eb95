/*
 * Shows the introduction of one interview. onCreate reads the interview id from the launching
 * Intent, binds the views and calls requestIntroduction. That method shows a loading state and
 * posts the id to MicroInterview/GetMicroInterviewIntroduction, along with a success listener and
 * an error listener bound to this activity. showContent then chooses one of three screen states
 * from its two flags. Only the success-with-data state copies the string fields into the views,
 * through fillViews. resetFields sets most of those fields back to their defaults.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

///接口说明：获取单个面事介绍
///加载医生的某个面事的介绍
public class InterviewsIntroduceActivity extends BaseActivity {
	final String TAG = InterviewsIntroduceActivity.class.getSimpleName();
	/**
	 * Kept as a Context but cast back to Activity for every HttpHelper call, so it must refer to
	 * this activity.
	 */
	Context activityContext = this;
	private String interviewId = "";// 面事编号

	// 面事介绍的内容，分两大块，一块是标题中的内容，一块是面事介绍的内容
	String topTitle = "";// 标题中的信息
	String title = "";// 面事标题
	String time = "";// 面事时间
	int typeCode = 0;// 类型代码
	String state = "";// 状态
	String extraA = "";
	String imageUrl = "";// 医生头像
	String doctorName = "";// 医生名称
	String hospitalSuffix = "";// 显示在医院名称之后
	String hospitalName = "";// 医生所在医院
	String typeName = "";// 类别名称
	String extraB = "";

	String extraC = "";

	private View noDataView;
	private View contentScrollView;
	private TextView topTitleView;
	private TextView titleView;
	private TextView timeView;
	private TextView stateView;
	private TextView doctorView;
	private TextView hospitalView;
	private ImageView interviewImage;
	private TextView typeNameView;
	private View image1Layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genb_interviews_introduce);
		setPageCode("YSQ1212");

		readIntent(getIntent());
		// setupViews must run before requestIntroduction, which changes the visibility of
		// noDataView and contentScrollView that findViews assigns.
		setupViews();

		requestIntroduction();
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
	 * Success with data shows the scroll content, hides the loading indicator, then fills the
	 * views. Success without data and failure both keep the no-data panel visible; failure also
	 * gives HttpHelper a RetryListener bound to this activity.
	 */
	void showContent(boolean success, boolean hasData) {
		if (success) {
			if (hasData) {
				// 有数据
				noDataView.setVisibility(View.GONE);
				contentScrollView.setVisibility(View.VISIBLE);

				HttpHelper.hideLoading((Activity) activityContext);
				fillViews();
			} else {
				// 请求成功，但是数据为空
				noDataView.setVisibility(View.VISIBLE);
				contentScrollView.setVisibility(View.GONE);

				HttpHelper.showNoData((Activity) activityContext);
			}
		} else {
			// 请求错误，网络未连接等
			noDataView.setVisibility(View.VISIBLE);
			contentScrollView.setVisibility(View.GONE);

			HttpHelper.showError((Activity) activityContext,
					new RetryListener(this));
		}
	}

	private void fillViews() {
		// 填充界面数据
		topTitleView.setText(topTitle);

		titleView.setText(title);
		timeView.setText(time);
		stateView.setText(state);
		doctorView.setText(doctorName);
		typeNameView.setText(typeName);
		// The suffix is appended with no separator, so a name "A" with suffix "B" displays as
		// "AB".
		hospitalView.setText(hospitalName + hospitalSuffix);

		// The photo loads asynchronously through Universal Image Loader, with options that
		// ImageDisplayer builds from default_photo_doc.
		ImageLoader.getInstance().displayImage(imageUrl, interviewImage,
				ImageDisplayer.optionsFor(R.drawable.default_photo_doc));
	}

	final void resetFields() {
		topTitle = "";// 标题中的信息
		title = "";// 面事标题
		time = "";// 面事时间
		typeCode = 0;// 类型代码
		state = "";// 状态
		extraA = "";

		doctorName = "";// 医生名称
		hospitalName = "";// 医生所在医院
		hospitalSuffix = "";
		typeName = "";// 类别名称
		extraB = "";

		extraC = "";

	}

	private void readIntent(Intent intent) {
		// A missing extra yields null here, replacing the "" default, and that value goes into the
		// request body as is.
		interviewId = intent.getStringExtra("INTENT_KEY_INTERVIEW_ID");
	}

	private void setupViews() {
		setupTitleBar();
		findViews();
		// Must follow findViews, since the click listener is attached to image1Layout.
		setListeners();
	}

	private void findViews() {
		noDataView = findViewById(R.id.ll_no_data);
		contentScrollView = findViewById(R.id.sv);

		topTitleView = (TextView) findViewById(R.id.txt_toptitle);
		titleView = (TextView) findViewById(R.id.txt_title);
		timeView = (TextView) findViewById(R.id.txt_time);
		stateView = (TextView) findViewById(R.id.txt_state);
		doctorView = (TextView) findViewById(R.id.txt_doctor);
		hospitalView = (TextView) findViewById(R.id.txt_hospital);
		interviewImage = (ImageView) findViewById(R.id.img_interviews);
		typeNameView = (TextView) findViewById(R.id.tet_TypeName);
		image1Layout = findViewById(R.id.ll_img1);
	}

	private void setupTitleBar() {
		setTitleRes(R.string.interview_introduce);
		setRightButtonVisibility(View.GONE);
	}

	private void setListeners() {
		image1Layout.setOnClickListener(new PhotoClickListener(this));
	}

	///接口说明：获取单个面事介绍
	///加载医生的某个面事的介绍
	final void requestIntroduction() {
		// Every request starts with the content hidden and the no-data panel shown, so earlier
		// content is not visible while loading; showContent reverses this only on success with
		// data.
		noDataView.setVisibility(View.VISIBLE);
		contentScrollView.setVisibility(View.GONE);

		HttpHelper.showLoading((Activity) activityContext);

		try {
			// 接口路径：MicroInterview/GetMicroInterviewIntroduction
			// 传递参数：面事标识
			JSONStringer jsonStringer = new JSONStringer().object()
					.key("MicroInterviewId").value(interviewId).endObject();
			// JSONStringer produces text of the form {"MicroInterviewId": id}, which is parsed
			// back into the JSONObject that HttpHelper.request takes.
			JSONObject jsonObject = new JSONObject(jsonStringer.toString());

			HttpHelper.request((Activity) activityContext,
					jsonObject, "MicroInterview/GetMicroInterviewIntroduction",
					new IntroSuccessListener(this),
					new IntroErrorListener(this));

		} catch (JSONException e) {

		}

	}

}
