/*
 * Holds an app upgrade result: a version code string, an integer upgrade mode, a message, an APK
 * download URL and a has-new-version flag.
 */
package com.hk515.entity;

public class UpgradeInfo {
	private String versionCode = "";
	/**
	 * Starts at 0 and accepts any int; no modes are defined here.
	 */
	private int upgradeMode = 0;
	private String upgradeMessage ="";
	private String apkDownLoadUrl = "";
	
	/**
	 * Starts false and changes only through setIsHasNewVersion; the class never compares
	 * versionCode to derive it.
	 */
	private boolean isHasNewVersion;
	
	
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public int getUpgradeMode() {
		return upgradeMode;
	}
	public void setUpgradeMode(int upgradeMode) {
		this.upgradeMode = upgradeMode;
	}
	public String getUpgradeMessage() {
		return upgradeMessage;
	}
	public void setUpgradeMessage(String upgradeMessage) {
		this.upgradeMessage = upgradeMessage;
	}
	public String getApkDownLoadUrl() {
		return apkDownLoadUrl;
	}
	public void setApkDownLoadUrl(String apkDownLoadUrl) {
		this.apkDownLoadUrl = apkDownLoadUrl;
	}
	public boolean isHasNewVersion() {
		return isHasNewVersion;
	}
	public void setIsHasNewVersion(boolean isHasNewVersion) {
		this.isHasNewVersion = isHasNewVersion;
	}

	
	
}
