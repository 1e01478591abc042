/*
 * Date and duration helpers: a time-of-day parser, an expiry check against the current clock, an
 * hours:minutes:seconds formatter, and adders that reduce days to hours, hours to minutes and
 * minutes to seconds before one millisecond addition.
 */
package jp.co.a.a.a.time;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
	// Parses a time of day into milliseconds counted from midnight UTC
	@SuppressLint("SimpleDateFormat")
	public static long parseTime(String time) {
		SimpleDateFormat formatter;
		
		// A dot picks the pattern with milliseconds; e.g. "12:30:05.250" parses as 1970-01-01
		// 12:30:05.250 UTC, which is 45005250 ms.
		if (time.contains(".")) {
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		}
		else {
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		long ret = 0;
		
		try {
			// A string that neither pattern accepts is caught here and the method returns 0, the
			// same value that "00:00:00" gives.
			ret = formatter.parse("1970-01-01 " + time).getTime();
		} catch (Exception e) {
		}
		
		return ret;
	}
	
	public static Boolean isExpired(Date date) {
		return TimeUtil.now().after(date);
	}
	
	/**
	 * Hours wrap at 24, so 90061000 ms formats as "01:01:01".
	 */
	public static String formatMilliseconds(int ms) {
		int seconds = ms / 1000;
		
		long secs = seconds % 60;
		long min = (seconds / 60) % 60;
		long hour = (seconds / 3600) % 24;
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, secs);
	}
	
	public static Date now() {
		long time = System.currentTimeMillis();
		return new Date(time);
	}
	
	public static Date addSeconds(Date date, float seconds) {
		// The float is cast to long before scaling, so fractions are dropped: 1.7 seconds adds
		// 1000 ms.
		return new Date(date.getTime() + ((long)seconds * 1000));
	}
	
	public static Date addDays(Date date, int days) {
		// Each step multiplies in int: addDays(d, 2) becomes 48 hours, then 2880 minutes, then
		// 172800 seconds, which is 172800000 ms.
		return TimeUtil.addHours(date, days * 24);
	}
	
	public static Date addHours(Date date, int hours) {
		return TimeUtil.addMinutes(date, hours * 60);
	}
	
	public static Date addMinutes(Date date, int minutes) {
		return TimeUtil.addSeconds(date, (float)(minutes * 60));
	}
	
}
