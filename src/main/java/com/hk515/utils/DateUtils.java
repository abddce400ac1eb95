/*
 * Formats and parses date strings in the yyyy-MM-dd and yyyy-MM-dd HH:mm:ss patterns and writes a
 * relative, day-based label into a TextView. The static dateTimeFormat instance is shared by now,
 * parseTimestamp, formatAfterSeconds and setRelativeTime, while the other methods create their own
 * formatter on each call.
 */
package com.hk515.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String now() {
		return dateTimeFormat.format(new Date());
	}

	/**
	 * If parsing fails, the stack trace is printed and the returned Calendar still holds the
	 * current time, so callers can't tell a bad string apart from today.
	 */
	public static Calendar parseDate(String date)
	{
		Calendar result = Calendar.getInstance();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		try {
			result.setTime(fmt.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String currentHourMinute() {
		SimpleDateFormat dmyhmffs = new SimpleDateFormat("HH:mm");
		Date curDatea = new Date(System.currentTimeMillis());
		String strtime = dmyhmffs.format(curDatea);
		return strtime;
	}
	
	public static String currentDate(){
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		return fmt.format(date);
	}
	
	/**
	 * Returns 0 for any input that fails to parse, including null, because every exception is
	 * swallowed.
	 */
	public static long parseTimestamp(String s) {
		long timestamp = 0;
		try
		{
			timestamp = dateTimeFormat.parse(s).getTime();
		}
		catch(Exception e)
		{}
		return timestamp;
	}

	/**
	 * Description 获取N秒后的时间
	 * @param n 秒数
	 * @return String
	 */
	public static String formatAfterSeconds(long n) {
		// n is multiplied by 1000 as a long, so n = 90 gives the time 90 seconds from now and a
		// negative n gives a past time.
		Date date = new Date(System.currentTimeMillis() + n * 1000);
		return dateTimeFormat.format(date);
	}

	/**
	 * time must be in yyyy-MM-dd HH:mm:ss form and serverGap is in seconds. Times in the current
	 * year get a label based on the number of whole days back: the same day shows "刚刚", minutes or
	 * hours; days 1 and 2 show "昨天"/"前天" plus the time; other days show MM-dd HH:mm. Times in
	 * other years show yyyy-MM-dd.
	 */
	public static void setRelativeTime(String time, TextView tv, double serverGap) {
		if (TextUtils.isEmpty(time)) {
			return;
		}
		
		tv.setVisibility(View.VISIBLE);
		
		// The tag remembers the last rendered string, so binding the same value again is skipped;
		// a parse failure clears the tag so it is retried.
		if (tv.getTag() != null && tv.getTag().toString().equals(time)) {
			return;
		}
		
		try {
			Date utcDate = dateTimeFormat.parse(time);
			Date utcDate1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(time);
			Date date = dateTimeFormat.parse(time);
			// Both dates are cut to midnight so the division below counts calendar days: 23:50
			// yesterday and 00:10 today differ by exactly one.
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);

			// The "today" value is the device clock shifted by serverGap seconds; the elapsed time
			// in the same-day case uses the device clock without that shift.
			Date today = new Date((long) (System.currentTimeMillis() + 1000 * serverGap));
			today.setHours(0);
			today.setMinutes(0);
			today.setSeconds(0);

			long dayGap = (today.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
			if (utcDate.getYear() == today.getYear()) {
				switch ((int) dayGap) {
				case 0:

					long elapsed = System.currentTimeMillis() - utcDate.getTime();
					if (elapsed < 0) {
						tv.setText(" " + (utcDate.getHours() == 12 ? "12" : utcDate1.getHours()) + ":"
								+ padTwoDigits(utcDate1.getMinutes()));
					} else if (elapsed < 60 * 1000) {
						tv.setText("刚刚");
					} else if (elapsed < 60 * 60 * 1000) {
						// Minutes are rounded up by adding one to the floor: an elapsed time of 90
						// s gives 1 + 1 = 2, and 3,700 s in the branch below gives 1 + 1 = 2
						// hours.
						tv.setText(elapsed / (60 * 1000) + 1 + "分钟前");
					} else {
						tv.setText((elapsed / (60 * 60 * 1000) + 1) + "小时前");
					}
					break;
				case 1:
					tv.setText("昨天" + " " + utcDate.getHours() + ":" + padTwoDigits(utcDate.getMinutes()));
					break;
				case 2:
					tv.setText("前天" + " " + utcDate.getHours() + ":" + padTwoDigits(utcDate.getMinutes()));
					break;
				default:
					tv.setText(padTwoDigits(utcDate.getMonth() + 1) + "-" + padTwoDigits(utcDate.getDate()) + " "
							+ padTwoDigits(utcDate.getHours()) + ":" + padTwoDigits(utcDate.getMinutes()));
					break;
				}
			} else {
				// A different year always shows the full date with no time, whatever the day gap.
				tv.setText((utcDate.getYear() + 1900) + "-" + padTwoDigits(utcDate.getMonth() + 1) + "-" + padTwoDigits(utcDate.getDate()));
			}
			
			tv.setTag(time);
		} catch (ParseException e) {
			e.printStackTrace();
			tv.setText(time);
			tv.setTag(null);
		}
	}

	/**
	 * Adds a leading zero to any number that prints as one character: 7 becomes "07" and 12 stays
	 * "12"; -5 prints as two characters and is returned unchanged.
	 */
	public static String padTwoDigits(int dateNum) {
		String dd = "";
		String strDD = String.valueOf(dateNum);
		if (strDD.length() == 1) {
			dd = "0" + dateNum + "";
		} else {
			dd = dateNum + "";
		}
		return dd;
	}
	
}
