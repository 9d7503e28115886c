/*
 * Turns a message timestamp into a relative label for list rows. getListTime measures the gap from
 * "now" to the target time and returns the first matching label: "moment" text under a minute,
 * minutes-ago under an hour, today plus HH:mm, yesterday or the day before plus HH:mm, a short
 * date within 31 days or later in the same year, and otherwise a long date. The calendar helpers
 * below compare day-of-year and year fields. All label texts and date patterns are read once from
 * string resources when the class loads, so MyApplication must already exist by then.
 */
package com.caldanor.linyi.base.util;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 在列表中，根据不同的情况，格式化时间
 */
public class DateFormatUtil {
	/**
	 * 一分钟的毫秒值
	 */
	private static int MINUTE_MILLIS = 1 * 60 * 1000;

	/**
	 * 一小时的毫秒值
	 */
	private static int HOUR_MILLIS = 60 * MINUTE_MILLIS;

	/**
	 * 一天的毫秒值
	 */
	private static int DAY_MILLIS = 24 * HOUR_MILLIS;
	/**
	 * 刚刚的文本提示
	 */
	private static String MOMENT_TEXT = MyApplication.get().getString(R.string.date_moment);
	/**
	 * 多少分钟前的文本提示
	 */
	private static String MINUTES_AGO_TEXT = MyApplication.get().getString(R.string.unit_minute)+MyApplication.get().getString(R.string.date_before);

	/**
	 * 多少小时前的文本提示
	 */
	private static String HOURS_AGO_TEXT = MyApplication.get().getString(R.string.unit_hour)+MyApplication.get().getString(R.string.date_before);

	/**
	 * 天时间
	 */
	private static String DAY_TIME_TEXT = MyApplication.get().getString(R.string.date_day_moment);

	/**
	 * 月时间
	 */
	private static String MONTH_TIME_TEXT = MyApplication.get().getString(R.string.date_month_moment);

	/**
	 *  年时间
	 */
	private static String YEAR_TIME_TEXT = MyApplication.get().getString(R.string.date_year_moment);
	/**
	 * 昨天的文本提示
	 */
	private static String YESTERDAY_TEXT = MyApplication.get().getString(R.string.date_yesterday);

	/**
	 * 前天的文本提示
	 */
	private static String BEFORE_YESTERDAY_TEXT = MyApplication.get().getString(R.string.date_before_yesterday);

	/**
	 * 今天的文本提示
	 */
	private static String TODAY_TEXT = MyApplication.get().getString(R.string.date_today);


	/**
	 * 短日期格式
	 */
	private static String DATE_FORMAT_SHORT = MyApplication.get().getString(R.string.date_format1);

	/**
	 * 长日期格式
	 */
	private static String DATE_FORMAT_LONG = MyApplication.get().getString(R.string.date_format5);


	/**
	 * 目标日历
	 */
	private static Calendar targetCalendar = null;

	/**
	 * 格式化时间：HH:mm
	 */
	private static SimpleDateFormat timeFormat = null;

	/**
	 * 格式化时间：短日期格式
	 */
	private static SimpleDateFormat dateFormat = null;

