package com.hk515.common;

import android.app.Activity;

import com.hk515.base.MApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Generation A's list of open screens (docclient.BaseActivity adds and removes itself); exit
 * closes them and then leaves the app as base.MApplication.exitApplication does.
 */
public class MyApplication {
	private static final MyApplication instance = new MyApplication();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		MApplication.exitApplication(null);
	}
}
