/*
 * Central entry point for HTTP calls and their on-screen loading states. Every request method
 * funnels into doRequest. doRequest checks connectivity, resolves the full URL and builds
 * RequestParams with shared headers and a JSON body. It then sends the request through xUtils with
 * a JsonResponseCallback or an empty callback, and registers the returned Cancelable with the
 * calling fragment or activity. The class also keeps a single static loading popup tied to one
 * activity, caches the channel value, and drives the ll_load_state layout.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.base.BaseFragment;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.User;
import com.hk515.view.LoadingPopupWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * 实现 网络 请求 封装 逻辑
 *
 */
public class RequestHelper {
	/** msg.arg1 of sendResultMessage: the request succeeded or failed */
	public static final int SUCCESS = 1001;
	public static final int FAILED = 1002;
	// application static value
	private static int umeng_value = 0;
	/**
	 * Computed once when the class loads and sent as the PhoneUuId header on every request.
	 */
	private static String deviceId = DeviceUniqueIdUtils.getDeviceUniqueId();
	// pup loading
	private static LoadingPopupWindow loadingPopWindow;
	/**
	 * Records which activity owns loadingPopWindow, so showPopLoading can replace a popup left
	 * over from another screen.
	 */
	private static WeakReference<Activity> loadingPopActivityRef;
	
	/**
	 * 通用 网络请求
	 */
	public static void postRequest(Context cx, HashMap<String, Object> params,final String requestUrl,final ResponseCallBack callBack) {
		// Passes no fragment, so cancellation and the page header fall back to cx when it is a
		// BaseActivity.
		postRequest(cx, params, requestUrl, callBack, null);
	}
	/**
	 * fragment 中网络请求 支持 取消请求
	 */
	public static void postRequest(Context cx, HashMap<String, Object> params,final String requestUrl,final ResponseCallBack callBack, BaseFragment fragment) {
		doRequest(cx, params, requestUrl, callBack, fragment, HttpMethod.POST,"");
	}
	public static void postRequestCustom(Context cx, String params,final String requestUrl,final ResponseCallBack callBack, BaseFragment fragment) {
		// Sends the string verbatim as the body; the map is null, so only the raw string counts.
		doRequest(cx, null, requestUrl, callBack, fragment, HttpMethod.POST,params);
	}
	/**
	 * 自定义 网络请求
	 */
	public static void getRequest(Context cx,final String requestUrl,final ResponseCallBack callBack, BaseFragment fragment){
		doRequest(cx, null, requestUrl, callBack, fragment, HttpMethod.GET,"");
	}
	/**
	 *  自定义 删除 请求
	 */
	public static void deleteRequest(Context cx,final String requestUrl,final ResponseCallBack callBack, BaseFragment fragment){
		doRequest(cx, null, requestUrl, callBack, fragment, HttpMethod.DELETE,"");
	}
	/**
	 * 执行 网络请求
	 */
	private static void doRequest(Context cx,
			HashMap<String, Object> params,
			final String requestUrl,
			final ResponseCallBack callBack, 
			BaseFragment fragment,
			HttpMethod method,
			String params2) {
		// 无网络
		if (isOffLine(MApplication.getAppContext())) {
			// Connectivity is checked before anything is built. The callback receives a code 399
			// HttpException and no request is sent.
			if (callBack != null) {
				callBack.onRequestFailure(new HttpException(399, "No Network !"), "网络不可用 !");
			}
			return;
		}
		// 请求前上下文
		if (cx == null) {
			// The application context is neither a BaseActivity nor an Activity. With it, no page
			// header is added, the request cannot be cancelled by a screen, and a 401 cannot show
			// the login dialog.
			cx = MApplication.getAppContext();
		}
		// 获取 网络请求对象
		String url = getUrl(requestUrl);
		RequestParams httpParam = getEncryptionParams(cx, fragment, url, params, params2);
		// The resolved URL, not requestUrl, goes to the callback, so its logs and errors show the
		// full address.
		Callback.Cancelable handler = x.http().request(method, httpParam, getRequestCallBack(cx, callBack, url));
		setHttpHandler(cx, fragment, handler); // fragment 支持 取消请求
	}
	
