/*
 * Shows the about screen: its layout, the title "关于", a hidden top-right button and a working back
 * button.
 */
package com.hk515.docclient.set;

import android.os.Bundle;

import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

/**
 *关于我们
 * 
 */
public class SetaboutAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_aboutus);
		setnotsee(R.id.btnTopMore);
		setText(R.id.topMenuTitle, "关于");
		setClickBackListener(R.id.btn_back);
	}
}
