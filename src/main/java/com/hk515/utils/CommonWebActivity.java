/*
 * Loads the EXTRA_DATA URL, with the user id added by AppUtils.buildUrlWithUid, and keeps at most
 * five live instances in the shared webActivityStack. Creating a sixth finishes and drops the
 * oldest.
 */
package com.hk515.utils;

import android.os.Bundle;
import android.webkit.WebView;

public class CommonWebActivity extends BaseWebActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 缓存最新的5个CommonWebActivity
		if (webActivityStack.size() >= 5)
		{
			// The oldest entry is finished and removed here, so its own onDestroy later finds it
			// already absent from the list.
			webActivityStack.get(0).finish();
			webActivityStack.removeFirst();
		}
		
		webActivityStack.add(this);
	}

	@Override
	protected void loadContent(WebView webView)
	{
		String url = getIntent().getStringExtra("EXTRA_DATA");
		if (!StringUtils.isEmpty(url))
		{
			webView.loadUrl(AppUtils.buildUrlWithUid(url));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Removes this instance when it is destroyed in another way, such as by the back key.
		if (webActivityStack.contains(this))
		{
			webActivityStack.remove(this);
		}
	}
}
