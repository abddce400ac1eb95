/*
 * Gates Android logging on AppConfig.env through isEnabled and supplies default tags: "see" for
 * info, "error" for errors.
 */
package com.hk515.utils;

import android.util.Log;

import com.hk515.app.AppConfig;

public class LogUtils {

    /**
     * Logging is off only when AppConfig.env is 2. Any other value, including 0, turns it on.
     */
    private static boolean isEnabled() {
        return AppConfig.env != 2;
    }

    public static void logInfo(String msg) {
        if (isEnabled()) {
            // Prefixing "" turns a null message into the text "null" instead of passing null to
            // Log.
            Log.i("see", "" + msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, "" + msg);
        }
    }

    public static void logError(String msg) {
        if (isEnabled()) {
            Log.e("error", "" + msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (isEnabled()) {
            Log.e(tag, "" + msg);
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        // Without a throwable nothing is logged, not even the message; an empty message becomes
        // "error".
        if (isEnabled() && throwable != null) {
            if (StringUtils.isEmpty(msg)) {
                msg = "error";
            }
            Log.e(tag, msg, throwable);
        }
    }

    public static void logException(String tag, Throwable t) {
        // Passes an empty message, so these log under the text "error".
        logError(tag, "", t);
    }

    public static void logException(Throwable t) {
        logError("error", "", t);
    }

}
