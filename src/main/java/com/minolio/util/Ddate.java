package com.minolio.util;

import com.minolio.custom.Constant;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and date arithmetic.
 */
public class Ddate {

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String dateToStrLong(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	/** yyyy-MM-dd */
	public static String dateToStr(Date date) {
		return format("yyyy-MM-dd", date);
	}

	/** Reads yyyy-MM-dd; null when the text is no such date. */
	public static Date strToDate(String str) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(str, new ParsePosition(0));
	}

	/** yyyy年MM月dd日 HH:mm */
	public static String dateToStrLongHan(Date date) {
		return format("yyyy年MM月dd日 HH:mm", date);
	}

	/** yyyy年MM月dd日 */
	public static String dateToStrLongHanShort(Date date) {
		return format("yyyy年MM月dd日", date);
	}

	/** Whole years from the birthday to today. */
	public static int getAgeFromBirthTime(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
		return age;
	}

	/** Days from the birthday to today. */
	public static long getLifeDay(Date birthday) {
		return (System.currentTimeMillis() - birthday.getTime()) / Constant.INTERVAL_DAY;
	}

	/** Days from today to the hundredth birthday. */
	public static long getLeftDay(Date birthday) {
		Calendar hundred = Calendar.getInstance();
		hundred.setTime(birthday);
		hundred.add(Calendar.YEAR, 100);
		return (hundred.getTimeInMillis() - System.currentTimeMillis()) / Constant.INTERVAL_DAY;
	}

	/** Calendar months from one date to the other: 2024-01-31 to 2024-02-01 is 1. */
	public static long getDifferMonth(Date from, Date to) {
		Calendar a = Calendar.getInstance();
		a.setTime(from);
		Calendar b = Calendar.getInstance();
		b.setTime(to);
		return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12L + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
	}

	/** True when more than a minute has passed since the time. */
	public static boolean isLongTimeEnough(long time) {
		return System.currentTimeMillis() - time > Constant.INTERVAL_MINUTE;
	}

	/** The time of a chat message: HH:mm today, 昨天 HH:mm yesterday, else yyyy-MM-dd HH:mm. */
	public static String getNewChatTime(long time) {
		Calendar msg = Calendar.getInstance();
		msg.setTimeInMillis(time);
		Calendar day = Calendar.getInstance();
		Date date = new Date(time);
		if (sameDay(msg, day)) return format("HH:mm", date);
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(msg, day)) return "昨天 " + format("HH:mm", date);
		return format("yyyy-MM-dd HH:mm", date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
