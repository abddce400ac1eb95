/*
 * Checks for an app update: shows a loading dialog, asks the server on a background thread for the
 * current version, and hands the answer to a Handler on the calling thread. There the dialog is
 * dismissed, and if the installed and server strings differ UpdateManager begins the update;
 * otherwise the user is told the app is already current.
 */
package com.hk515.upgrade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.BaseActivity;
import com.hk515.entity.JsonResultInfo;
import com.hk515.entity.ReturnInfo;
import com.hk515.http.IJsonLoading;

public class Version implements IVersion {
	private BaseActivity activity;
	private Handler handler;
	
	public Version()
	{
		// Whichever activity is current at construction receives all later dialogs and messages.
		activity = (BaseActivity) BaseActivity.getCurrentActivity();
	}

	@Override
	public void validateUpdate(final IJsonLoading json) {
		// A no-argument Handler binds to the calling thread's Looper, so validateUpdate must run
		// on a thread that has one, normally the UI thread.
		handler = new Handler() {  
	      public void handleMessage(Message msg) {
	    	  activity.pdDialog.dismiss();
	    	  Bundle bundle = msg.getData();  
	         // Any difference counts, not just a higher server value: "1.2" against "1.3" triggers
	         // an update, and so does "1.3" against "1.2".
	         if(!bundle.getString("versionCode").equals(bundle.getString("serverCode")))
	         {
	        	UpdateManager mUpdateManager = new UpdateManager(activity);
	 			mUpdateManager.checkUpdateInfo();
	         }
	         else
	        	 activity.MessShow("当前已经是最新版本无需更新!");
	      }  
	
	 	};
	 	activity.showLoading("提示", "正在检查更新中..");
		Thread thread = new Thread(new Runnable() {
	        @Override  
	        public void run() {
	        	PackageManager packageManager = activity.getPackageManager();
	        	Bundle bundle;
	        	Message msgMessage ;
	        	try {
					PackageInfo pinfo = packageManager.getPackageInfo(activity.getPackageName(),PackageManager.GET_CONFIGURATIONS);
					String versionCode = pinfo.versionName;
					bundle = new Bundle(); 
					JsonResultInfo getJson = json.getJsonResultInfoLoading("UserServices/GetAndroidVersionCode"+"?ver="+versionCode);
		        	if(getJson.getStateCode() == 200){
		        		ReturnInfo returnInfo = getJson.getReturnInfo();
		        		String serverCode = returnInfo.getReturnCode();
		        		msgMessage = handler.obtainMessage();
						bundle.putString("versionCode",versionCode);
						bundle.putString("serverCode", serverCode);
						msgMessage.setData(bundle);  
						msgMessage.sendToTarget();
		        	} else {
		        		// A non-200 reply only closes the dialog, posted through the handler so it
		        		// runs on the handler's thread.
		        		handler.post(new Runnable() {
		        			@Override
		        			public void run() {
		        				activity.pdDialog.dismiss();
		        			}
		        		});
		        	}
				} catch (PackageManager.NameNotFoundException e) {
				}
				
	        }  
	    });
				thread.start();
	}
}
