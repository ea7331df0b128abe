/*
 * Date helpers that build SimpleDateFormat instances with the device locale to turn the current
 * time, timestamps in seconds and DatePicker values into strings and back.
 */
package com.app.utils;

import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DU {

	
	/**
	 * CALENDAR_VIEW_DATE_FORMAT is a compile-time constant, so reading it before its declaration
	 * still gives yyyy-MM-dd here.
	 */
	public static final SimpleDateFormat calenderViewDate = new SimpleDateFormat(DU.CALENDAR_VIEW_DATE_FORMAT, Locale.getDefault());
	public static final String CALENDAR_VIEW_DATE_TIME = "MM-dd-yyyy hh:mm:ss a";
	public static final String CALENDAR_VIEW_DATE = "MM-dd-yyyy";
	public static final String CALENDAR_VIEW_TIME = "hh:mm:ss a";
	public static final String CALENDAR_VIEW_DATE_FORMAT = "yyyy-MM-dd";
	
	/**
	 * Formats now as a date only and parses it back, dropping the time of day: the result is
	 * seconds at local midnight today, or 0 if parsing fails.
	 */
	public static long getCapturedDateTimestamp() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DU.CALENDAR_VIEW_DATE, Locale.getDefault());
		String format = sdf.format(date);
		long miliseconds = 0;
		try {
			miliseconds = sdf.parse(format).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return miliseconds/1000;
	}
	
	public static String getCurrentDateTime(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DU.CALENDAR_VIEW_DATE_TIME, Locale.getDefault());
		String format = sdf.format(date);
		return format;
	}
	
	public static String getCurrentDate(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DU.CALENDAR_VIEW_DATE, Locale.getDefault());
		String format = sdf.format(date);
		return format;
	}
	
	/**
	 * Keeps only the time of day, which parses onto the epoch day, so the result is seconds since
	 * local midnight minus the zone offset; in UTC, 2:30:15 PM gives 52215.
	 */
	public static long getCapturedTimeTimestamp() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DU.CALENDAR_VIEW_TIME, Locale.getDefault());
		String format = sdf.format(date);
		long miliseconds = 0;
		try {
			miliseconds = sdf.parse(format).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return miliseconds/1000;
	}
	
	/**
	 * Seconds are scaled by 1000 in long arithmetic; null comes back only if formatting throws.
	 */
	public static String getDateFromTimestamp(long timestamp){
		SimpleDateFormat dateFormatUser = new SimpleDateFormat(CALENDAR_VIEW_DATE_TIME, Locale.getDefault());
		String formated_date = null;
		try {
			Date date = new Date(1000*timestamp);
			formated_date = dateFormatUser.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formated_date;
	}

	/**
	 * Expects yyyy-MM-dd and returns seconds at local midnight of that day; an unparsable string
	 * gives 0.
	 */
	public static long getTimestampFromDate(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(DU.CALENDAR_VIEW_DATE_FORMAT, Locale.getDefault());
		long miliseconds = 0;
		try {
			miliseconds = sdf.parse(strDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return miliseconds/1000;
	}
	
	public static String getTimeFromTimestamp(long timestamp){
		SimpleDateFormat dateFormatUser = new SimpleDateFormat(CALENDAR_VIEW_TIME, Locale.getDefault());
		String formated_date = null;
		try {
			Date date = new Date(1000*timestamp);
			formated_date = dateFormatUser.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formated_date;
	}
	
	/**
	 * The DatePicker month is zero-based, hence +1; day and month are zero-padded, so month index
	 * 2 and day 5 become "03" and "05".
	 */
	public static String getDatePickerVal(DatePicker dp){
		String tDate = "" + dp.getDayOfMonth();
		String tMonth = "" + (dp.getMonth() + 1);
		String tYear = "" + dp.getYear();
		
		if(tDate.length()==1){
			tDate = "0" + tDate;
		}
		
		if(tMonth.length()==1){
			tMonth = "0" + tMonth;
		}
		
		// Round-trips through the shared parser; on a parse failure the millis are 0 and the date
		// of millisecond 0 is returned.
		Date date = new Date(parseAndGetTimestamp(tYear + "-" + tMonth + "-" + tDate));
		SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_VIEW_DATE_FORMAT, Locale.getDefault());
		String format = sdf.format(date);
		return format;
	}
	
	/**
	 * Unlike the other helpers, returns milliseconds, not seconds; 0 on failure.
	 */
	private static long parseAndGetTimestamp(String strDate){
		long time = 0;
		try {
			Date date = calenderViewDate.parse(strDate);
			time = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
}
