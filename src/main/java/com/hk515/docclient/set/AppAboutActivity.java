/*
 * Shows the about page: it loads the about layout, sets its page code and title, and hides the
 * title bar's right-side view.
 */
package com.hk515.docclient.set;

import android.os.Bundle;
import android.view.View;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;

/**
 * 关于页面
 */
public class AppAboutActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_about);
		setPageCode("SZ4000");
		
		setTitleResource(R.string.about);

		setRightVisibility(View.GONE);
	}

}
