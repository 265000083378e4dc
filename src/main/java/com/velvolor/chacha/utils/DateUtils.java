/*
 * Converts between the current time, a full yyyy-MM-dd HH:mm:ss string and shorter display forms,
 * and compares times with now. All methods share five static formatters. Parse failures are
 * printed and turned into a fallback value instead of thrown, so callers must check for the empty,
 * null, false or current-time result each method gives.
 */
package com.velvolor.chacha.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间操作<br>
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
	
	/**
	 * Full format that the parsing methods expect as input; the other formatters only produce
	 * output, except formatter2, which isAfterAndSysTime also parses.
	 */
	private final static SimpleDateFormat formatter 			= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private final static SimpleDateFormat formatter1 			= new SimpleDateFormat("yyyy-MM-dd");
	
	private final static SimpleDateFormat formatter2 			= new SimpleDateFormat("yy/MM/dd HH:mm");
	
	private final static SimpleDateFormat formatter3            = new SimpleDateFormat("yyyyMMddHHmmss");
	
	private final static SimpleDateFormat formatter4            = new SimpleDateFormat("HH:mm");
	
	/**
	 * 返回当前时间<br>
	 * @return 当前时间
	 */
	public static String getCurrentSysTimeToStr() {
		return formatter.format(new Date());
	}

	/**
	 * 获得从当天之后XX天的日期
	 */
	public static String getDate(int days) {
		Calendar c = Calendar.getInstance();
		// DAY_OF_MONTH addition carries into the month and year, so adding 3 to the 30th of a
		// 31-day month gives the 2nd of the next month; negative days go back.
		c.add(Calendar.DAY_OF_MONTH, days);
		String date = formatter1.format(c.getTime());
		
		Log.e("mrwang", ">>>>>>>>>获取的日期>>>" + date);
		return date;
	}
	
	/**
	 * 获得从服务器时间过后XX天的日期
	 */
	public static String getDate(String beforeTime, int days) {
		Calendar c = Calendar.getInstance();
		
		try {
			// On a parse failure c keeps the current time, so the result counts from now.
			c.setTime(formatter.parse(beforeTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		// Returned in yy/MM/dd HH:mm form, not in the format of the input.
		String date = formatter2.format(c.getTime());
		
		Log.e("mrwang", ">>>>>>>>>获取的日期>>>" + date);
		return date;
	}
	
	/**
	 * 获取支付时间 格式：yy/MM/dd HH:mm
	 */
	public static String getCurrentSysTimeToStr2(String dateStr) {
	    String dateResult = "";
	    
		try {
		    dateResult = DateUtils.formatter2.format(DateUtils.formatter.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Empty when dateStr does not parse.
		return dateResult;
	}
	
	/**
	 * 获取规定时间格式的时间点
	 * @param date 时间字符串（yyyy-MM-dd HH:mm:ss）
	 */
	public static String getStrByTime(String date) {
		String timeStr = null;
		try {
			// Parsing then formatting normalises the string; the default lenient parse rolls
			// out-of-range fields over, so month 13 becomes January of the next year. Null on
			// failure.
			timeStr = DateUtils.formatter.format(DateUtils.formatter.parse(date));
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStr;
	}
	
	/**
	 * 判断活动日期是否大于系统时间
	 * @param dateStr 活动格式时间
	 * @return true 活动时间大于系统时间，false 活动时间小于或等于系统时间
	 */
	public static boolean isAfterAndSysTime(String dateStr) {
		boolean after = false;
		
		try {
			Date date = DateUtils.formatter2.parse(dateStr);
			// The parsed time has zero seconds, so a time within the current minute already counts
			// as not after now.
			if(date.getTime() > getCurrentTime()) {
				after = true;
			} else {
				after = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e("mrwang", ">>>>>>>>>>>>>>>>>>>>时间比较异常");
		}

		return after;
	}
	
	/**
	 * 获取系统时间
	 */
	public static long getCurrentTime() {
		return new Date().getTime();
	}
	
	/**
	 * 获取系统时间 HH:mm
	 */
	public static String getCurrentTimeHHMM() {
		return formatter4.format(new Date());
	}
	
	/**
	 * 系统时间比较
	 * @return true 活动时间小于或等于系统时间，false 不在服务时段
	 */
	public static boolean compaireTime(int[] time) {
		boolean after = false;
		
		if(time != null) {
			// time must hold at least two values, the hour and then the minute.
			int hour = time[0];
			int min = time[1];
			
			String sysStr = getCurrentTimeHHMM();
			
			String[] sysTime = sysStr.split(":");
			Log.e("mrwang", ">>>>>>>>>当前系统时间>>>>" + sysStr + "\n>>" + sysTime[0] + "\n>>" + sysTime[1]);
			// True when now is at or past hour:min today: with {9, 30}, 09:30 and 10:05 give true,
			// while 09:29 gives false.
			if(Integer.parseInt(sysTime[0]) == hour && Integer.parseInt(sysTime[1]) >= min) {
				after = true;
			} else if(Integer.parseInt(sysTime[0]) > hour) {
				after = true;
			} else {
				after = false;
			}
		}
		
		return after;
	}
	
	/**
	 * 获取 yyyyMMddHHmmss 格式的当前时间
	 */
	public static String getOrderStartTime() {
		// Fourteen digits with no separators, year first.
		return formatter3.format(new Date());
	}
}
