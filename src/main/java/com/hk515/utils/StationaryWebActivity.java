/*
 * Loads the EXTRA_DATA URL with version and phoneOS parameters, plus hkuid when
 * EXTRA_IS_ADD_USER_PARAMS is set and a user is logged in. The title comes from EXTRA_TITLE and is
 * fixed against page titles, and PAGE_CODE sets the page name. The PageClient installed by
 * initViews is replaced with StationaryWebViewClient.
 */
package com.hk515.utils;

import android.webkit.WebView;

public class StationaryWebActivity extends BaseWebActivity
{
	public static String titleExtraKey = "EXTRA_TITLE";
	public static String pageCodeExtraKey = "PAGE_CODE";
	public static String addUserParamsExtraKey = "EXTRA_IS_ADD_USER_PARAMS";

	private boolean addUserParams = false;

	@Override
	protected void loadContent(WebView webView)
	{
		String url = getIntent().getStringExtra("EXTRA_DATA");

		String title = getIntent().getStringExtra(titleExtraKey);
		String pageCode = getIntent().getStringExtra(pageCodeExtraKey);
		// Must be read before appendParams, which checks it.
		addUserParams = getIntent().getBooleanExtra(addUserParamsExtraKey, false);
		
		// Stops onReceivedTitle from overwriting the title set below.
		titleFixed = true;

		if (!StringUtils.isEmpty(pageCode))
			setPageName(pageCode);

		if (!StringUtils.isEmpty(url))
		{
			url = appendParams(url);
			webView.loadUrl(url);
			LogUtils.logInfo("web open", " --> " + url);
		}

		// Replaces the PageClient that initViews attached.
		webView.setWebViewClient(new StationaryWebViewClient(this));
		TopBarUtils.createTopbarForActivity(this).setTitle(StringUtils.emptyIfNull(title));
	}

	private String appendParams(String url)
	{
		StringBuilder sb = new StringBuilder(url);

		// The separator depends on an existing query. For example, "page?x=1" becomes
		// "page?x=1&version=<code>&phoneOS=1", while "page" becomes
		// "page?version=<code>&phoneOS=1".
		sb.append(url.contains("?") ? "&" : "?");
		sb.append("version=" + PackageUtils.getVersionCode());
		sb.append("&phoneOS=1");

		if (addUserParams && UserManager.getInstance().isLoggedIn())
		{
			sb.append("&hkuid=" + UserManager.getInstance().getUser().getId());
		}

		return sb.toString();
	}
}
