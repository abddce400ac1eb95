package com.hk515.utils;

import android.text.Html;

import com.hk515.base.MApplication;

import java.util.regex.Pattern;

/**
 * String checks and display forms shared by the screens: empty checks, input rules (length,
 * Chinese characters, mobile number, e-mail, ID card) and masked forms of accounts.
 */
public class StringUtils {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True also for text made of spaces only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static boolean containsChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    /**
     * A null string counts as out of range.
     */
    public static boolean isLengthOutOfRange(String s, int min, int max) {
        return s == null || s.length() < min || s.length() > max;
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE_NUMBER.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * 15 digits, or 17 digits followed by a digit or X.
     */
    public static boolean isValidIdCard(String s) {
        return s != null && ID_CARD.matcher(s).matches();
    }

    /**
     * "110101199001011234" becomes "110***********1234".
     */
    public static String maskIdCard(String s) {
        return mask(s, 3, 4);
    }

    /**
     * Only the last four digits stay: "6222020200112233445" becomes "**** **** **** 3445".
     */
    public static String maskBankAccount(String s) {
        if (isEmpty(s) || s.length() <= 4) {
            return emptyIfNull(s);
        }
        return "**** **** **** " + s.substring(s.length() - 4);
    }

    /**
     * An e-mail keeps up to three characters before "@" and its domain; any other account is
     * masked like a mobile number.
     */
    public static String maskAlipayAccount(String s) {
        if (isEmpty(s)) {
            return "";
        }
        int at = s.indexOf('@');
        if (at > 0) {
            return s.substring(0, Math.min(3, at)) + "***" + s.substring(at);
        }
        return mask(s, 3, 4);
    }

    /**
     * "13812345678" becomes "138****5678".
     */
    public static String formatMobilePhone(String s) {
        return mask(s, 3, 4);
    }

    /**
     * HTML content as plain text, for share summaries.
     */
    public static String toPlainText(String html) {
        return isEmpty(html) ? "" : Html.fromHtml(html).toString().trim();
    }

    public static String getString(int resId) {
        return MApplication.getAppContext().getString(resId);
    }

    /**
     * Keeps the first head and the last tail characters and stars the rest; a string too short
     * to hide anything is returned as it is.
     */
    private static String mask(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) {
            return emptyIfNull(s);
        }
        StringBuilder builder = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            builder.append('*');
        }
        return builder.append(s.substring(s.length() - tail)).toString();
    }

    /** A practising certificate number (generation B's registration): 15 digits. */
    public static boolean isCertificateNumber(String s) {
        return s != null && s.matches("\\d{15}");
    }

    /** A real name: 1 to 10 characters, Chinese or Latin letters (and the name dot), no digits or spaces. */
    public static boolean isRealName(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5A-Za-z\u00b7]{1,10}");
    }

    /** An invitation code: 4 to 20 letters or digits. */
    public static boolean isInvitationCode(String s) {
        return s != null && s.matches("[A-Za-z0-9]{4,20}");
    }
}
