/*
 * Resolves two channel strings, UMENG_CHANNEL and CHANNEL_VALUE, by trying four sources in turn: a
 * static in-memory field, then the default SharedPreferences, then the tail of the installed apk
 * file, then the caller's default. Stored preferences are accepted only when tagged with 315. The
 * apk read finds a six-byte marker at the very end, reads a little-endian two-byte length just
 * before it, then reads that many UTF-8 bytes and splits them on a colon into the two values. A
 * value found in the apk is written to preferences with the 315 tag and cached in memory, so later
 * calls stop at the first source; the caller's default is returned but not stored.
 */
package com.hk515.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 渠道工具类
 * <p>
 * 渠道包含两种类型：UMENG_CHANNEL 和 CHANNEL_VALUE。渠道值从 apk 文件末尾读取，
 * 并保存在内存和 SharedPreferences 中
 */
public class ChannelUtil {

    // apk 文件末尾的渠道标记
    private static final byte[] zipMagic = {0x21, 0x48, 0x4B, 0x51, 0x4A, 0x21};

    /**
     * Static cache shared by every call; an empty string counts as a miss because
     * TextUtils.isEmpty treats it as empty.
     */
    private static String umengChannel = "";
    private static String channelValue = "";

    /**
     * Resolves UMENG_CHANNEL with the fixed fallback "acmemed".
     */
    public static String getChannel(Context context) {
        return getUmengChannel(context, "acmemed");
    }

    public static String getChannelValue(Context context, String defaultValue) {
        return resolveChannel(context, "CHANNEL_VALUE", defaultValue);
    }

    public static String getUmengChannel(Context context, String defaultValue) {
        return resolveChannel(context, "UMENG_CHANNEL", defaultValue);
    }

    /**
     * The public wrappers pass only the two known type names, so setChannel's exception branch is
     * not reached from here.
     */
    private static String resolveChannel(Context context, String type, String defaultValue) {
        String channel = "";
        if ("UMENG_CHANNEL".equals(type)) {
            channel = umengChannel;
        } else if ("CHANNEL_VALUE".equals(type)) {
            channel = channelValue;
        }
        if (!TextUtils.isEmpty(channel)) {
            setChannel(channel, type);
        } else {
            channel = readChannelFromPrefs(context, type);
            if (!TextUtils.isEmpty(channel)) {
                setChannel(channel, type);
            } else {
                // The apk is opened only when both memory and preferences miss; if it holds no
                // channel, every call reopens and rereads it.
                channel = readChannelFromApk(context, type);
                if (!TextUtils.isEmpty(channel)) {
                    saveChannelToPrefs(context, channel, type);
                    setChannel(channel, type);
                } else {
                    // The default is not cached, so the next call repeats the preference and apk
                    // lookups.
                    channel = defaultValue;
                }
            }
        }
        return channel;
    }

    private static String readChannelFromPrefs(Context context, String type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = preferences.getInt(type + "_VERSION_CODE", -1);
        LogUtils.logInfo("BuildConfig VersionCode = " + versionCode);
        // Stored values are used only when the type's _VERSION_CODE equals 315. Any other value, or
        // a missing one (-1), forces a read from the apk.
        return 315 == versionCode ? preferences.getString(type, "") : "";
    }

    /**
     * apk 末尾依次为：渠道信息（"友盟渠道:渠道值"）、两字节小端长度、渠道标记
     */
    private static String readChannelFromApk(Context context, String type) {
        // sourceDir is the path of the installed apk, read directly as a plain file.
        String applicationFile = context.getApplicationInfo().sourceDir;
        String zipComment = "";
        RandomAccessFile apkZip = null;
        try {
            apkZip = new RandomAccessFile(new File(applicationFile), "r");
            long fileLength = apkZip.length();
            int bufSize = zipMagic.length;
            byte[] buf = new byte[bufSize];
            // Example: for a 10,000-byte file the marker check reads bytes 9,994 to 9,999; a file
            // shorter than six bytes gives a negative seek, which throws an IOException that the
            // catch below handles.
            long currentPosition = fileLength - zipMagic.length;
            apkZip.seek(currentPosition);
            apkZip.readFully(buf);
            if (matchesMagic(buf)) {
                currentPosition = currentPosition - 2;
                apkZip.seek(currentPosition);
                byte[] lengthBuf = new byte[2];
                apkZip.readFully(lengthBuf);
                // Little-endian: bytes 0x05 0x00 give 5. The value is a signed short, so a length
                // above 32767 comes out negative and the check below skips it.
                short commentLen = ByteBuffer.wrap(lengthBuf).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
                if (commentLen > 0) {
                    // The text sits right before the length field: with 10,000 bytes and length 5,
                    // the position goes 9,994 to 9,992 to 9,987, and bytes 9,987 to 9,991 are
                    // read.
                    currentPosition = currentPosition - commentLen;
                    apkZip.seek(currentPosition);
                    byte[] commentBuf = new byte[commentLen];
                    apkZip.readFully(commentBuf);
                    zipComment = new String(commentBuf, "UTF-8");
                }
            }
        } catch (IOException e) {
            // Any read failure leaves zipComment empty, so the method returns "".
            LogUtils.logException("ChannelUtil 操作 Zip 流出错", e);
        } finally {
            try {
                if (apkZip != null) {
                    apkZip.close();
                }
            } catch (IOException e) {
                LogUtils.logException("ChannelUtil 关闭 Zip 流出错", e);
            }
        }
        if (!StringUtils.isEmpty(zipComment)) {
            // Example: "abc:123" gives "abc" for UMENG_CHANNEL and "123" for CHANNEL_VALUE; text
            // with no colon, two colons, or a trailing colon such as "abc:" (split drops the
            // trailing empty part) does not give two parts and yields "".
            String[] channelArray = zipComment.split(":");
            if (channelArray.length == 2) {
                if ("UMENG_CHANNEL".equals(type)) {
                    return channelArray[0];
                } else if ("CHANNEL_VALUE".equals(type)) {
                    return channelArray[1];
                } else {
                    LogUtils.logError("ChannelUtil 未知的渠道类型");
                }
            }
        }
        return "";
    }

    private static void saveChannelToPrefs(Context context, String value, String type) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(type, value);
        // The 315 tag matches the check in readChannelFromPrefs, so the next lookup accepts this
        // value; apply writes asynchronously.
        editor.putInt(type + "_VERSION_CODE", 315);
        editor.apply();
    }

    private static void setChannel(String channel, String type) {
        if ("UMENG_CHANNEL".equals(type)) {
            umengChannel = channel;
        } else if ("CHANNEL_VALUE".equals(type)) {
            channelValue = channel;
        } else {
            throw new IllegalArgumentException("类型值不合法");
        }
    }

    /**
     * Returns false when the lengths differ, otherwise compares byte by byte and stops at the
     * first mismatch.
     */
    private static boolean matchesMagic(byte[] magicBuf) {
        boolean match = false;
        if (magicBuf.length == zipMagic.length) {
            match = true;
            for (int i = 0; i < zipMagic.length; ++i) {
                if (magicBuf[i] != zipMagic[i]) {
                    match = false;
                    break;
                }
            }
        }
        return match;
    }
}
