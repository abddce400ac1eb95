package com.hk515.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天消息的时间：按与聊天服务器的时间差（秒，XmppService.syncTime）换算的服务器时间
 */
public class DateFormatUtil {
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/**
	 * 服务器当前时间 yyyy-MM-dd HH:mm:ss
	 *
	 * @param offset 服务器时间减本机时间，秒
	 */
	public static String getServerTime(double offset) {
		return DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis() + (long) (offset * 1000)));
	}

	/**
	 * 消息的时间戳，同 getServerTime
	 */
	public static String getTimestamp(double offset) {
		return getServerTime(offset);
	}

	/**
	 * 时间戳转成 yyyy-MM-dd HH:mm:ss（去掉毫秒）；不能识别的原样返回
	 */
	public static String formatTimestamp(String timestamp) {
		try {
			return DATE_TIME_FORMAT.format(DATE_TIME_FORMAT.parse(timestamp));
		} catch (Exception e) {
			return timestamp;
		}
	}
}
