/*
 * Caches this app's PackageInfo the first time it is needed and derives version numbers from that
 * cached value.
 */
package com.hk515.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hk515.base.MApplication;

public class PackageUtils {

	private static PackageInfo packageInfo;

	public static PackageInfo getPackageInfo() {

		// If the lookup fails, the cache stays null and the next call tries again.
		if (packageInfo == null) {
			PackageManager pm = MApplication.getAppContext().getPackageManager();
			try {
				packageInfo = pm.getPackageInfo(MApplication.getAppContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.logException("get packageInfo error", e);
			}
		}

		return packageInfo;
	}
	
	/**
	 * Removes the dots from the version name and parses what is left, so 2.3.1 becomes 231; the
	 * result is cached, but a result of 0 is worked out again on every call.
	 */
	public static int getVersionNumber() {
		if (versionNumber == 0) {
			String version = getPackageInfo().versionName;
			versionNumber = Integer.parseInt(version.replaceAll("\\.", ""));
		}
		return versionNumber;
	}
	
	public static int getVersionCode(){
		PackageInfo packInfo = getPackageInfo();
		// Returns 0 when the package info could not be read.
		return packInfo != null ? packInfo.versionCode : 0;
	}
	
	private static int versionNumber = 0;
}
