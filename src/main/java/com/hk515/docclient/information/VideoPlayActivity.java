/*
 * Plays an online video inside a WebView and hides the title bar in landscape. onCreate turns on
 * hardware acceleration on API 14 and above, starts ShareSDK, sets up the WebView and only then
 * loads data, because initData loads into the WebView. A VideoModel passed as DATA plays at once;
 * an ID instead triggers a detail request whose callback handles the reply. The WebView is paused
 * and resumed through reflection and blanked when the activity ends.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.VideoModel;
import com.hk515.util.HttpHelper;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放类
 */
public class VideoPlayActivity extends BaseActivity{

	private final int defaultFlag = 0;
	//<============================View元素源码============================>
	ProgressBar progressBar; 
	WebView webView;

	//<============================Data元素源码============================>
	VideoModel video;
	private long videoId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genb_activity_video_play);
		if (getSdkVersion() >= 14){  
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);  
		}
		trackPage("YXZX1610");	
		ShareSDK.initSDK(this);
		initWebView();
		initData();
	}
	/**
	 * Set in initData; onConfigurationChanged reads it, so it needs onCreate to have run first.
	 */
	View topView;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		/** 竖屏时显示标题栏 */
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			webView.scrollTo(0, 0);
			topView.setVisibility(View.VISIBLE);
		}
		/** 横屏时隐藏标题栏 */
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			// Scrolling down by the title bar's height before hiding it keeps the page content in
			// place as the bar disappears.
			webView.scrollTo(0, topView.getHeight());
			topView.setVisibility(View.GONE);
		}
		super.onConfigurationChanged(newConfig);
	}
	@Override 
	protected void onResume() { 
		super.onResume(); 
		if (webView != null) { 
			invokeWebViewMethod("onResume"); 
		} 
	} 
	@Override 
	protected void onPause() { 
		super.onPause(); 
		if (webView != null) { 
			invokeWebViewMethod("onPause"); 
		} 
		// On finish the page is blanked and the content view is swapped for an empty layout, which
		// takes the WebView off the window before destruction.
		if (isFinishing()) { 
			webView.loadUrl("about:blank"); 
			FrameLayout fl = new FrameLayout(this); 
			setContentView(fl); 
		} 
	}
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		if (webView != null) {
			webView.loadUrl("about:blank");
			webView = null;
		}
		super.onDestroy(); 
	}
	public void  initData(){
		topView = findViewById(R.id.top_layout);
		rightButton.setOnClickListener(new VideoBackClickListener(this));
		/*
		 * load Data
		 */
		Intent intent = getIntent();
		// DATA takes priority over ID; with neither extra, nothing is loaded.
		if(intent.hasExtra("DATA")) {
			video = (VideoModel) getIntent().getSerializableExtra("DATA");
		}else if(intent.hasExtra("ID")){
			videoId = intent.getLongExtra("ID", 0);
			loadVideoDetail();
		}
		// With only an ID, video is still null here, so playback is left to the detail callback.
		if(video != null){
			webView.loadUrl(video.getVideoPlayPath());
		}
	}
	/***
	 * 初始化WebView
	 */
	public void initWebView() { 
		progressBar = ( ProgressBar ) findViewById(R.id.vidio_progressBar);
		webView = ( WebView ) findViewById(R.id.web); 
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setPluginsEnabled(true); 
		webView.getSettings().setAllowFileAccess(true); 
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(chromeClient);
		// A WebView holds one chrome client, so this call replaces the one set just above and
		// fullscreenChromeClient is the one in effect.
		webView.setWebChromeClient(fullscreenChromeClient);
		webView.setWebViewClient(new VideoWebViewClient(this));
	} 

	/**
	 * 当前sdk
	 */
	public static int getSdkVersion() {  
		int sdkVersion = 0;  
		try {  
			// Build.VERSION.SDK is a string; a non-numeric value gives 0, which fails the check
			// for API 14 and above.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);  
		} catch (NumberFormatException e) {  
			sdkVersion = 0;  
		}  
		return sdkVersion;  
	}
	/**
	 * Field initializers run at construction, so both clients exist before initWebView uses them.
	 */
	private WebChromeClient chromeClient = new VideoChromeClient(this);
	private WebChromeClient fullscreenChromeClient = new VideoFullscreenChromeClient(this);
	/** 
	 * 反射调用Webview ,用包装方法onResume onPause 暂停页面内容 
	 */ 
	private void invokeWebViewMethod(String methodName) { 
		if (webView != null) { 
			try {
				// Looks up a public no-argument WebView method by name and calls it; if the method
				// is missing or the call fails, the exception is ignored and nothing happens.
				WebView.class.getMethod(methodName).invoke(webView); 
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			}
		} 
	} 
	Handler handler = new VideoHandler(this);

	public void loadVideoDetail() {
		JSONObject params = new JSONObject();
		try {
			params.put("OnLineVideoId", videoId);
		} catch (JSONException e) {

		}
		HttpHelper.post(this, params,"SpecialNews/GetOnLineVideoDetail", new VideoDetailCallback(this));
	}
}
