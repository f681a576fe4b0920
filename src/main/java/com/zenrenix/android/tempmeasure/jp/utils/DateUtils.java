/*
 * Converts between epoch times and date strings for display and storage. Most methods build a
 * fresh SimpleDateFormat on each call and work in the default time zone; only getHistoryMNX uses
 * the shared sdf2, and getDayStartTimestampBeijing works in Asia/Shanghai. On a ParseException the
 * parse methods return 0, or the input string for the dateLine family, while parseDate passes the
 * exception to the caller. Several formatters rewrite AM/PM markers to 上午/下午 and show the midnight
 * hour as 0.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;

public class DateUtils {


	/**
	 * 24 × 60 × 60 × 1000 milliseconds in one day.
	 */
	public static final long DAY_MILL = 86400000;

	/**
	 * Parses up to the minute; any seconds after it are ignored.
	 */
	private static SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public static String date2String(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		return sdf.format(date);
	}
	
	
	public static String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	public static String getDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	public static String getDate2(long mills) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(new Date(mills));
	}

	public static String getDateByTimeMills(long mills) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(mills));
	}

	public static String getDateTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date());
	}

	/**
	 * With ah:mm the hour runs 1–12, so a quarter past midnight formats as AM12:15; the check
	 * below turns that into AM0:15 before the marker becomes 上午.
	 */
	public static String getRecorDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日ah:mm",
				Locale.CHINA);
		String str = sdf.format(date);

		// 修复量体温中国时间12:15AM的显示问题
		if (str.contains("AM") && str.contains("12:")) {
			str = str.replace("12:", "0:");
		}

		// If the formatter emitted Latin AM/PM markers, they are replaced with 上午/下午; otherwise
		// the string is returned as formatted.
		if (str.contains("AM")) {
			str = str.replace("AM", "上午");
		} else if (str.contains("PM")) {
			str = str.replace("PM", "下午");
		}
		return str;
	}

	public static String getDateTime(long mills) {
		// The pattern contains a newline, so the date and the time come out on separate lines.
		SimpleDateFormat sdf = new SimpleDateFormat("y/M/d \n aH:mm",
				Locale.CHINA);
		String str = sdf.format(new Date(mills));
		// 修复量体温中国时间12:15AM的显示问题
		if (str.contains("AM") && str.contains("12:")) {
			str = str.replace("12:", "0:");
		}

		if (str.contains("AM")) {
			str = str.replace("AM", "上午");
		} else if (str.contains("PM")) {
			str = str.replace("PM", "下午");
		}
		return str;
	}

	/**
	 * Takes epoch seconds and multiplies them by 1000 for Date, then applies the same 12:-to-0:
	 * and AM/PM rewrite as getRecorDate.
	 */
	public static String getDateTimeSecond(long seconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("y/M/d aH:m:s", Locale.CHINA);
		String str = sdf.format(new Date(seconds * 1000));
		// 修复量体温中国时间12:15AM的显示问题
		if (str.contains("AM") && str.contains("12:")) {
			str = str.replace("12:", "0:");
		}

		if (str.contains("AM")) {
			str = str.replace("AM", "上午");
		} else if (str.contains("PM")) {
			str = str.replace("PM", "下午");
		}
		return str;
	}

	public static String getDateTimeBySeconds(long seconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("y/M/d aH:m", Locale.CHINA);
		return sdf.format(new Date(seconds * 1000));
	}

	/**
	 * Parses the string with getMillSeconds, so an unparseable input yields epoch 0 and is
	 * formatted as that instant.
	 */
	public static String getRecordDate(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("M/d ah:mm", Locale.CHINA);
		String str = sdf.format(new Date(getMillSeconds(strDate)));
		// 修复量体温中国时间12:15AM的显示问题
		if (str.contains("AM") && str.contains("12:")) {
			str = str.replace("12:", "0:");
		}

		if (str.contains("AM")) {
			str = str.replace("AM", "上午");
		} else if (str.contains("PM")) {
			str = str.replace("PM", "下午");
		}
		return str;
	}

	public static String getTime(long mill) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(mill));
	}

	/**
	 * Takes seconds; H gives the hour without padding, as in 9:05:00.
	 */
	public static String getTime2(long sec) {
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");
		return sdf.format(new Date(sec * 1000));
	}

	/**
	 * Returns epoch milliseconds for a yyyy-MM-dd HH:mm string; a ParseException or any other
	 * Throwable gives 0.
	 */
	public static long getMillSeconds(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			return sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Despite the name, returns epoch seconds: the parsed milliseconds divided by 1000 and
	 * truncated.
	 */
	public static long getMills(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(date).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		} catch (Throwable e) {
			return 0;
		}
	}

	public static long getMillsNoSecound(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			return sdf.parse(date).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Keeps the same 0-on-failure rule, but the caller chooses the pattern and zone through the
	 * formatter it passes in.
	 */
	public static long getMillSeconds(SimpleDateFormat sdf, String date) {
		try {
			return sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Seconds derived from getMillSeconds, so a failed parse still yields 0.
	 */
	public static long getSeconds(String date) {
		return getMillSeconds(date) / 1000;
	}

	public static String getEditDate(long mills) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(mills));
	}

	public static String getStringDate(long mills){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(mills));
	}

	public static String getDate(long mills) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(mills));
	}

	public static String getDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

	/**
	 * Unlike the other parsers, this one lets ParseException reach the caller.
	 */
	public static Date parseDate( String birthdayStr) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.parse(birthdayStr);
    }

	/**
	 * Minutes since the epoch, computed as milliseconds / 60000. Only ParseException is caught, so
	 * other failures propagate.
	 */
	public static long getMinutes(String mDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			return sdf.parse(mDate).getTime() / (1000 * 60);
		} catch (ParseException e) {
			e.printStackTrace();

		}
		return 0;

	}

	/**
	 * Returns seconds, not minutes, and the string must include seconds to parse.
	 */
	public static long getRecordMinutes(String mDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(mDate).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();

		}
		return 0;

	}

	/**
	 * Reformats yyyy-MM-dd to yyyy/M/d and drops leading zeros in month and day, so 03 and 05
	 * become 3 and 5; on a parse failure the input is returned unchanged.
	 */
	public static String dateLine(String serverDate) {
		try {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateFormat.parse(serverDate);
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/M/d");
			return dateFormat2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return serverDate;
		}
	}

	/**
	 * Works like dateLine but accepts a string that includes a time, and the time is dropped from
	 * the output.
	 */
	public static String dateTimeLine(String serverDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date date = dateFormat.parse(serverDate);
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/M/d");
			return dateFormat2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return serverDate;
		}
	}

	public static String dateTimeDay(String serverDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date date = dateFormat.parse(serverDate);
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
			return dateFormat2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return serverDate;
		}
	}

	//获取北京时间的一天的起始时间戳
	public static long getDayStartTimestampBeijing(long timeMills) {

		Date date = new Date(timeMills);

		// The calendar is pinned to Asia/Shanghai, so the result is that zone's midnight whatever
		// the device zone is; an instant at 08:30 there comes back 8.5 hours earlier.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		calendar.setTime(date);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	/**
	 * getInvervalDays:(计算2个时间相关的自然天数).
	 * 
	 * @return
	 */
	public static int getInvervalDays(String start, String end) {
		// Counts calendar days inclusively: both times are reduced to midnight before
		// Days.daysBetween, and 1 is added. Two times on the same day give 1, and late one evening
		// to early the next morning gives 2.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int days = 0;

		try {
			 LocalDateTime startTime =LocalDateTime.fromDateFields(format.parse(start));
			 LocalDateTime endTime=LocalDateTime.fromDateFields(format.parse(end));
			// 相差天数
			days = Days.daysBetween(
					new LocalDateTime(startTime.getYear(), startTime
							.getMonthOfYear(), startTime.getDayOfMonth(), 0, 0),
					new LocalDateTime(endTime.getYear(), endTime
							.getMonthOfYear(), endTime.getDayOfMonth(), 0, 0))
					.getDays();
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure returns 0, the same value produced when the end falls one day before
			// the start.
			return 0;
		}

		return days + 1;
	}

	public static float getHistoryMNX(long babyBirthTimeMills, String curDate) {
		long curDateLong = 0;
		try {
			curDateLong = sdf2.parse(curDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0.0f;
		}

		// Minutes elapsed as a float: a curDate 90 minutes after the birth time gives 90.0, and an
		// earlier curDate gives a negative value.
		return (curDateLong - babyBirthTimeMills) / (1000.0f * 60);
	}

}
