package com.hk515.utils.onekeyshare;

/** 一键分享主题类型 */
public enum OnekeyShareTheme {

	/** 传统主题 */
	CLASSIC,

	/** 天蓝主题 */
	SKYBLUE
}
