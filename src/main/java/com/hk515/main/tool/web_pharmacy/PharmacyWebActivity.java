/*
 * Loads a drug information page into the web view, appending the logged-in user's id, or an empty
 * id when no user is logged in.
 */
package com.hk515.main.tool.web_pharmacy;

import android.webkit.WebView;

import com.hk515.app.AppConfig;
import com.hk515.utils.BaseWebActivity;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;

/**
 * 类说明：药学信息
 */
public class PharmacyWebActivity extends BaseWebActivity {

	
	private String url = "";
	@Override
	protected void loadContent(WebView mWebView) {
		String url = getIntent().getStringExtra("EXTRA_DATA");
		String uid = "";
		if(UserManager.getInstance().isLoggedIn()){
			uid = UserManager.getInstance().getUser().getId();
		}
		// With the inside-request flag set, a fixed internal endpoint is used. Otherwise the id is
		// appended straight onto the intent's EXTRA_DATA, and a default page is used when that
		// extra is empty.
		if(AppConfig.insideRequestUrl)
			this.url = "http://203.0.113.10:8080/medicationreference/drug/index?uid="+uid;
		else
			this.url = StringUtils.isEmpty(url) ? "http://drugs.example?uid="+uid : url+uid; 
		mWebView.loadUrl(this.url);
	}
}
