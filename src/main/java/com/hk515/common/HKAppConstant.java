package com.hk515.common;

import com.hk515.app.AppConfig;

/** Generation A's constants: CashFile is the folder of downloaded documents (ends with "/"). */
public class HKAppConstant {
	public static final String CashFile = AppConfig.getRootPath() + "document/";
}
