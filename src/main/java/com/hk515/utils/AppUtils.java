/*
 * Static helpers shared by the app's screens: local broadcast wiring through LocalBroadcastManager
 * on the application context, soft keyboard and click-listener setup, span styling for TextViews,
 * unit and screen-size conversions, and routing from a numeric type code to an Intent that is
 * started at once. Screen width and height, the date parser and the device id sit in static fields
 * that are filled on first use and then shared by every caller in the process. Several checks read
 * the logged-in user from UserManager to decide whether an action may go ahead. The phone-link and
 * doctor-auth helpers hand clicks on to PhoneClickListener and DoctorAuthCallback.
 */
package com.hk515.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.MApplication;
import com.hk515.base.MainActivity;
import com.hk515.base.init.InitActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.User;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AppUtils {
	
	/*
		@describe 注册本地广播接收器
		@param receiver 本地广播接收器
		@param actions 广播接收Action过滤器
	*/
	public static void registerLocalReceiver(BroadcastReceiver receiver,
											 String... actions){
		// Only a non-null receiver is registered, and every given action goes into one filter, so
		// the receiver hears any of them. The application context's LocalBroadcastManager is used
		// here and in the two methods below, so a receiver registered here is removed through
		// unregisterLocalReceiver and hears what sendLocalBroadcast sends.
		if(receiver!=null){//组装过滤器
			IntentFilter filter=new IntentFilter();
			for(String action:actions)filter.addAction(action);
			LocalBroadcastManager.getInstance(MApplication.getAppContext())
					.registerReceiver(receiver,filter);
		}
	}
	
	/*
		@describe 卸载本地广播接收器
		@param receiver 本地广播接收器
	*/
	public static void unregisterLocalReceiver(BroadcastReceiver receiver){
		if(receiver!=null){
			LocalBroadcastManager.getInstance(MApplication.getAppContext())
					.unregisterReceiver(receiver);
		}
	}
	
	/*
		@describe 发送本地广播
		@param intent 封装要发送的广播
	*/
	public static void sendLocalBroadcast(Intent intent){
		// Delivery stays inside this process and reaches only receivers registered with the same
		// LocalBroadcastManager.
		LocalBroadcastManager.getInstance(MApplication.getAppContext())
				.sendBroadcast(intent);
	}
	
	/*
		@describe 显示软键盘
		@param activity 目标activity
		@param et 键盘输出目标编辑文本对象
	*/
	public static void showSoftInput(Activity activity,EditText et){
		if(activity==null||et==null)return;
		// Focus is requested first so that the keyboard attaches to this field; flag 0 asks for a
		// plain, non-forced show.
		et.requestFocus();
		InputMethodManager inputManager =
				(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et, 0);
	}

	/*
		@describe 清空输入框并打开键盘
		@param activity 主体
		@param editTextContent 被清空的输入框
	 */
	public static void clearAndShowInput(Activity activity, EditText editTextContent) {
		if(activity==null||editTextContent==null)return;
		// Clearing before showing leaves the cursor in an empty field.
		editTextContent.setText("");
		showSoftInput(activity, editTextContent);
	}
	
	/*
		@describe 隐示软键盘
		@param activity 目标activity
	*/
	public static void hideSoftInput(Activity activity){
		// Any exception, including one from a null activity, is swallowed, so the call never
		// throws to the caller.
		try{
			View view=activity.getCurrentFocus();
			// With no focused view there is no window token to hide against, so nothing happens.
			if(view!=null){
				InputMethodManager im=(InputMethodManager)activity.getSystemService
						(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS leaves a keyboard in place when it was forced open.
				im.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}catch(Exception e){}
	}
	
	/*
		@describe 获取相对于屏幕宽度百分比的像素值
		@param activity 目标activity
		@param percent 比例值
	*/
	public static int getPercentWidth(Activity activity, int percent){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Multiplying before dividing keeps integer precision; for example, 1080 px at 50 percent
		// gives 540.
		return dm.widthPixels*percent/100;
	}
	
	/*
		@describe 设置编辑框是否可编辑
		@param activity 目标activity
		@param view 目标编辑框
	 	@param enable 是否可编辑
	*/
	public static void setEditTextEnabled(Activity activity,EditText view,boolean enable){
		// A null view is ignored, but activity must be non-null. Enabled fields get black text and
		// disabled fields dark gray text, so the state can be seen.
		if(view==null)return ;
		if(enable){
			view.setEnabled(true);
			view.setTextColor(activity.getResources().getColor(android.R.color.black));
		}else{
			view.setEnabled(false);
			view.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
		}
	}
	
	/*
         @describe sp --> px
         @param spValue sp值
     */
    public static int spToPx(float spValue) {
        //zoom for font
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest pixel: 14 sp at a scaledDensity of 2.75
        // gives 38.5 + 0.5 = 39.0, which becomes 39. These are the system metrics, not the app's
        // own resources.
        return (int) (spValue * fontScale + 0.5f);
    }
  
    /*
        @describe dp --> px
        @param dpValue dp值
    */
    public static int dpToPx(float dpValue) {
        //zoom for dip
        final float scale = Resources.getSystem().getDisplayMetrics().densityDpi / 160f;
        // densityDpi / 160 is the dp scale. At 420 dpi the scale is 2.625, so 10 dp gives 26.25 +
        // 0.5 = 26.75, which is cut to 26.
        return (int) (dpValue * scale + 0.5f);
    }
	
	/*
		@describe 设置TextView中一段文字点击时触发指定的行为
		@param text 完整的文字内容
		@param listener 触发行为
		@param view 目标TextView
		@param start 开始索引
		@param end 结束索引
		@param color 触发字体显示颜色
	*/
	public static void setClickableSpan(String text,ClickableSpan listener, 
			TextView view,int start,int end,int color){
		// The TextView's whole text is replaced by text. The span covers start inclusive to end
		// exclusive, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at its edges outside it.
		if(listener==null||view==null)return;
		SpannableString ss = new SpannableString(text);
        ss.setSpan(listener, start, end,
        		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);
        // A ClickableSpan draws with the view's link color, and this call sets that color.
        view.setLinkTextColor(color);
        // Without LinkMovementMethod the span would be drawn but would never receive clicks.
        view.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/*
		@describe 设置TextView中指定文字点击触发的行为
		@param text 完整的文字内容
		@param listener 点击触发行为
		@param view 目标TextView
		@param target 目标文字内容
		@param color 触发字体显示颜色
	*/
	public static void setClickableSpanForText(String text,ClickableSpan listener, 
			TextView view,String targetText,int color){
		if(StringUtils.isEmpty(text)||StringUtils.isEmpty(targetText))return;
		// Only the first occurrence of targetText becomes clickable. For text "call 123 or 123"
		// with target "123" the span covers indices 5 to 8.
		int start=text.indexOf(targetText);
		int end=start+targetText.length();
		setClickableSpan(text,listener,view,start,end, color);
	}
	
	/*
		@describe 设置TextView为可拨打电话格式			
		@param activity 操作的Activity
		@param view 目标TextView
		@param text 完整的文字内容
	*/
	public static void setPhoneLink(Activity activity, TextView view,String text,
			ClickTrack clickTrack){
		// The service number comes from resources. Text, the number and a space are joined, and
		// the first occurrence of the number in that string becomes a blue span that dials it and
		// records clickTrack.
		String phone=activity.getString(R.string.service_phone);
		setClickableSpanForText(text+phone+" ", 
			new PhoneClickListener(activity, phone,clickTrack),
			view, phone, activity.getResources().getColor(R.color.text_blue));
	}
	
	/*
		@describe 格式化返回要显示的字符
		@param str 要显示的字符
	*/
	public static CharSequence formatHighlightedText(Context context,
													 String format,String str,int colorId){
		// str is put into format, and its first occurrence in the result is colored. For example,
		// format "共%s条" with "12" gives "共12条", colored from 1 to 3.
		String s = String.format(format, str);
		int start=s.indexOf(str);
		int end=start+str.length();
		return createColoredText(s,context.getResources().getColor(colorId),start,end);
	}
	
	/*
		@describe 创建彩色文字
		str：显示的文字
		color：文字颜色值
		start: 要显示为color的文字 开始索引
		end: 要显示为color的文字 结束索引
	*/
	public static CharSequence createColoredText(String str,int color,int start,int end){
		if (TextUtils.isEmpty(str)){ return "";}
		//负数 和 越界处理
        if(start<0){
        	start=0;
        }
        if(end>str.length()){
        	end=str.length();
        }
		SpannableString styledText = new SpannableString(str);  
		styledText.setSpan(new ForegroundColorSpan(color), start,
				end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		return styledText;  
	}
	
	/*
		@describe 获取日志tag
	 	@param obj 类
		@param errorTag 日志TAG，为空时使用类名
		@param appendUserId 是否在TAG后附加登陆用户的ID
	 */
	public static String getLogTag(Object obj,String errorTag,boolean appendUserId){
		// With no tag, obj's simple class name is used, so obj must then be non-null. The suffix
		// is the user id only when appendUserId is true and a user exists; otherwise it is "_0",
		// giving for example "LoginActivity_0".
		if(StringUtils.isEmpty(errorTag))
			errorTag = obj.getClass().getSimpleName();
		
		User user=UserManager.getInstance().getUser();
   		return user!=null&&appendUserId?errorTag+"_"+user.getId():errorTag+"_0";
	}
	
	/*
		@describe 获得一段指定毫秒数后，所表示的小时、分钟、秒的持续时间文字
		@param time 指定的毫秒数
	 */
	public static String formatDuration(long time) {
		// Each unit is taken out in turn and subtracted from time before the next one, and units
		// that come to zero are left out. So 3,725,000 ms gives "1小时2分5秒", 60,000 gives "1分", and
		// anything under one second gives an empty string.
		long hours=0, minutes=0, seconds=0;
		String result="";
		if(time/(1000*3600)>0){
		   hours=time/(1000*3600);
		   result+=hours+"小时";
		}
		time-=(hours)*1000*3600;
		if(time/(1000*60)>0){
		   minutes=time/(1000*60);
		   result+=minutes+"分";
		}
		time-=(minutes)*1000*60;
		if(time/(1000)>0){
		   seconds=time/(1000);
		   result+=seconds +"秒";
		}
		return result;
	}
	
	/*
		@describe 为View设置Id数组中的ID为指定的点击触发监听器实例
		@param containerView ID的父View
		@param listener 点击触发监听器实例
		@param viewIds ID数组
	 */
	public static void setClickListenersByIds(View containerView,View.OnClickListener listener,
			int[] viewIds){
		View view;
		// IDs that are not found under containerView are skipped.
		for(int viewId:viewIds){
			if((view=containerView.findViewById(viewId))!=null)
				view.setOnClickListener(listener);
		}
	}
	
	/*
		@describe 为指定View数组设置指定的点击触发监听器实例
		@param lis 点击触发监听器实例
		@param views View数组
	 */
	public static void setClickListeners(View.OnClickListener lis,View... views){
		// Null entries are skipped, so optional views can be passed in directly.
		for(View v:views){
			if(v!=null)v.setOnClickListener(lis);
		}
	}
	
	/*
		@describe 为Activity中Id数组中的ID为指定的点击触发监听器实例
		@param activity 目标Activity
		@param listener 点击触发监听器实例
		@param viewIds ID数组
	 */
	public static void setActivityClickListenersByIds(Activity activity,View.OnClickListener listener,
			int... viewIds){
		View view;
		for(int viewId:viewIds){
			if((view=activity.findViewById(viewId))!=null)
				view.setOnClickListener(listener);
		}
	}
	
	
	/**
	 * Null entries are skipped. views is a plain array, not varargs, so callers build one.
	 */
	public static void setTouchListeners(View.OnTouchListener lis,View[] views){
		for(View v:views){
			if(v!=null)v.setOnTouchListener(lis);
		}
	}
	
	/*
		@describe 发送短信到指定号码
		@param callFromtActivity 主调Activity
		@param phoneNum 目标号码
        @param body 短信文字
	 */
	public static void sendSms(Activity callFromActivity,String phoneNum,String body){
		// Opens a composer for the number with the body prefilled through the sms_body extra.
		// startActivity throws ActivityNotFoundException if no app handles smsto.
		Uri uri=Uri.parse("smsto:"+phoneNum);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);     
        it.putExtra("sms_body", body);  
        callFromActivity.startActivity(it);
	}

	/*
		@describe 发起拨打到指定号码
		@param callFromtActivity 主调Activity
		@param phoneNum 目标号码
	 */
	public static void dialPhone(Activity callFromActivity,String phoneNum){
		Uri uri=Uri.parse("tel:"+phoneNum);
		// ACTION_DIAL only fills in the dialer and places no call, so no call permission is
		// needed.
		callFromActivity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}
	
	/**
	 * Cached pixel sizes filled by initScreenSize; 0 means not yet measured. This class does not
	 * measure again once they are nonzero.
	 */
	public static int screenWidth=0;
	public static int screenHeight=0;
	/**
	 * A nonzero value here is returned by getStatusBarHeight without the resource lookup.
	 */
	public static int statusBarHeight=0;
	
	/**
	 * 获取手机屏幕宽度
	 */
	public static int getScreenWidth(Activity activity){
		if(screenWidth==0)
			initScreenSize(activity);
		return screenWidth;
	}
	
	/**
	 * 获取手机屏幕高度
	 */
	public static int getScreenHeight(Activity activity){
		if(screenHeight==0)
			initScreenSize(activity);
		return screenHeight;
	}
	
	/**
	 * One display read fills both width and height, so calling either getter primes the other.
	 */
	private static void initScreenSize(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * 获取手机状态栏高度
	 */
	public static int getStatusBarHeight(Activity activity){
		if(statusBarHeight!=0) return statusBarHeight;
		// Looks up the framework's status_bar_height dimension by name. An id of 0 means it does
		// not exist, and 0 is returned.
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return activity.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
	
	/**   
     * 根据所有可见子项的高度重置listview的高
     * @param listView   
     */ 
	public static void setListViewHeight(ListView listView) {   
	    // 获取ListView对应的Adapter   
	    ListAdapter listAdapter = listView.getAdapter();    
	    if (listAdapter != null) {
	        int totalHeight = 0;   
	        // Each row is created fresh with no recycled view and measured with spec 0, which is
	        // UNSPECIFIED. Rows whose root is GONE add nothing, and divider heights and list
	        // padding are not counted.
	        for (int i=0; i<listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目   
	            View listItem = listAdapter.getView(i, null, listView);   
	            if(listItem.getVisibility()==android.view.View.GONE) continue;
	            listItem.measure(0, 0);  // 计算子项View 的宽高   
	            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
	            LogUtils.logError(totalHeight+"--totalHeight");
	        }   
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();   
	        // listView must already have layout params. Assigning the summed height makes the list
	        // tall enough for every measured row.
	        params.height = totalHeight;   
	        listView.setLayoutParams(params);   
	    }   
	}
	
	/**   
     * 根据所有可见子项的高度加上偏移量重置listview的高
     * @param listView   
     */ 
	public static void setListViewHeightWithOffset(ListView listView,int offset) {   
	    // 获取ListView对应的Adapter   
	    ListAdapter listAdapter = listView.getAdapter();    
	    // Rows are measured the same way as in setListViewHeight. offset is added after summing,
	    // so rows of 100 and 120 with an offset of 20 give 240.
	    if (listAdapter != null) {
	        int totalHeight = 0;   
	        for (int i=0; i<listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目   
	            View listItem = listAdapter.getView(i, null, listView);   
	            if(listItem.getVisibility()==android.view.View.GONE) continue;
	            listItem.measure(0, 0);  // 计算子项View 的宽高   
	            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
	            LogUtils.logError(totalHeight+"--totalHeight");
	        }   
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();   
	        params.height = totalHeight+offset;   
	        listView.setLayoutParams(params);   
	    }   
	}
	
	/**
	 * 获取性别文字
	 * @param sex 0为男，1为女，其他为保密
	 */
	public static String getGenderText(int sex){
		// Any other value, such as -1, maps to "保密".
		return sex==0?"男":sex==1?"女":"保密";
	}
	
	/**
	 * 检测体验用户必须注册的操作
	 * @param activity 当前页面
	 * @param needFinish 是否弹出提示
	 * @return 如果是体验用户，返回false，否则返回true
	 */
	public static boolean checkExperienceAllowed(Activity activity, boolean needFinish){
		// Only a logged-in experience user is blocked, and logged-out users pass. needFinish only
		// controls the toast here, and activity is not used.
		if(UserManager.getInstance().isLoggedIn()&&UserManager.getInstance().getUser().isExperience()){
			if(needFinish){
				ToastUtils.showToast(R.string.experience);
			}
			return false;
		}

		return true;
	}

	/**
	 * 检测体验用户必须注册的操作,默认弹出提示
	 * @param activity
	 * @return
	 */
	public static boolean checkExperience(Activity activity){
		return checkExperienceAllowed(activity, true);
	}
	
	/**
	 * Maps a numeric type to an Intent, starts it at once and returns it. An unknown type starts
	 * nothing and returns null. Types 111, 112, 114 and 115 go through createMainIntent with
	 * detail types 1, 2, 4 and 3. Types 114 and 115 also set STATISTICS_SORCE to 1 when from is 1,
	 * and to 3 otherwise. When from is 2, FLAG_ACTIVITY_NEW_TASK is added, which Android needs
	 * when starting from a non-Activity context.
	 */
	public static Intent startActivityByType(Context context,int from,int type, String id,
			String data,JSONObject ext){
		LogUtils.logError("TYPE === "+type);
		Intent intent=null;
		switch(type)
		{
		// Type 100 opens CommonWebActivity with data in EXTRA_DATA.
		case 100:
			intent = new Intent(context,CommonWebActivity.class);
			intent.putExtra("EXTRA_DATA", data);
			break;
		case 101:
			intent=new Intent(context, MainActivity.class);
			break;
		case 102:
			intent=new Intent(context, MainActivity.class);
			intent.putExtra("EXTRA_DATA", 2);
			break;
		case 103:
			intent=new Intent(context, MainActivity.class);
			break;
		case 104:
			intent=new Intent(context, MainActivity.class);
			break;
		case 105:
			intent=new Intent(context, MainActivity.class);
			intent.putExtra("EXTRA_SIWTCH_ACTIVITY", 1);
			break;
		case 106:
			intent=new Intent(context, MainActivity.class);
			intent.putExtra("EXTRA_SIWTCH_ACTIVITY", 2);
			break;
		case 107:
			intent=new Intent(context, MainActivity.class);
			break;
			
		case 111:
			intent=createMainIntent(context,id,1);
			break;
		case 112:
			intent=createMainIntent(context,id,2);
			break;
		case 114:
			intent=createMainIntent(context,id,4);
			intent.putExtra("STATISTICS_SORCE",
					from==1?1:3);
			break;
		case 115:
			intent=createMainIntent(context,id,3);
			intent.putExtra("STATISTICS_SORCE",
					from==1?1:3);
			break;
			
		// Type 199 opens InitActivity. As the last case, it needs no break.
		case 199://APP启动页
			intent = new Intent(context, InitActivity.class);
			
		}
		
		if(intent!=null)
		{
			if(from==2)
			{
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		
		return intent;
	}
	/*
		@describe 创建跳转到详情界面的意图
		@param type 详情界面要显示的信息类型
		@param id 详情ID
	 */
	private static Intent createMainIntent(Context context,String id,int type){
		// Every detail route goes to MainActivity with EXTRA_SIWTCH_ACTIVITY set to 3, together
		// with the detail type and id.
		Intent intent=new Intent(context, MainActivity.class);
		intent.putExtra("ACTIVITY_TYPE", type);
		intent.putExtra("ID", id);
		intent.putExtra("EXTRA_SIWTCH_ACTIVITY", 3);
		return intent;
	}
	
	/**
	 * 中文转拼音
	 */
	public static String toPinyin(String str) {
		// Null or empty input returns "" without calling PinyinUtils.
		return StringUtils.isEmpty(str) ? "" : PinyinUtils.getInstance().getPinyin(str);
	}
	
	/**
	 * 获取拼音首字母
	 */
	public static String getFirstLetter(String str) {
		if (StringUtils.isEmpty(str)) return "#";

		// Only the first pinyin character is kept and upper-cased. A digit or symbol fails the A-Z
		// test and becomes "#", which FriendComparator sorts last.
		String firstLetter = PinyinUtils.getInstance().getPinyin(str).substring(0, 1).toUpperCase();

		return firstLetter.matches("[A-Z]") ? firstLetter.toUpperCase() : "#";
	}
	
	public static void sortFriends(List<? extends BaseFriendInfo> list) {
		// Null or empty lists return at once, and any exception from sorting is ignored.
		if (list == null || list.size() == 0) return;

		try {
			Collections.sort(list, new FriendComparator());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Created on first use by isBeforeDateTime and reused for every later call.
	 */
	private static SimpleDateFormat dateFormat;
	
	/*
		@describe 判断日期字符串2是否早于日期字符串1
		@param date1 指定日期1
		@param date2 指定日期2
	*/
	public static boolean isBeforeDateTime(String date1,String date2){
		// Both strings must match yyyy-MM-dd HH:mm. The result is true only when date2 is strictly
		// earlier than date1, so equal times give false, and a parse failure also gives false.
		if(dateFormat==null)
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		boolean result=false;
		try {
			Date d1=dateFormat.parse(date1);
			long ago=dateFormat.parse(date2).getTime();
			result=ago<d1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	

	
	/**
	 * 获取设备id
	 *
	 */
	private static String deviceId;
	public static String getDeviceId(){
		// The id is read once from TelephonyManager and cached. A null or empty result is read
		// again on the next call, and the read needs the phone-state permission.
		if(StringUtils.isEmpty(deviceId)){
			TelephonyManager tm = (TelephonyManager)MApplication.getAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId=tm.getDeviceId();
		}
		return deviceId;
	}
	
	public static String buildUrlWithUid(String url){
		LogUtils.logError("SendUrl="+url);
		// hkuid is appended only when url is non-empty, has hk-healer-need-login set to a value
		// other than false or 0, and a user is logged in. '&' is used if url already contains '?',
		// and '?' otherwise, so "/x?hk-healer-need-login=true" with user 7 becomes
		// "/x?hk-healer-need-login=true&hkuid=7". Every other url comes back unchanged.
		return (url+(!StringUtils.isEmpty(url)
						&&Uri.parse(url).getBooleanQueryParameter("hk-healer-need-login",false)
						&&UserManager.getInstance().isLoggedIn()?
					(containsQuery(url)?"&hkuid="+UserManager.getInstance().getUser().getId()
							:"?hkuid="+UserManager.getInstance().getUser().getId())
		            						 :""));
						
	}
	
	/*
		@describe 判断链接中是否已包含查询参数
	 */
	public static boolean containsQuery(String url){
		// A null or empty url counts as having no query.
		return !StringUtils.isEmpty(url)&&url.contains("?");
	}
	
	/**
	 * 处理电话输入框
	 * 格式:xxx-xxxx-xxxx
	 * **/
	public static void formatPhoneInput(EditText editText, CharSequence s, int start, int before, int count) {

		// The parameters follow TextWatcher.onTextChanged, and every setText below moves the
		// cursor to the end. That setText fires the watcher again, but its count then equals the
		// whole new text, which matches neither branch at these lengths.
		if (editText == null || s == null) return;

		// A single typed character that brings the length to 3 or 8 appends a dash. A length of 4
		// or 9 means a digit fell where a dash belongs, so a dash is put before it: "1234" becomes
		// "123-4".
		if (count == 1) {
			int len = s.toString().length();
			if (len == 3 || len == 8) {
				editText.setText(s + "-");
				editText.setSelection(editText.getText().toString().length());
			}
			if (len == 4 || len == 9) {
				editText.setText(String.valueOf(s.subSequence(0, len - 1)) + "-" + s.charAt(len - 1));
				editText.setSelection(editText.getText().toString().length());
			}
		}

		// A one-character deletion at the end that leaves 4 or 9 characters also drops the
		// trailing dash. For example, removing "4" from "123-4" leaves "123-", which becomes
		// "123".
		if (count == 0) {
			int len = s.toString().length();
			if (start == len && before == 1) {

				if(len == 4 || len == 9) {
					editText.setText(s.toString().substring(0, len - 1));
					editText.setSelection(editText.getText().toString().length());
				} 

			}
		}

	}
	
	/*
		@describe 采集cpu类型数据
		@return 支持的cpu类型
	 */
	public static ArrayList<String> collectCpuAbis(){
        // Collects the value of every Build field whose name contains CPU_ABI. A null value or
        // access failure is logged and skipped.
        ArrayList<String> macInfo=new ArrayList<String>();
        Field[] fields = Build.class.getDeclaredFields();
        for(Field field : fields){
            try {
                field.setAccessible(true);
                final String name = field.getName();
                if(name.contains("CPU_ABI")){
                    final Object value = field.get(null);
                    macInfo.add(value.toString());
                }
            } catch (Exception e) {
                LogUtils.logException("an error occured when collect crash info",e);
            }
        }
        return macInfo;
    }
	
	/*
		@describe 判断设备摄像头是否可用
		@return
	 */
	public static boolean isCameraAvailable()
	{
		boolean bool = false;
		Camera camera=null;
		try {
		    // Opening camera 0 and releasing it at once shows whether it can be opened now. Any
		    // failure, such as the camera being in use, returns false.
		    camera = Camera.open(0);  
		    bool = true; 
		} catch (Exception e) {  
			LogUtils.logException(e);
		} finally{  
		    if (camera != null)  
		        camera.release(); 
		}
		return bool;
	}

	/** 消除通知 */
	public static NotificationManager cancelNotification() {
		NotificationManager manager = (NotificationManager) MApplication.getAppContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification with id 998 and clears MApplication.currentConversation. The
		// manager is returned for further use.
		manager.cancel(998);
		MApplication.currentConversation = null;
		return manager;
	}

	private static String[] emulatorDevicePaths = {
			"/dev/socket/qemud",
			"/dev/qemu_pipe"
	};

	public static boolean isEmulator(Context context) {
		boolean result = false;
		try {
			// The first path that exists ends the search with true. Any exception counts as not an
			// emulator, and context is unused.
			for(int index=0;index<emulatorDevicePaths.length;index++){
				String devicePath=emulatorDevicePaths[index];
				File file=new File(devicePath);
				if(file.exists()){
					result=true;
					LogUtils.logInfo("current device is emulator");
					break;
				}
			}
			if(!result) LogUtils.logInfo("current device is not emulator");
		} catch (Exception e) {
			LogUtils.logInfo("checkIsEmulator error:" + e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Check if the user is certified as a doctor, if not, show a dialog about the certification
	 * @param activity Which page is opening
	 * @param needFinish Whether the opening page should be finished once the dialog is handled
	 * @return Whether the user is certified as a doctor
	 */
	public static boolean checkDoctorAuth(final Activity activity, final boolean needFinish){
		// 如果是未登录的用户或者已经是认证医生，直接返回true
		if(!UserManager.getInstance().isLoggedIn()||UserManager.getInstance().getUser().isDoctorCertificated()){
			return true;
		}

		// Both dialogs share one callback. The flag values passed, 1 for the under-review notice
		// and 0 for the certify prompt, match the cases that DoctorAuthCallback switches on.
		DoctorAuthCallback callback = new DoctorAuthCallback(activity, needFinish);

		if(UserManager.getInstance().getUser().isDoctorCertificating()){
			DialogHelper.showSingleButtonDialog(activity, 1,
					activity.getResources().getString(R.string.auditing), "好的", callback);
		}else {
			//弹出对话框，提示需要认证
			DialogHelper.showActionDialog(activity,0,
					activity.getResources().getString(R.string.no_auth),
					"下次再说", "马上去认证", callback);
		}

		// Returns false as soon as a dialog is shown. Any navigation or finishing happens later,
		// in the callback.
		return false;
	}

	/**
	 * 获取app的签名hash值
	 * @return hash值,获取不到时返回0
	 */
	public static int getAppSignatureHash(){
		try {
			PackageInfo packageInfo = MApplication.getAppContext().getPackageManager()
					.getPackageInfo("com.hk515.docclient", PackageManager.GET_SIGNATURES);
			// Hash of the first signing certificate of this package. Any failure, such as the
			// package not being found, gives 0.
			return packageInfo.signatures[0].hashCode();
		}catch (Exception e){
			return 0;
		}
	}

	/**
	 * 获取textview中显示的内容
	 * @param tv textview对象
	 * @return 当前显示的文本
	 */
	public static String getVisibleText(TextView tv){
		// Needs a laid-out view with at least one line, since getLayout is null before layout.
		// Each line's text is joined in order from its start and end offsets.
		Layout layout=tv.getLayout();
		int lines=tv.getLayout().getLineCount();
		String text="";
		String src=layout.getText().toString();
		for(int i=0;i<lines-1;i++)
			text+=src.substring(layout.getLineStart(i), layout.getLineEnd(i));
		text+=src.substring(layout.getLineStart(lines-1),layout.getLineEnd(lines-1));
		return text;
	}

	/**
	 * 设置省略号
	 * @param tv 文本
	 */
	public static void ellipsizeText(TextView tv){
		try {
			String text = getVisibleText(tv);
			// The last three visible characters are replaced by "...", so "abcdefg" becomes
			// "abcd...". Any failure, such as fewer than three characters or no layout yet, leaves
			// the view unchanged.
			text = text.substring(0, text.length() - 3) + "...";
			tv.setText(text);
		}catch (Exception e){
		}
	}

	public static boolean isMainProcess(Context context){
		// The main process carries the package name. The app's other processes have different
		// names and do not match.
		return context.getPackageName().equals(getCurrentProcessName(context));
	}
	
	public static final String getCurrentProcessName(Context context){
		String currentProcessName=null;
		ActivityManager manager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Blocks the calling thread, polling the running process list every 100 ms until an entry
		// with this pid is found. It returns only a non-empty name.
		while(TextUtils.isEmpty(currentProcessName)){
			for(ActivityManager.RunningAppProcessInfo process:manager.getRunningAppProcesses()){
				if(process.pid==android.os.Process.myPid()){
					currentProcessName=process.processName;
					break;
				}
			}
			if(!TextUtils.isEmpty(currentProcessName))
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return currentProcessName;
	}
}
