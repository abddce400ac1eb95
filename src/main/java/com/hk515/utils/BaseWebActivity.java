/*
 * Hosts a web page for subclasses: onCreate inflates the layout, configures the WebView and its
 * clients in initViews, and then calls the abstract loadContent so the subclass can start loading.
 * PageClient routes each navigation. Opaque URIs go to handleUrl. Video links, login-gated
 * pharmacy links and the share and image-preview paths open native screens. Anything else goes to
 * DeepLinkHandler first, then to a new CommonWebActivity or to handleUrl. After each page
 * finishes, injected scripts wire image taps to a preview URL, push the page's share data into
 * ShareBridge through window.shares, and install the HKJSBridge prompt bridge. ChromeClient feeds
 * progress to a single-thread executor that animates the progress bar, and a local receiver for
 * the two JS share actions is registered in onStart and unregistered in onStop.
 */
package com.hk515.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.discover.DeepLinkHandler;
import com.hk515.discover.document.DiscoverVideoActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DiscoverInfo;
import com.hk515.entity.ShareInfo;
import com.hk515.main.tool.web_pharmacy.PharmacyWebActivity;
import com.hk515.utils.image_pager.ImagePagerActivity;
import com.hk515.utils.js_bridge.JSBridgeRouter;
import com.hk515.utils.js_bridge.JSPromptChromeClient;
import com.hk515.view.SharePopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseWebActivity extends BaseActivity
{
	/**
	 * initViews appends this, followed by PackageUtils.getVersionNumber(), to the WebView's
	 * default user agent string.
	 */
	public static String userAgentSuffix = ";support_js_bridge com.hk515.MedicineGuest yike_version_";

	// 缓存最新的5个CommonWebActivity
	protected static LinkedList<CommonWebActivity> webActivityStack = new LinkedList<CommonWebActivity>();

	/**
	 * When true, shouldOverrideUrlLoading opens URLs that start with "http:" and are not taken by
	 * DeepLinkHandler in a new CommonWebActivity instead of passing them to handleUrl; "https:"
	 * URLs do not match that prefix.
	 */
	protected boolean openHttpInNewActivity = true;
	/**
	 * When true, onReceivedTitle leaves the top bar title untouched; StationaryWebActivity sets it
	 * in loadContent.
	 */
	protected boolean titleFixed = false;

	protected WebView webView;
	/**
	 * Set from the EXTRA_IS_BACK_PRESS_FINISH extra; when true, the back key skips the WebView
	 * history and goes straight to super.onKeyDown.
	 */
	private boolean finishOnBackPress = false;
	protected ShareBridge shareBridge;

	// ui
	protected ProgressBar progressBar;
	protected View backButton;
	protected View shareButton;

	/**
	 * Last value ProgressRunnable wrote to the bar; the next runnable counts up from here, and if
	 * its target is lower its loop body does not run at all.
	 */
	private int currentProgress;
	private SharePopupWindow shareDialog = null;
	/**
	 * A single thread runs the ProgressRunnables one at a time in submission order, so each one
	 * continues from where the previous one stopped; onDestroy shuts it down, after which
	 * onProgressChanged stops submitting.
	 */
	private ExecutorService progressExecutor = Executors.newSingleThreadExecutor();

	protected PageClient webViewClient = new PageClient();
	protected ChromeClient webChromeClient = new ChromeClient();

	/**
	 * Fades the progress bar's alpha from 1 to 0 over 150 ms once ProgressRunnable reaches 100;
	 * animatorListener receives its callbacks.
	 */
	ObjectAnimator progressAnimator;

	/**
	 * Called once, at the end of onCreate, after initViews has created the WebView and attached
	 * its clients and the share interface.
	 */
	protected abstract void loadContent(WebView webView);

	protected boolean shareEnabled = false;
	protected int shareType = 0;
	public DiscoverInfo discoverInfo = null;
	/**
	 * shareType and shareDataType are copied into ShareInfo by setShare only when shareEnabled is
	 * true and discoverInfo is non-null.
	 */
	protected int shareDataType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);

		TopBarUtils.createTopbarForActivity(this).setBackIcon(R.drawable.icon_web_destory);

		initViews();

		loadContent(webView);
	}

	private Animator.AnimatorListener animatorListener = new BaseWebAnimatorListener(this);

	private BroadcastReceiver shareReceiver = new BaseWebShareReceiver(this);

	@Override
	protected void onStart()
	{
		super.onStart();
		// Registered here and unregistered in onStop, so the share broadcasts reach this activity
		// only while it is started.
		AppUtils.registerLocalReceiver(shareReceiver, new String[] { "ACTION_JS_SHARE", "ACTION_JS_SHARE_CALLBACK" });
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (webView != null)
			webView.onResume();
	}

	private void initViews()
	{
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_web);
		backButton = findViewById(R.id.back);

		// Read before the WebView is configured, so the back-key behaviour is fixed for the whole
		// life of the activity.
		if (getIntent().getBooleanExtra("EXTRA_IS_BACK_PRESS_FINISH", false))
		{
			setFinishOnBackPress(true);
		}

		// Must exist before addJavascriptInterface below, which exposes it to page scripts.
		shareBridge = new ShareBridge();

		// The debugging switch only exists from KitKat on; it is turned on whenever AppConfig.env
		// is anything other than 2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// 按运行环境决定是否开启WebView调试
			if (AppConfig.env != 2)
				WebView.setWebContentsDebuggingEnabled(true);
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Page scripts reach this object as window.shares; the script injected in onPageFinished
		// calls window.shares.setShare.
		webView.addJavascriptInterface(shareBridge, "shares");
		webSettings.setSupportZoom(true);
		webView.setVerticalScrollbarOverlay(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ userAgentSuffix + PackageUtils.getVersionNumber());

		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// DOM storage, the database and the app cache let pages keep data across loads; the app
		// cache is stored in the application's cache directory.
		webSettings.setAppCachePath(MApplication.getAppContext().getCacheDir().getAbsolutePath());

		webSettings.setAllowFileAccess(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// Pages loaded from file URLs may not read other files or other origins, even though
			// file access itself is allowed above.
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		// 移除系统默认注入的JS接口，防止暴露给JS
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		//注册H5-APP接口
		JSBridgeRouter.register("HKBridgeFun", com.hk515.utils.js_bridge.ShareBridge.class);

		progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f).setDuration(150);
		progressAnimator.addListener(animatorListener);

		// Matches the 0–100 range that WebChromeClient reports in onProgressChanged.
		progressBar.setMax(100);

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}

	private class ChromeClient extends JSPromptChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// The subclass hook runs for every update, even when the bar is hidden or the executor
			// is already shut down.
			onWebProgress(view, newProgress);

			if (progressBar != null && progressBar.isShown() && !progressExecutor.isShutdown())
			{
				progressExecutor.execute(new ProgressRunnable(newProgress));
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);

			// Falls back to EXTRA_TITLE when the page reports an empty title.
			String titleExtra = getIntent().getStringExtra("EXTRA_TITLE");
			if (!titleFixed)
			{
				TopBarUtils.createTopbarForActivity(BaseWebActivity.this).setTitle(StringUtils.isEmpty(title) ? titleExtra : title);
			}
		}
	}

	/**
	 * The default returns false, so the WebView loads the URL itself; subclasses override this to
	 * take over specific URLs.
	 */
	protected boolean handleUrl(WebView view, String url)
	{
		return false;
	}

	private class PageClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			onPageStart(view);
			// Network images stay blocked while the page loads, and onPageFinished unblocks them
			// after the scripts are injected.
			view.getSettings().setBlockNetworkImage(true);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// The subclass hook runs before any script injection.
			onPageEnd(view);

			// 注入图片点击预览脚本
			view.loadUrl("javascript:var imgSrcs = new Array();function getImgUrls(){" +
					"var nodeList=document.getElementsByTagName(\"img\");for(var i=0;i<nodeList" +
					".length;i++){if(nodeList[i].parentNode.nodeName!=\"A\"&&nodeList[i].onclick==null)" +
					"{var imgSrc=nodeList[i].src;" +
					"nodeList[i].setAttribute(\"onClick\",\"showImagePreview('\"+imgSrc+\"')\");" +
					"imgSrcs" +
					".push(nodeList[i].src);" +
					"}}}function showImagePreview(url) {" +
					"var idx=0;" +
					"for(var i=0;i<imgSrcs.length;i++){" +
					"if(imgSrcs[i]==url){" +
					"idx=i;" +
					"break;}}" +
					"" +
					"var jsonData=\"{\\\"url\\\":\\\"\"+url+\"\\\",\\\"index\\\":\"+idx+\",\\\"urls\\\":\\\"\" + imgSrcs+\"\\\"}\";" +
					"window.location.href=\"hkhealer://platformapi/imagePreview?imageUrls=\"+jsonData;}");
			// getImgUrls, defined by the previous load, adds an onClick to each img that is not
			// inside a link and has no handler, and collects its source in imgSrcs. Example:
			// tapping the second of images a and b navigates to the imagePreview path with
			// imageUrls {"url":"b","index":1,"urls":"a,b"}, because the array joins with commas;
			// shouldOverrideUrlLoading then turns this into ImagePagerActivity.
			view.loadUrl("javascript:getImgUrls()");

			// 读取页面中的分享信息
			view.loadUrl("javascript:window.shares.setShare(shareContentModel().img_url," +
					"shareContentModel().link,shareContentModel().desc,shareContentModel()" +
					".title)");

			// 注入HKJSBridge，通过prompt调用原生接口
			view.loadUrl("javascript:(function(f){var d=Object.prototype.hasOwnProperty;var a=f.HKJSBridge||(f.HKJSBridge={});var c=\"HKJSBridge\";var e={callbacks:{},call:function(j,m,k,l){console.log(j+\" \"+m+\"" +
					" \"+k+\" \"+l);if(!j){alert(a+\": 类名不能为空！\");return}if(!m){alert(a+\": 调用方法名不能为空！\");return}if(!k){alert(a+\": json参数不能为空！\");return}var i=\"\";if(l){var h=g.getPort();this.callbacks[h]=l;i=g.getUri(j,m,k,h)}else{i=g.getUri2(j,m,k)}console.log(i);window.prompt(i,\"\")},onFinish:function(h,j){var i=this.callbacks[h];i&&i(j);delete this.callbacks[h]},};var g={getPort:function(){return Math.floor(Math.random()*(1<<30))},getUri:function(j,l,k,h){k=this.getParam(k);var i=c+\"://\"+j+\":\"+h+\"/\"+l+\"?\"+k;return i},getUri2:function(i,k,j){j=this.getParam(j);var h=c+\"://\"+i+\"/\"+k+\"?\"+j;return h},getParam:function(h){if(h&&typeof h===\"object\"){return JSON.stringify(h)}else{return h||\"\"}}};for(var b in e){if(!d.call(a,b)){a[b]=e[b]}}})(window);");

			// Images are re-enabled last, after every script has been queued.
			view.getSettings().setBlockNetworkImage(false);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Defaults to true, so the WebView does not load the URL itself unless a branch sets
			// this to false.
			boolean override = true;

			if (!StringUtils.isEmpty(url))
			{
				Uri uri = Uri.parse(url);

				// Opaque URIs such as "tel:123" have no path or query; getBooleanQueryParameter
				// would throw on them, so they are checked first and sent only to handleUrl.
				if (!uri.isHierarchical())
					override = handleUrl(view, url);
				else if (uri.getBooleanQueryParameter("hk-healer-video", false) || url.contains(".mp4"))
				{
					Intent intent = new Intent(BaseWebActivity.this, DiscoverVideoActivity.class);//跳转到视频播放页面
					intent.putExtra("DISCOVER_VIDEO_URL",url);
					startActivity(intent);
				}
				else if (uri.getBooleanQueryParameter("hk-healer-need-login", false) && UserManager.getInstance().isLoggedIn() && url.contains("http://pharmacy.example"))
				{
					Intent i = new Intent(BaseWebActivity.this, PharmacyWebActivity.class);

					StringBuilder sb = new StringBuilder();
					sb.append(url);
					sb.append("&uid=");

					i.putExtra("EXTRA_DATA", sb.toString());
					startActivity(i);
				}
				else if (uri.getPath().contains("share_page"))
				{
					// Shows the dialog only if the page has already stored share data through
					// setShare.
					shareBridge.sendJsShare();
				}
				else if (uri.getPath().contains("imagePreview")) {
					// 打开图片浏览器
					String imageUrls = uri.getQueryParameter("imageUrls");
					try {
						if (!TextUtils.isEmpty(imageUrls))
						{
							JSONObject json = new JSONObject(imageUrls);
							json.optString("url");
							int index = json.optInt("index");
							String urls = json.optString("urls");
							// The comma-joined list "a,b" splits into ["a","b"], and index selects
							// the image shown first. A parse failure is only logged, and override
							// stays true, so nothing loads.
							String[] split = urls.split(",");
							ArrayList<String> list = new ArrayList<String>(Arrays.asList(split));

							Intent i = new Intent(BaseWebActivity.this, ImagePagerActivity.class);
							i.putStringArrayListExtra("image_urls", list);
							i.putExtra("image_index", index);
							startActivity(i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					// The static uri must be set before DeepLinkHandler.handleUrl reads it; if
					// that returns false, the URL falls through to the branches below.
					DeepLinkHandler.uri = uri;

					if (!DeepLinkHandler.handleUrl(BaseWebActivity.this))
					{
						if (openHttpInNewActivity && url.startsWith("http:"))
						{
							// 开启新的webView
							Intent intent = new Intent(BaseWebActivity.this, CommonWebActivity.class);
							intent.putExtra("EXTRA_DATA", url);
							startActivity(intent);
						}
						else
						{
							override = handleUrl(view, url);
						}
					}
				}
			}
			else
			{
				// 空地址不处理
				override = false;
			}

			return override;
		}
	}

	protected void onWebProgress(WebView view, int progress)
	{
	}

	protected void onPageStart(WebView view)
	{
	}

	protected void onPageEnd(WebView view)
	{
	}

	
	protected void setFinishOnBackPress(boolean enabled)
	{
		finishOnBackPress = enabled;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean handled = false;
        // Back steps through the web history until none is left or finishOnBackPress is set; every
        // other key, and a back press with no history, goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && !finishOnBackPress)
        {
			webView.goBack();
			handled = true;
        }
        else
        {
			handled = super.onKeyDown(keyCode, event);
        }
		
		return handled;
    }

	/**
	 * JS回调分享，调出分享dialog
	 */
	public void showShareDialog(ShareInfo shareInfo)
	{
		// The pending JS share callback is cleared before each dialog. A single popup is created
		// once and reused, with its share info replaced on later calls.
		ShareManager.jsCallback = null;

		if (shareInfo != null)
		{
			AppUtils.hideSoftInput(this);

			if (shareDialog == null)
			{
				shareDialog = new SharePopupWindow(this, shareInfo);
			}
			else
			{
				shareDialog.setShareInfo(shareInfo);
			}

			// The mask views include shareButton only when sharing is enabled.
			if (shareEnabled)
				shareDialog.setMaskViews(new View[] { shareButton, backButton });
			else
				shareDialog.setMaskViews(new View[] { backButton });

			shareDialog.showAtLocation(BaseWebActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
		else
		{
			ToastUtils.showToast(R.string.share_fail);
		}
	}

	@Override
	protected void onPause()
	{
		// The WebView is paused before the superclass, mirroring onResume, which resumes it after.
		if (webView != null)
			webView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		AppUtils.unregisterLocalReceiver(shareReceiver);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		// shutdownNow drops queued ProgressRunnables and interrupts the running one; loading a
		// blank page before destroy stops the current page.
		progressExecutor.shutdownNow();

		if (webView != null) {
			webView.loadUrl("about:blank");
			webView.destroy();
		}

		super.onDestroy();
	}

	public class ShareBridge
	{
		private ShareInfo shareInfo;

		@JavascriptInterface
		public void setShare(String pic, String url, String content, String subject)
		{
			shareInfo = new ShareInfo();
			shareInfo.setContent(content);
			shareInfo.setTitle(subject);
			shareInfo.setLinkUrl(url);
			shareInfo.setShareUrl(url);
			shareInfo.setImgUrl(pic);

			if (shareEnabled && discoverInfo != null)
			{
				shareInfo.setId(discoverInfo.getId());
				shareInfo.setType(shareType);
				shareInfo.setShareDataType(shareDataType);
			}

			LogUtils.logError("share:" + shareInfo.toString());
		}

		public void sendJsShare()
		{
			if (shareInfo != null)
			{
				showShareDialog(shareInfo);
			}
		}
	}

	class ProgressRunnable implements Runnable
	{
		final BaseWebActivity activity = BaseWebActivity.this;
		int targetProgress;

		public ProgressRunnable(int targetProgress)
		{
			this.targetProgress = targetProgress;
		}

		@Override
		public void run()
		{
			// Steps one unit at a time, with 60 ms per step below 30 and 2 ms above. For example,
			// going from 0 to 50 takes 30×60 + 21×2 = 1842 ms. It runs on the executor thread.
			for (int i = currentProgress; i <= targetProgress; i++)
			{
				currentProgress = i;
				progressBar.setProgress(i);

				long sleep = i < 30 ? 60 : 2;

				try
				{
					Thread.sleep(sleep);
				}
				catch (InterruptedException e)
				{
				}
			}

			// Only the final update to 100 schedules BaseWebStartRunnable on the UI thread, after
			// a 300 ms pause.
			if (targetProgress == 100)
			{
				try
				{
					// 让进度条保持100 0.3秒，再动画消失
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
				}

				runOnUiThread(new BaseWebStartRunnable(this));
			}
		}
	}
}
