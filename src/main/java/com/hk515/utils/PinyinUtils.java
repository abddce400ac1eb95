/*
 * A lazily made singleton holds one output format, set once in the constructor: lowercase, no tone
 * marks, and ü written as v.
 */
package com.hk515.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names, for sorting and letter indexes (pinyin4j).
 */
public class PinyinUtils {

    private static PinyinUtils instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinUtils() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so that two threads calling first at the same moment still share one instance.
     */
    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /**
     * Each Chinese character becomes its first reading, without tone: "张三a" gives "zhangsana".
     * Other characters are kept as they are.
     */
    public String getPinyin(String str) {
        StringBuilder builder = new StringBuilder();
        // A null str throws NullPointerException here; an empty string gives an empty result.
        for (char c : str.toCharArray()) {
            // Stays null when the conversion throws, so that character falls through to being
            // copied unchanged.
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                LogUtils.logException(e);
            }
            // pinyin4j gives null for a character that is not Chinese, such as "a", so it is
            // appended as it is.
            if (readings != null && readings.length > 0) {
                builder.append(readings[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
