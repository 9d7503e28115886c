/*
 * Formats and parses times in the "yyyy-MM-dd HH:mm:ss" form the server uses, plus millisecond
 * timestamps. Every method builds a new SimpleDateFormat per call, so no formatter is shared
 * between threads. All of them use the default time zone and locale.
 */
package com.caldanor.linyi.base.util;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateUtil {

    /**
     * 完整的日期时间格式, 服务器时间也是这个格式
     */
    private static final String ALL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间: yyyy-MM-dd HH:mm:ss
     */
    public static String formatAllDateTime() {
        return new SimpleDateFormat(ALL_DATE_TIME).format(new Date());
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss 的时间转为便于显示的文本(用于"最后更新"):
     * 今天 → "今天 HH:mm", 今年 → "MM-dd HH:mm", 更早 → "yyyy-MM-dd HH:mm"。
     * 无法解析时原样返回。
     */
    public static String showProperDatetime(String datetime) {
        Date date;
        try {
            // A parse failure returns the input unchanged; DateFormat.parse may stop before
            // trailing text, so extra characters after the seconds do not cause a failure.
            date = new SimpleDateFormat(ALL_DATE_TIME).parse(datetime);
        } catch (ParseException e) {
            return datetime;
        }
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        // Year is checked before day of year, because DAY_OF_YEAR alone would also match the same
        // day in another year; a later time today also gets the "today" label.
        if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
                // The today label is read from the application's string resources rather than
                // hard-coded, while the time stays numeric.
                return MyApplication.get().getString(R.string.date_today) + " "
                        + new SimpleDateFormat("HH:mm").format(date);
            }
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * 毫秒时间转为 yyyy-MM-dd (消息分类列表)
     */
    public static String getDataFromLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm (消息列表)
     */
    public static String getDataFromLong2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 的时间转为毫秒; 无法解析时返回当前时间
     */
    public static long getTimeToMill(String datetime) {
        try {
            return new SimpleDateFormat(ALL_DATE_TIME).parse(datetime).getTime();
        } catch (ParseException e) {
            // Callers always get a usable value, but an unreadable string then cannot be told
            // apart from the present moment.
            return System.currentTimeMillis();
        }
    }

    /**
     * 按 pattern 解析的日期是否早于现在; 无法解析时返回false
     */
    public static boolean isBeforeNow(String date, String pattern) {
        try {
            // The pattern comes from the caller; with a date-only pattern such as "yyyy-MM-dd" the
            // parsed time is midnight, so today's date already counts as before now.
            return new SimpleDateFormat(pattern).parse(date).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
