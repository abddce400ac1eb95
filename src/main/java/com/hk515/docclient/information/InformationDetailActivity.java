/*
 * Displays one information article in a WebView, fetched using the ID and InfoType extras, with
 * comments, a points button and sharing. onCreate starts ShareSDK, then sets up views, data and
 * listeners. initData calls loadInformation(0) and registers the JavaScript bridge and the
 * WebViewClient. Results of the ApiRequests calls come back on the handler, tagged with the MSG_
 * and TYPE_ constants. onStop cancels pending HttpHelper requests, onRestart reloads with type 1
 * for a logged-in user, and onDestroy stops ShareSDK and blanks the WebView.
 */
package com.hk515.docclient.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.hk515.utils.UserManager;
import com.hk515.api.ApiRequests;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Information;
import com.hk515.util.DimenUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * 资讯详情界面
 * 
 */
public class InformationDetailActivity extends BaseActivity {

	private Long id;

	private final int MSG_INFO = 0;

	private final int MSG_SCORE = 1;

	Information information;

	TextView commentCountView;

	private final int TYPE_STATS = 4;

	private final int TYPE_COMMENT = 5;

	private final int TYPE_SCORE = 6;

	private final int TYPE_FAVORITE = 7;

	WebView infoWebView;

	ProgressBar progressBar;

	int loadState = 0;

	int infoType;

	LinearLayout commentLayout;

	EditText commentEdit;

	Button scoreButton;

	boolean pendingFlag = false;

	String htmlContent = "";

	/**
	 * Shared by loadScore and loadStatus, so only the first of the two to run sends its request
	 * during the activity's life.
	 */
	boolean requested = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new InformationDetailHandler(this);

	/**
	 * Releases the shared DimenUtil instance when one exists.
	 */
	final void releaseResources() {
		if (DimenUtil.instance != null) {
			DimenUtil.instance.release();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genb_information_detail);
		trackEvent("YXZX1110");
		ShareSDK.initSDK(getApplicationContext());
		initViews();
		initData();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(getApplicationContext());
		if (infoWebView != null) {
			// Moves the WebView off the article page before the activity is destroyed.
			infoWebView.loadUrl("about:blank");
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When offline it shows a toast and skips the reload. When online it reloads only for a
		// logged-in user, passing type 1 instead of the 0 used on first load.
		if (HttpHelper.isNetworkUnavailable(this)) {
			ToastUtils.showToast("无法连接网络,请检查您的手机网络设置");
		} else {
			UserManager manager = UserManager.getInstance(getApplicationContext());
			if (manager.isLoggedIn()) {
				loadInformation(1);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		HttpHelper.cancelAll(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 with IsSuccess true marks the points as earned: the button shows the
		// integral from the loaded information, turns gray and stops taking taps.
		if (resultCode == 100) {
			boolean result = data.getBooleanExtra("IsSuccess", false);
			if (result) {
				scoreButton.setText("已获取" + information.getIntegral() + "积分");
				scoreButton.setTextColor(getResources().getColor(
						android.R.color.black));
				scoreButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.l_gray_disable));
				scoreButton.setClickable(false);
				ToastUtils.showToast("提交成功");
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initViews() {
		setTitleText("资讯详情");
		commentCountView = (TextView) findViewById(R.id.txt_comment);
		scoreButton = (Button) findViewById(R.id.btn_info_score);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		commentEdit = (EditText) findViewById(R.id.edit_comment);
		infoWebView = (WebView) findViewById(R.id.web_info_detail);
		progressBar = (ProgressBar) findViewById(R.id.infor_progressBar);
		infoWebView.setWebChromeClient(chromeClient);
		// JavaScript must be on for the injected image-click script to run.
		infoWebView.getSettings().setJavaScriptEnabled(true);
	}

	public void initData() {
		Intent intent = getIntent();
		id = intent.getLongExtra("ID", 0);
		infoType = intent.getIntExtra("InfoType", 0);

		loadInformation(0);
		
		// The bridge is registered under the name the injected script calls, window.imagelistner.
		infoWebView.addJavascriptInterface(new JavascriptBridge(this), "imagelistner");
		
		infoWebView.setWebViewClient(new WebClient());
	}

	public void initListeners() {
		commentCountView.setOnClickListener(new CommentCountClickListener(this));
		commentEdit.setOnFocusChangeListener(new CommentFocusChangeListener(this));
		headerRightButton.setOnClickListener(new ScoreButtonClickListener(this));
	}

	private class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);

			// Runs after every page load, once the img elements exist in the document.
			injectImageClickScript();

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	private WebChromeClient chromeClient = new InformationDetailChromeClient(this);

	/**
	 * Creates the Information object only on the first call, so later reloads pass the same
	 * instance to ApiRequests; type is 0 from initData and 1 from onRestart.
	 */
	public void loadInformation(int type) {
		if (information == null) {
			information = new Information();
		}
		ApiRequests.requestInformation(this, information, handler, id, infoType, type);
	}

	/**
	 * The result returns on the handler tagged TYPE_SCORE.
	 */
	public void submitComment(String content) {
		ApiRequests.submitComment(this, handler, null, id, infoType, content, TYPE_SCORE);
	}

	public void loadScore() {
		if (!requested) {
			ApiRequests.requestByInformation(this, handler, information, TYPE_STATS);
			requested = true;
		}
	}

	public void loadStatus() {
		if (!requested) {
			ApiRequests.requestById(this, handler, id, 1, TYPE_COMMENT);
			requested = true;
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing CommentListActivity in the task and closes
	 * the activities above it, rather than stacking another copy.
	 */
	public void openCommentList() {
		Intent intent = new Intent(InformationDetailActivity.this,
				CommentListActivity.class);
		intent.putExtra("ID", id);
		intent.putExtra("PridedType", infoType);
		intent.putExtra("PAGE_FLAG", 122);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public class JavascriptBridge {

		private Context context;

		public JavascriptBridge(Context app) {
			context = app;
		}
	}

	/**
	 * Sets an onclick on every img element that passes the image's src to openImage on the
	 * imagelistner object.
	 */
	public void injectImageClickScript() {
		infoWebView
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++) " + " {"
						+ "    objs[i].onclick=function() " + "     { "
						+ "         window.imagelistner.openImage(this.src);  "
						+ "    }" + "  }" + "})()");
	}

}
