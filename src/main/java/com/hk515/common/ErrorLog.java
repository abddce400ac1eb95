package com.hk515.common;

import com.hk515.utils.LogUtils;

/** Generation A's error log: the current LogUtils.logException. */
public class ErrorLog {
	public static void W(String tag, Throwable e) {
		LogUtils.logException(tag, e);
	}
}
