package com.evlazo.ifcy.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换工具
 */
public class DateUtil {

    /**
     * Times as the server sends them and as the app shows them, e.g. "2023-05-06 15:31:08".
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Dates picked in the date dialogs, e.g. "2023年5月6日" (zero-padded months and days parse too).
     */
    private static final String PICKED_DAY_FORMAT = "yyyy年M月d日";

    /**
     * 86,400,000 ms. The L makes the last multiplication a long one.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * A server time for display as "yyyy-MM-dd HH:mm:ss". Accepts epoch milliseconds as digits
     * (the IoT times) or a "yyyy-MM-dd HH:mm:ss" text, also with a "T" separator and trailing
     * fraction or zone, which are dropped. Null, empty and "null" give ""; any other text is
     * returned unchanged.
     */
    public static String changeDate(String time) {
        if (TextUtils.isEmpty(time) || "null".equals(time)) {
            return "";
        }
        // A new SimpleDateFormat on each call, because the class is not thread-safe and cannot be
        // shared through a static field.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA);
        // Digits only are read as epoch milliseconds and shown in the device's time zone.
        if (TextUtils.isDigitsOnly(time)) {
            return format.format(new Date(Long.parseLong(time)));
        }
        try {
            // parse reads only the leading match, so "2023-05-06T15:31:08.000+08:00" becomes
            // "2023-05-06 15:31:08".
            return format.format(format.parse(time.replace('T', ' ')));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * A picked day such as "2023年5月6日" as epoch milliseconds of its start (00:00:00.000, local
     * time). Null or empty (no bound chosen) and unparseable text give null, so the bound is left
     * out of the query.
     */
    public static Long changeLong(String day) {
        if (TextUtils.isEmpty(day)) {
            return null;
        }
        try {
            return new SimpleDateFormat(PICKED_DAY_FORMAT, Locale.CHINA).parse(day).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like changeLong, but the last millisecond of that day (23:59:59.999), so the whole end day is
     * included.
     */
    public static Long changeLongEnd(String day) {
        Long start = changeLong(day);
        if (start == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        // Adding a calendar day instead of DAY_MILLIS keeps the end correct on days with a
        // daylight-saving change.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Example: the start of 6 May plus one day, minus 1 ms, is 6 May 23:59:59.999.
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * A duration in milliseconds, given as digits, in whole days (rounded down). Null, empty or
     * non-numeric text gives 0.
     */
    public static long parseDate2Day(String millis) {
        if (TextUtils.isEmpty(millis) || !TextUtils.isDigitsOnly(millis)) {
            return 0;
        }
        // Example: "172800000" gives 2, and "86399999" gives 0.
        return Long.parseLong(millis) / DAY_MILLIS;
    }

    /**
     * A date as "yyyy-MM-dd HH:mm:ss".
     */
    public static String parseFormDate(Date date) {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).format(date);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time as epoch milliseconds; null, empty or unparseable text gives 0.
     */
    public static long parseStr2Long(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
