/*
 * Base for the share screens. Callers set the share parameters, view and platform list through
 * setters that store the given references, and can mark the screen finished. On finish it drops
 * its pending item list and then defers to FakeActivity.
 */
package com.hk515.utils.onekeyshare;

import android.view.View;

import cn.sharesdk.framework.Platform;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 一键分享界面的基类 */
public class ShareBaseActivity extends FakeActivity {

	protected boolean finished;
	protected View view;
	protected HashMap<String, Object> params;
	protected List<Platform> platforms;
	private ArrayList<Object> pendingItems;

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	public void markFinished() {
		finished = true;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setPlatforms(List<Platform> platforms) {
		this.platforms = platforms;
	}

	@Override
	public boolean onFinish() {
		pendingItems = null;
		return super.onFinish();
	}

}