	/**********************************************************************************
	 * 实现 网络请求 参数附加 逻辑
	 * 
	 **********************************************************************************/
	
	/**
	 * 获取 请求URL地址
	 */
	@NonNull
	public static String getUrl(final String requestUrl) {
		// When insideRequestUrl is set, the base is AppConfig.customTestUrl if that is non-empty,
		// otherwise the debug string resource; without insideRequestUrl it is the release
		// resource. requestUrl is appended with no separator and must fit directly after the base.
		String url = "";
		if (AppConfig.insideRequestUrl) {
			if (!StringUtils.isEmpty(AppConfig.customTestUrl)) {
				url = AppConfig.customTestUrl + requestUrl;
			} else {
				url = MApplication.getAppContext().getString(R.string.request_url_debug) + requestUrl;
			}
		} else {
			url = MApplication.getAppContext().getString(R.string.request_url_release) + requestUrl;
		}
		LogUtils.logInfo("request url", requestUrl);
		return url;
	}

	/** 
	 * 获取 网络请求 附加 属性
	 */
	public static RequestParams getEncryptionParams(Context cx, Fragment fragment, String url, HashMap<String, Object> params,String params2) {
		RequestParams httpParam = new RequestParams(url);
		
		addHeaderParams(cx, fragment, httpParam);
		
		// A non-empty raw string wins over the map, and with neither no body is set. For example,
		// {StartIndex=0, EndIndex=19} becomes a JSON object body with those two keys.
		if(StringUtils.isEmpty(params2)){
			if (params != null) {
				JSONObject jsonObject = new JSONObject(params);
				try {
					String jsonParams = jsonObject.toString();
					httpParam.setBodyContent(jsonParams);
					LogUtils.logInfo("request", jsonParams);
				} catch (Exception e) {
					LogUtils.logException(e);
				}
			}
		}else{
			try {
				httpParam.setBodyContent(params2);
				LogUtils.logInfo("request", params2);
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
		
		return httpParam;
	}

	/**
	 * 获取 请求 默认 Header 信息
	 */
	private static void addHeaderParams(Context cx, Fragment fragment, RequestParams httpParam) {
		// Every request carries the same app, platform, version, device and OS headers.
		// Credentials and a page code are added only when available.
		if (httpParam != null) {
			// 云服务 验证
			httpParam.addHeader("HK515-App", "YOUR_APP_KEY");
			// app 版本相关
			httpParam.addHeader("PlatformType", "3");
			httpParam.addHeader("content-type", "application/json");
			httpParam.addHeader("CooperationSourceType", getUmengValue() + "");
			httpParam.addHeader("AppVersion", String.valueOf(PackageUtils.getVersionNumber()));
			httpParam.addHeader("AppNameType", "2");
			// 设备相关
			httpParam.addHeader("PhoneDeviceType", "2");
			httpParam.addHeader("PhoneUuId", deviceId);
			httpParam.addHeader("PhoneOS", "1");
			httpParam.addHeader("PhoneOSVersion", Build.VERSION.SDK_INT + "");
			// When a user is logged in, the login name and password are joined by a colon and
			// Base64-encoded into a Basic Authorization header. Logged-out requests carry none.
			if (UserManager.getInstance().isLoggedIn()) {
				User user = UserManager.getInstance().getUser();
				String encodeStr = Base64Util.encodeBase64(user.getLoginName() + ":" + user.getPassword());
				httpParam.addHeader("Authorization", ("Basic " + encodeStr).trim());
			}
			// 页面 标识
			if (fragment != null) {
				if (fragment instanceof BaseFragment) {
					String pageCode = ((BaseFragment)fragment).getPageName();
					if (!StringUtils.isEmpty(pageCode)) {
						httpParam.addHeader("ViewUICode", pageCode);
					}
				}
			}else if(cx != null){
				if (cx instanceof BaseActivity) {
					String pageCode = ((BaseActivity)cx).getPageName();
					if (!StringUtils.isEmpty(pageCode)) {
						httpParam.addHeader("ViewUICode", pageCode);
					}
				}
			}
		}
	}

	/** 
	 * 设置 请求任务
	 * 如果 是 fragment 支持 取消任务
	 */
	private static void setHttpHandler(Context cx, BaseFragment fragment, Callback.Cancelable handler) {
		// Only one owner is used: the fragment when given, otherwise a BaseActivity context. Any
		// other context leaves the request unregistered.
		if (fragment != null) {
			fragment.addCancelable(handler);
		}
		if(fragment == null && cx != null){
			if (cx instanceof BaseActivity) {
				((BaseActivity)cx).addCancelable(handler);
			}
		}
	}

	/**
	 * 获取 请求 response 处理回调
	 */
	private static Callback.CommonCallback<String> getRequestCallBack(Context cx, final ResponseCallBack callBack,
			final String requestUrl) {
		// Without a ResponseCallBack every outcome is ignored, including a 401, so no login dialog
		// appears.
		if (callBack == null) {
			return getEmptyCallback();
		} else {
			// The context is held weakly, so an in-flight request does not keep a finished screen
			// reachable.
			WeakReference<Context> contextRef = new WeakReference<Context>(cx);
			return new JsonResponseCallback(requestUrl, callBack, contextRef);
		}
	}

	/**
	 * 处理回调逻辑
	 */
	private static Callback.CommonCallback<String> getEmptyCallback() {
		return new EmptyResponseCallback();
	}

	/**
	 * 获取 网络 状态
	 */
	public static int getConnectionType(Context context) {
		// Returns 0 when no network is available or it is neither mobile nor Wi-Fi, 1 for CDMA,
		// EDGE or GPRS, 2 for any other mobile subtype and 3 for Wi-Fi. For example, an LTE
		// connection yields 2.
		int connectionType = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
					connectionType = 1; // 2G
				} else {
					connectionType = 2; // 3G
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				connectionType = 3; // WI-FI
			}
		}
		return connectionType;
	}