	/**
	 * 格式化时间：长日期格式
	 */
	private static SimpleDateFormat fullDateFormat = null;
	/**
	 * 根据传入的时间格式化出消息发送/接收的时间 用于listView的展示
	 */
	public static String getListTime(long targetTime) {
		// When StringUtils.isBlank(serverTime) returns false, the parsed server time replaces
		// the device clock as "now".
		String  serverTime=MyApplication.get().getServerTime();
		// The device clock is the default "now"; a non-blank server time string replaces it, so
		// labels follow the server clock when one is known.
		long currentTime = System.currentTimeMillis();
		if(!StringUtils.isBlank(serverTime)){
			currentTime = DateUtil.getTimeToMill(serverTime);
		}
		// A target in the future gives a negative duration, which is below 60 seconds and so
		// returns the "moment" text.
		long durationTime =   currentTime-targetTime;  //毫秒单位
		Calendar currentCalendar = Calendar.getInstance();
		// One static Calendar is created lazily and reused, and its time is overwritten on every
		// call.
		if (targetCalendar == null) {
			targetCalendar = Calendar.getInstance();
		}
		targetCalendar.setTimeInMillis(targetTime);
		long durationSecond  = durationTime/1000;
		// Example: a 45 s gap returns MOMENT_TEXT; a 150 s gap gives durationMin 2 and returns "2"
		// followed by MINUTES_AGO_TEXT.
		if (durationSecond < 60) { // 在1分钟之内
			return MOMENT_TEXT;
		} else {
			long durationMin = durationSecond / 60;
			if (durationMin < 60) { // 在1小时之内
				return durationMin+MINUTES_AGO_TEXT;
			} else {
				long durationHour = durationMin / 60;
				// Both tests are needed: under 24 hours alone could span midnight, which must fall
				// through to the yesterday branch.
				if (durationHour < 24
						&& isSameDay(currentCalendar, targetCalendar)) { // 发生在当天
					if (timeFormat == null) {
						timeFormat = new SimpleDateFormat("HH:mm");
					}
					String tt = timeFormat.format(new Date(targetTime));
					return TODAY_TEXT + " " + tt;
				} else {
					// Gaps under 31 whole days are labelled yesterday, the day before, or a short
					// date; longer gaps fall through to the month test.
					long durationDay = durationHour / 24;
					if (durationDay < 31) { // 发生在一个月之内
						if (isYesterday(currentCalendar, targetCalendar)) { // 昨天
							timeFormat = new SimpleDateFormat("HH:mm");
							String tt = timeFormat.format(new Date(targetTime));
							return YESTERDAY_TEXT + " " + tt;
						} else if (isBeforeYesterday(currentCalendar,
								targetCalendar)) {
							timeFormat = new SimpleDateFormat("HH:mm");
							String tt = timeFormat.format(new Date(targetTime));
							return BEFORE_YESTERDAY_TEXT + " " + tt;
						} else {
							dateFormat = new SimpleDateFormat(DATE_FORMAT_SHORT);
							String dt = dateFormat.format(new Date(targetTime));
							return dt;
						}
					}

					// Months are counted as 31-day blocks, for example 200 days gives
					// durationMonth 6.
					long durationMonth = durationDay / 31;

					// A short date is used only when the gap is under 12 such months and the year
					// is the same; otherwise the long format includes the year.
					if (durationMonth < 12
							&& isSameYear(currentCalendar, targetCalendar)) {

						dateFormat = new SimpleDateFormat(DATE_FORMAT_SHORT);
						String dt = dateFormat.format(new Date(targetTime));
						return "" + dt;
					} else {

						fullDateFormat = new SimpleDateFormat(DATE_FORMAT_LONG);
						String fdt = fullDateFormat.format(new Date(targetTime));
						return "" + fdt;
					}

				}
			}
		}
	}

	/**
	 * 判定是否是同一天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	private static boolean isSameDay(Calendar date1, Calendar date2) {
		// Only day-of-year is compared, so the same calendar day in different years also matches;
		// the caller's 24-hour guard keeps that case out.
		int day1 = date1.get(Calendar.DAY_OF_YEAR);
		int day2 = date2.get(Calendar.DAY_OF_YEAR);
		return day1 == day2 ? true : false;
	}
	/**
	 * 判定是否是昨天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	private static boolean isYesterday(Calendar date1, Calendar date2) {
		int day1 = date1.get(Calendar.DAY_OF_YEAR);
		int day2 = date2.get(Calendar.DAY_OF_YEAR);
		// Across a year boundary, the target year's length is added to today's day number.
		// Example: today Jan 1 (day 1), target Dec 31 of a 365-day year (day 365): 1 + 365 = 366,
		// and 366 − 365 = 1, so it is yesterday.
		if (date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR)) {
			day1 += date2.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return day1 - day2 == 1 ? true : false;
	}

	/**
	 * 判定是否是前天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	private static boolean isBeforeYesterday(Calendar date1, Calendar date2) {
		// Same year-boundary adjustment as isYesterday, but a difference of exactly 2 days is
		// required.
		int day1 = date1.get(Calendar.DAY_OF_YEAR);
		int day2 = date2.get(Calendar.DAY_OF_YEAR);
		if (date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR)) {
			day1 += date2.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return day1 - day2 == 2 ? true : false;
	}
	/**
	 * 判定是否是同一年
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	private static boolean isSameYear(Calendar date1, Calendar date2) {
		int year1 = date1.get(Calendar.YEAR);
		int year2 = date2.get(Calendar.YEAR);
		return year1 == year2 ? true : false;
	}
}
