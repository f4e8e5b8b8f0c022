/*
 * Date helpers that parse and format day strings with a new SimpleDateFormat in Locale.US and the
 * GMT+0 zone on each call, so results don't shift with the device's zone or language and no
 * formatter is shared between threads. Parse failures are printed and yield 0 or false instead of
 * an exception.
 */
package com.melvalia.inputmethod.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    public static int daysBetween(String start, String end) {
        int days = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date beginTime;
        try {
            beginTime = format.parse(start);
            Date endTime = format.parse(end);
            long millis = endTime.getTime() - beginTime.getTime();
            // Both strings parse to GMT midnight, so the difference is a whole number of days; an
            // end two days after the start gives 172800000 / 86400000 = 2, and an end before the
            // start gives a negative count.
            days = (int) (millis / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    public static boolean isDifferentDay(String beginDate, String endDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            Date end = format.parse(endDate);
            Date begin = format.parse(beginDate);
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            cal.setTime(end);
            // The two dates are compared only by their day-of-year numbers in GMT; the second and
            // third day of a year give 2 and 3, so the result is true.
            int endDay = cal.get(Calendar.DAY_OF_YEAR);
            cal.setTime(begin);
            int beginDay = cal.get(Calendar.DAY_OF_YEAR);
            return (beginDay != endDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long millisSince(String format, String dateTime) {
        long delta = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            Date date = simpleDateFormat.parse(dateTime);
            // Positive when dateTime lies in the past; the caller's pattern is read in GMT, so a
            // value written in local time is off by the zone offset.
            delta = System.currentTimeMillis() - date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return delta;
    }

    /**
     * Get today's date, use GMT time zone.
     * @return date format of yyyy-MM-dd.
     */
    public static String today() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // Same GMT zone as daysBetween and isDifferentDay, so a value from here can be passed to
        // them directly.
        return format.format(date);
    }

    /**
     * Get formatted date for current time, use "GMT+0" time zone.
     * @param format datetime format.
     * @return formatted date time string.
     */
    public static String formatNow(String format) {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat formatDate = new SimpleDateFormat(format, Locale.US);
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // Like today() but with a caller-given pattern; the pattern must be valid for
        // SimpleDateFormat or the constructor throws.
        return formatDate.format(date);
    }

}