	/**
	 * 判断是否 有网络
	 */
	public static boolean isOffLine(Context context) {
		boolean isOffLine = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// Offline means there is no active network, or the active one reports itself unavailable.
		if (info == null || !info.isAvailable()) {
			isOffLine = true;
		}
		return isOffLine;
	}

	/**
	 * handler 返回 结果
	 */
	public static void sendResultMessage(Handler handler, int what, boolean result, Object obj, int delay) {
		// A null handler makes this a no-op. arg1 carries SUCCESS or FAILED, obj is set only when
		// non-null, and delay is in milliseconds.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = result? SUCCESS: FAILED;
			if (obj != null) {
				msg.obj = obj;
			}
			handler.sendMessageDelayed(msg, delay);
		}
	}

	/**********************************************************************************
	 * 实现 请求 参数 相关
	 * 
	 **********************************************************************************/
	/**
	 * 添加 跳数 和 间隔数据
	 */
	public static HashMap<String, Object> addIndexParams(HashMap<String, Object> params, int startIndex, int endIndex){
		// Creates the map when null and overwrites any existing StartIndex and EndIndex. Callers
		// must use the returned map, since it may be a new one.
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put("StartIndex", startIndex);
		params.put("EndIndex", endIndex);
		return params;
	}
	/**
	 * 分页 数据 添加
	 */
	public static HashMap<String, Object> addIndexParams(HashMap<String, Object> params,int page){
		if (params == null) {
			params = new HashMap<>();
		}
		// Pages are 1-based with 20 rows each, and EndIndex is inclusive. For example, page 1
		// gives 0 to 19 and page 3 gives 40 to 59, while page 0 would give -20 to -1.
		int pagesize = 20;
		int startIndex = (page-1)*pagesize;
		int endIndex = (page*pagesize)-1;
		params.put("StartIndex", startIndex);
		params.put("EndIndex", endIndex);
		return params;
	}
	
	/**
	 * 获取 json 属性值
	 */
	public static String getJsonString(JSONObject jObject,String key){
		// optString already yields an empty string for a missing key. The check additionally maps
		// anything StringUtils.isEmpty accepts to an empty string.
		String value = jObject.optString(key);
		if(StringUtils.isEmpty(value)){
			value = "";
		}
		return value;
	}
	
	/**
	 * 获取 umeng value
	 */
	private static int getUmengValue(){
		// Zero doubles as the not-loaded marker, so a failed parse or a channel value of 0
		// triggers a fresh lookup on every call.
		if (umeng_value == 0) {
			try {
				umeng_value = Integer.valueOf(ChannelUtil.getChannelValue(MApplication.getAppContext(), "220"));
			} catch (Exception e) {
				LogUtils.logException("get umeng value error", e);
			}
		}
		return umeng_value;
	}
	
	/**********************************************************************************
	 * 实现 加载状态 交互相关
	 * 
	 **********************************************************************************/
	
	/***
	 * 数据加载
	 */
	public static void showPopLoading(Activity activity, String title) {
		if (activity != null) {
			// A popup owned by a different or collected activity is dismissed first. Its listener
			// is detached beforehand, so that its dismissal cannot run dismissPopLoading against
			// the window created next. A popup for the same activity is reused.
			if (loadingPopWindow != null && (loadingPopActivityRef == null || loadingPopActivityRef.get() != activity)) {
				loadingPopWindow.setOnDismissListener(null);
				dismissPopLoading();
			}
			if (loadingPopWindow == null) {
				loadingPopWindow = new LoadingPopupWindow(activity);
				loadingPopActivityRef = new WeakReference<Activity>(activity);
			}
			loadingPopWindow.showLoadingWithMessage(title);
			// An empty title hides the title row, which is how the one-argument overload shows a
			// bare spinner.
			loadingPopWindow.titleView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			// Attached after showing, so a dismissal by the user or the system also clears the
			// static reference.
			loadingPopWindow.setOnDismissListener(new PopupDismissListener());
		}
	}
	public static void showPopLoading(Activity activity) {
		showPopLoading(activity, "");
	}
	public static boolean isShowPopLoading(){
		if (loadingPopWindow != null && loadingPopWindow.isShowing()) {
			return true;
		}else{
			return false;
		}
	}
	public static void dismissPopLoading() {
		if (loadingPopWindow != null) {
			// The reference is cleared at once even though closing is delayed, so the next
			// showPopLoading builds a fresh window; repeated calls do nothing.
			loadingPopWindow.dismissDelayed();
			loadingPopWindow = null;
		}
	}

	public static void showNoData(View convertView) {
		showMessageForLoadLayout(null, convertView, convertView.getContext().getResources().getString(R.string.no_data), convertView.getResources()
				.getDrawable(R.drawable.icon_load_no_data), null, false, false);
	}

	public static void showNoData(Activity activity) {
		showMessageForLoadLayout(activity, null, activity.getResources().getString(R.string.no_data), activity.getResources()
				.getDrawable(R.drawable.icon_load_no_data), null, false, false);
	}
	
	public static void showLoadingForLoadLayout(Activity activity) {
		showMessageForLoadLayout(activity, null, activity.getResources().getString(R.string.loading_data), null, null, true, false);
	}
	
	public static void showLoadingForLoadLayout(View view) {
		showMessageForLoadLayout(null, view, view.getResources().getString(R.string.loading_data), null, null, true, false);
	}

	public static void showLoadingErrorForLoadLayout(Activity activity, View.OnClickListener clickListener) {
		// Text and icon follow the current connectivity: offline gives the network_poor pair,
		// otherwise request_failed. The refresh button is shown and wired to clickListener.
		boolean isNetWorkNOok = RequestHelper.isOffLine(MApplication.getAppContext());
		showMessageForLoadLayout(activity, null, activity.getResources().getString(isNetWorkNOok ? R.string.network_poor : R.string.request_failed),
				activity.getResources().getDrawable(isNetWorkNOok ? R.drawable.ic_network_poor : R.drawable.icon_load_failed), clickListener, false, true);
	}
	
	public static void showLoadingErrorForLoadLayout(View view, View.OnClickListener clickListener) {
		boolean isNetWorkNOok = RequestHelper.isOffLine(MApplication.getAppContext());
		showMessageForLoadLayout(null, view, view.getResources().getString(isNetWorkNOok ? R.string.network_poor : R.string.request_failed),
				view.getResources().getDrawable(isNetWorkNOok ? R.drawable.ic_network_poor : R.drawable.icon_load_failed), clickListener, false, true);
	}

	public static void showMessageForLoadLayout(Activity activity, String msg) {
		showMessageForLoadLayout(activity, null, msg, activity.getResources().getDrawable(R.drawable.icon_load_no_data), null, false, false);
	}

	public static void showMessageForLoadLayout(Activity activity, String msg, int resId) {
		showMessageForLoadLayout(activity, null, msg, activity.getResources().getDrawable(resId), null, false, false);
	}

	public static void showMessageForLoadLayout(View view, String msg) {
		showMessageForLoadLayout(null, view, msg, view.getResources().getDrawable(R.drawable.icon_load_no_data), null, false, false);
	}
	
	public static void dismissLoadingForLoadLayout(View view) {
		// Hides the layout only when it exists and is visible; a screen without ll_load_state is
		// left alone.
		View loadLayout = view.findViewById(R.id.ll_load_state);
		if (loadLayout != null && loadLayout.getVisibility() == View.VISIBLE) {
			loadLayout.setVisibility(View.GONE);
		}
	}
	
	public static void dismissLoadingForLoadLayout(Activity activity){
		View view = activity.findViewById(R.id.ll_load_state);
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}
	
	public static void showMessageForLoadLayout(Activity activity, View view, String msg, Drawable drawable, View.OnClickListener clickListener, boolean showPorgress, boolean showRefresh) {
		// The activity takes precedence over the view. When both are null, or no ll_load_state is
		// found, nothing happens.
		if(activity != null || view != null){
			View lsView = activity != null?activity.findViewById(R.id.ll_load_state):view.findViewById(R.id.ll_load_state);
			if (lsView != null) {
				// A non-null tag marks a custom view that showCustomView inserted at index 0.
				// Removing it restores the standard children before they are updated.
				if (lsView.getTag() != null) {
					((LinearLayout)lsView).removeViewAt(0);
					lsView.setTag(null);
				}
				// The layout must contain txt_msg, btn_refresh and progress, because they are used
				// without null checks.
				TextView txtMsg = (TextView)lsView.findViewById(R.id.txt_msg);
				Button btnRefresh = (Button)lsView.findViewById(R.id.btn_refresh);
				View progress = lsView.findViewById(R.id.progress);
				
				lsView.setVisibility(View.VISIBLE);
				txtMsg.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				txtMsg.setText(msg);
				txtMsg.setVisibility(View.VISIBLE);
				btnRefresh.setOnClickListener(clickListener);
				// INVISIBLE rather than GONE keeps the hidden progress and refresh button
				// occupying their space in the layout.
				progress.setVisibility(showPorgress ? View.VISIBLE : View.INVISIBLE);
				btnRefresh.setVisibility(showRefresh ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
	
	public static void showCustomView(Activity activity, View view) {
		View lsView = activity.findViewById(R.id.ll_load_state);
		if (lsView != null) {
			lsView.setVisibility(View.VISIBLE);
			LinearLayout layout = ((LinearLayout)lsView);
			// Any earlier custom view is removed first, so at most one sits at index 0. The tag
			// set below lets showMessageForLoadLayout take it out again.
			if (layout.getTag() != null) {
				layout.removeViewAt(0);
			}
			layout.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			lsView.setTag(true);
		} 
	}
}
