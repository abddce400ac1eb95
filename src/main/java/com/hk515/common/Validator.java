package com.hk515.common;

import java.util.regex.Pattern;

/** Generation A's input checks (user names, passwords, phone, e-mail, ...). */
public class Validator {
	private static final Pattern CHAR = Pattern.compile("^[A-Za-z0-9_]+$");
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·. ]+$");
	private static final Pattern HOSPITAL = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9()（）·]+$");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern INVITATION = Pattern.compile("^[A-Za-z0-9]{6}$");
	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	/** Letters, digits and underscores only (a login name). */
	public static boolean isChar(String text) {
		return matches(CHAR, text);
	}

	/** A person's name: Chinese characters, letters, dots and spaces. */
	public static boolean isCharname(String text) {
		return matches(NAME, text);
	}

	/** A hospital's name: Chinese characters, letters, digits and brackets. */
	public static boolean isCharHosiptal(String text) {
		return matches(HOSPITAL, text);
	}

	public static boolean isContainsChinese(String text) {
		return text != null && CHINESE.matcher(text).find();
	}

	public static boolean isEmail(String text) {
		return matches(EMAIL, text);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String text) {
		return matches(PHONE, text);
	}

	/** Six letters or digits. */
	public static boolean isInvitationCode(String text) {
		return matches(INVITATION, text);
	}

	public static boolean isNumeric(String text) {
		return matches(NUMERIC, text);
	}

	/** True when the text's length is outside min..max (the callers show their length message then). */
	public static boolean isLength(String text, int min, int max) {
		int length = text == null ? 0 : text.length();
		return length < min || length > max;
	}

	private static boolean matches(Pattern pattern, String text) {
		return text != null && pattern.matcher(text).matches();
	}
}
