/*
 * Formats and checks cookie expiry dates in the GMT cookie format, and computes a date a number of
 * days ahead.
 */
package com.socdm.adgeneration.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtils
{
    /**
     * Cookie の expires と同じ書式
     */
    private static SimpleDateFormat cookieDateFormat()
    {
        // A new formatter is built on each call, so no instance is shared between threads;
        // Locale.US keeps English day and month names.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /**
     * 期限が無い・読めない・過ぎている場合に true を返します
     */
    public static boolean isExpired(String date)
    {
        if (date == null || date.length() == 0)
        {
            return true;
        }
        try
        {
            // A date equal to now counts as expired, because only a strictly later date passes.
            return !cookieDateFormat().parse(date).after(new Date());
        }
        catch (ParseException e)
        {
            return true;
        }
    }

    public static String formatDate(Date date)
    {
        return cookieDateFormat().format(date);
    }

    /**
     * 今から days 日後
     */
    public static Date expiryDate(int days)
    {
        Calendar calendar = Calendar.getInstance();
        // Adding days rolls the month and year over as needed; negative days give a past date.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
