/*
 * Converts between date strings and Date values with SimpleDateFormat patterns, shifts parsed
 * times by whole hours, and formats the present moment and the default time zone's UTC offset.
 * Each method builds a new formatter per call, using the default time zone and, unless one is
 * given, the default locale, so calls share no formatter state.
 */
package com.callalin.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NXDateUtil {

	public static String formattedDate(String date, String fromFormatString, String toFormatString) {
		SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatString);
		SimpleDateFormat toFormat = new SimpleDateFormat(toFormatString);
		Date fromDate;
		
		try {
			fromDate = fromFormat.parse(date);
		} catch (ParseException e) {
			// An input that cannot be parsed falls back to the current moment, so the caller gets
			// the present time in the target pattern rather than an error.
			fromDate = new Date();
		}
		
		return toFormat.format(fromDate);
	}

    public static String formattedDate(String date, String fromFormatString, String toFormatString, Locale locale) {
        SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatString);
        // Only the output formatter takes the locale; the input is still parsed with the default
        // locale, which matters for patterns that contain month or day names.
        SimpleDateFormat toFormat = new SimpleDateFormat(toFormatString, locale);
        Date fromDate;

        try {
            fromDate = fromFormat.parse(date);
        } catch (ParseException e) {
            fromDate = new Date();
        }

        return toFormat.format(fromDate);
    }
	
	public static String formattedDate(Date date, String toFormatString) {
		// Returns an empty string for a null date, or for a format that is null or only
		// whitespace.
		if (date == null || NXStringUtil.isNull(toFormatString)) {
			return "";
		}
		SimpleDateFormat toFormat = new SimpleDateFormat(toFormatString);
		return toFormat.format(date);
	}

	public static String getTodayDateString(String format) {
		Date today = Calendar.getInstance().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String current = formatter.format(today);
		return current;
	}

	public static String getCurrentTimeFormat(String format){
		long now = System.currentTimeMillis(); 
		Date date = new Date(now); 
		SimpleDateFormat sdfNow = new SimpleDateFormat(format); 
		String strNow = sdfNow.format(date); 

		return strNow;
	}

    public static String changeHour(String date, String fromFormatString, int hour) {
        String newDate = "";
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        try{
            SimpleDateFormat dateFormat = new SimpleDateFormat(fromFormatString);
            calendar.setTime(dateFormat.parse(date));
            // Calendar arithmetic carries over into the day: with pattern "HH:mm", input "23:30"
            // and hour 2 gives "01:30", and a negative hour moves back; on a parse failure the
            // method returns an empty string.
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            newDate = dateFormat.format(calendar.getTime());
        }catch(ParseException e){
            e.printStackTrace();
        }

        return newDate ;
    }

    public static Date addHour(String strDate, String formatString, int hour){
        Date date = null;
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        try{
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
            calendar.setTime(dateFormat.parse(strDate));
            // Same hour shift as changeHour, but the Date is returned unformatted, or null when
            // parsing fails.
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            date = calendar.getTime();
        }catch(ParseException e){
            e.printStackTrace();
        }

        return date;
    }

    /**
     * The device's current offset from UTC, e.g. "+09:00".
     */
    public static String getCurrentTimeZoneOffset() {
        // Integer division of the millisecond offset, which includes daylight saving at this
        // instant, yields minutes; for example -330 minutes gives sign '-', 330/60 = 5 and 330%60
        // = 30, so "-05:30".
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.ENGLISH, "%c%02d:%02d", offsetMinutes < 0 ? '-' : '+', Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
    }
}
