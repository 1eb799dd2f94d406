/*
 * Builds yyyy-MM-dd date strings offset by whole days, either from the current moment in the
 * default time zone or from a date string parsed in the same pattern. Each call makes its own
 * Calendar and SimpleDateFormat, so no formatter is shared between calls.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GetPastAndFetureDate {
	private static String CONVERT_DATE_FORMAT= "yyyy-MM-dd";
	private static String CONVERT_DATE_FORMAT_COMPLETE= "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Index i holds the date i days ago, so index 0 is today; a days value of zero or less gives
	 * an empty list.
	 */
	public static ArrayList<String> GetPastDaysList(int days){
		ArrayList<String> beforeXdayDates = new ArrayList<String>();
		for(int i=0;i<days;i++){
			beforeXdayDates.add(getPastDate(i));
		}
		return beforeXdayDates;
	}
	public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // A lenient Calendar rolls out-of-range values over year bounds: on day 1 with past 1 the
        // day becomes 0, which resolves to the last day of the previous year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat(CONVERT_DATE_FORMAT);
        return format.format(date);
    }
	
	public static String getFutureDate(int future) {
        Calendar calendar = Calendar.getInstance();
        // Same rollover as getPastDate, but forward; a negative future counts back instead.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + future);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat(CONVERT_DATE_FORMAT);
        return format.format(date);
    }
	
	/**
	 * Counts back from the given date rather than from today, and the result uses the same format
	 * as the input. A string not in that format gives "".
	 */
	public static String getDateBefore(String string,int before) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(CONVERT_DATE_FORMAT);  
		Date d = null;  
		try {  
		    d = simpleDateFormat.parse(string);  
		} catch (ParseException e) {  
		    e.printStackTrace();  
		    return "";
		}  
		
		Calendar cal = Calendar.getInstance();  
		cal.setTime(d);  
		// The parsed date is at midnight, so subtracting from DATE moves whole calendar days; a
		// negative before moves forward.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - before); 
		
		Date date = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat(CONVERT_DATE_FORMAT);
        return format.format(date);
    }
	
	public static String getAfterBefore(String string,int after) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(CONVERT_DATE_FORMAT);  
		Date d = null;  
		try {  
		    d = simpleDateFormat.parse(string);  
		} catch (ParseException e) {  
		    e.printStackTrace();  
		    return "";
		}  
		
		Calendar cal = Calendar.getInstance(); 
		cal.setTime(d);  
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + after); 
		
		Date date = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat(CONVERT_DATE_FORMAT);
        return format.format(date);
    }
}
