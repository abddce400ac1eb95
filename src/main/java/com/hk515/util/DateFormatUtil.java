package com.hk515.util;

import com.hk515.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Generation B's chat times, in utils.DateUtils' "yyyy-MM-dd HH:mm:ss": the server's time now
 * (this device's clock moved by the offset to the chat server, in seconds), and a stored message
 * time in that form.
 */
public class DateFormatUtil {

    private DateFormatUtil() {
    }

    /** The server's time now. */
    public static String getTimestamp(double offsetSeconds) {
        return format(new Date(System.currentTimeMillis() + (long) (offsetSeconds * 1000)));
    }

    public static String getServerTime(double offsetSeconds) {
        return getTimestamp(offsetSeconds);
    }

    /**
     * A message time as "yyyy-MM-dd HH:mm:ss": given in milliseconds, in XMPP's
     * "yyyyMMdd'T'HH:mm:ss" or already in that form (returned as it is).
     */
    public static String formatTimestamp(String timestamp) {
        if (timestamp.matches("\\d{10,}")) {
            return format(new Date(Long.parseLong(timestamp)));
        }
        try {
            SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
            stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format(stamp.parse(timestamp));
        } catch (ParseException e) {
            return timestamp;
        }
    }

    private static String format(Date date) {
        synchronized (DateUtils.dateTimeFormat) {
            return DateUtils.dateTimeFormat.format(date);
        }
    }
}
