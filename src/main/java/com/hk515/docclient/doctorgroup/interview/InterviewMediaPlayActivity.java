/*
 * Plays interview media by loading the URL from the intent extra "INTENT_KEY_URL" into a WebView
 * with JavaScript and plugins turned on and file access turned off. onCreate reads the URL, turns
 * on window hardware acceleration when the reported SDK level is 14 or higher, and then sets up
 * the WebView. The pause and resume callbacks forward to the WebView's onPause and onResume
 * through reflection. When the activity is finishing, the WebView loads about:blank and is
 * detached by replacing the content view.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.hk515.docclient.R;

import java.lang.reflect.InvocationTargetException;

public class InterviewMediaPlayActivity extends Activity {

	/**
	 * The empty default stays only when there is no intent; a missing extra makes getStringExtra
	 * return null.
	 */
	private String url = "";
	WebView webView;
	
	/**
	 * Created during field initialization with this activity.
	 */
	private WebChromeClient chromeClient=new MediaChromeClient(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_play);
		Intent intent = this.getIntent();
		readUrlFromIntent(intent);

		if (getSdkVersion() >= 14) {// 手动开启窗口硬件加速
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		}
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void readUrlFromIntent(Intent intent) {
		if (intent != null) {
			url = intent.getStringExtra("INTENT_KEY_URL");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only while finishing: loading about:blank replaces the current page before the view is
		// dropped.
		if (this.isFinishing()) {
			webView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
		invokeWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
	}

	public void initWebView() {
		webView = (WebView) findViewById(R.id.web);
		// 允许javascript
		webView.getSettings().setJavaScriptEnabled(true);		
		// 允许调用插件
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new MediaWebViewClient(this));
		//加载网页
		webView.loadUrl(url);
	}

	// 获取当前sdk版本号
	public static int getSdkVersion() {
		// Parses the string Build.VERSION.SDK. A parse failure returns 0, which makes the level-14
		// check in onCreate false.
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}

	/**
	 * 反射调用WebView的onPause、onResume方法
	 * @param name
	 */
	private void invokeWebViewMethod(String name) {
		// Looks up the public no-argument method by name. A lookup, access or invocation failure
		// is ignored, so the call does nothing.
		if (webView == null)
			return;
		try {
			WebView.class.getMethod(name).invoke(webView);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

}
