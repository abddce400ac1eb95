package com.hk515.mine.set;

import com.hk515.base.MApplication;
import com.hk515.app.AppConfig;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.FileUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.database.DatabaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清除缓存
 * 
 */
class ClearCacheTask implements Runnable {
	/**
	 * Clears the cache helper, the input_record table, the downloaded PDF folder and the image
	 * disk cache, then reports SettingActivity.requestCode.
	 */
	private final SettingActivity activity;
	
	ClearCacheTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CacheHelper mCacheHelper = CacheHelper.getInstance(MApplication
				.getAppContext());
		// If no CacheHelper is returned, the remaining steps still run.
		if (mCacheHelper != null) {
			mCacheHelper.clearCache();
		}

		// 数据库相关的缓存
		DatabaseManager.getInstance().clearTable("input_record");

		// 下载目录
		FileUtils.deleteRecursively(new File(AppConfig.getRootPath()
				+ "download/pdf"));

		// ImageLoader
		ImageLoader.getInstance().clearDiskCache();

		RequestHelper.sendResultMessage(activity.handler, SettingActivity.requestCode, true, null, 100);
	}
	
}
