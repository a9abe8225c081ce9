/*
 * Converts between epoch milliseconds, Date objects and formatted strings, computes date
 * differences and calendar offsets, builds Chinese relative-time labels, and opens date and time
 * picker dialogs that report back through listener callbacks. Most methods build a fresh
 * SimpleDateFormat and Calendar per call in the default time zone and locale. getRelativeTimeStr
 * is the one method that uses the shared static calendar. Many string helpers format through
 * dataFormat, and the four getInterval methods all parse through stringToDateLong. Some parsing
 * helpers throw ParseException, while others catch failures and return an empty string or a
 * default value, so callers must check which kind they call.
 */
package com.quavavel.android.utils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Shared by every call to getRelativeTimeStr, which overwrites its time and zone each time, so
	 * its state is whatever the last call set.
	 */
	private static Calendar calendar = Calendar.getInstance(TimeZone
			.getDefault());
	/**
	 * 86,400,000 milliseconds. The product fits in int arithmetic before it is widened to long.
	 */
	public static long oneday = 24 * 60 * 60 * 1000;

	// 将字符型日期转化为长整型
	public static long stringToDateLong(String adate, String formatString)
			throws ParseException {
		// The pattern is read with the default locale and time zone. parse throws ParseException
		// when the start of the text cannot be read.
		SimpleDateFormat dateformat = new SimpleDateFormat(formatString);
		return dateformat.parse(adate).getTime();
	}

	// 获取时间显示
	public static String getRelativeTimeStr(long postTime) {

		// Both times are cut to whole seconds before differencing. For example, 90 minutes elapsed
		// gives differ_hour 1 and differ_minute 30, so the result is "1小时以前".
		postTime = postTime / 1000;
		long now = System.currentTimeMillis() / 1000;

		long differ_day = (now - postTime) / 3600 / 24;
		long differ_hour = (now - postTime) / 3600;
		// This is the remainder within the current hour, so it is only meaningful in the branch
		// below one hour.
		long differ_minute = (now - postTime) % 3600 / 60;

		String timeStr;
		// 时间戳转时间
		calendar.setTimeInMillis(postTime * 1000);
		calendar.setTimeZone(TimeZone.getDefault());
		// 对时间进行格式化
		if (differ_hour >= 1 && differ_hour < 24) {
			// The branches are chosen by elapsed hours: 1–23 gives hours, and 24–239 gives whole
			// days (50 h gives "2天前"). Under 1 hour gives minutes, or "刚刚" below one minute.
			// Anything from 240 hours on falls to month, day and time read from the shared
			// calendar.
			timeStr = (differ_hour + "小时以前");
		} else if (differ_hour >= 24 && differ_hour < 240) {
			timeStr = (differ_day + "天前");
		} else if (differ_hour < 1) {

			timeStr = differ_minute + "分钟以前";
			if (differ_minute < 1) {
				timeStr = "刚刚";
			}
		} else {
			// Calendar.MONTH is zero-based, hence the +1.
			timeStr = (calendar.get(Calendar.MONTH) + 1 + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日" + " "
					+ calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar
					.get(Calendar.MINUTE));
		}
		return timeStr;
	}

	// 返回友好时间显示
	public static String getFriendTimeStr(long postTime) {
		Calendar postCal = Calendar.getInstance();
		postCal.setTimeInMillis(postTime);

		String timeStr = "";

		Calendar nowCal = Calendar.getInstance();

		// Years are compared by calendar field, not by elapsed time, so a post one day old across
		// a year boundary already yields "1年以前".
		int differ_year = nowCal.get(Calendar.YEAR)
				- postCal.get(Calendar.YEAR);
		if (differ_year > 0) {

			timeStr = differ_year + "年以前";

			return timeStr;

		} else if (differ_year == 0) {

			// Months are compared by field in the same way. A negative difference (post in a later
			// month) skips to the date format at the end.
			int differ_month = nowCal.get(Calendar.MONTH)
					- postCal.get(Calendar.MONTH);
			if (differ_month > 0) {

				timeStr = differ_month + "月以前";

				return timeStr;

			} else if (differ_month == 0) {
				// Inside the same calendar month, this repeats the elapsed-seconds logic of
				// getRelativeTimeStr, but returns from each branch.
				postTime = postTime / 1000;
				long now = System.currentTimeMillis() / 1000;

				long differ_day = (now - postTime) / 3600 / 24;
				long differ_hour = (now - postTime) / 3600;
				long differ_minute = (now - postTime) % 3600 / 60;

				// 时间戳转时间
				postCal.setTimeInMillis(postTime * 1000);
				postCal.setTimeZone(TimeZone.getDefault());
				// 对时间进行格式化

				if (differ_hour >= 1 && differ_hour < 24) {
					timeStr = (differ_hour + "小时以前");
					return timeStr;
				} else if (differ_hour >= 24 && differ_hour < 240) {
					timeStr = (differ_day + "天前");
					return timeStr;
				} else if (differ_hour < 1) {

					timeStr = differ_minute + "分钟以前";
					if (differ_minute < 1) {
						timeStr = "刚刚";
					}

					return timeStr;
				}

			}

		}
		// Reached when the post is in a later year or month than now, or in the same month but 240
		// or more hours old.
		timeStr = dataFormat(postCal.getTime(), "yyyy-MM-dd");

		return timeStr;

	}
	
	// 返回友好时间显示(1.列表显示)
	public static String getFriendImpTimeStr(long postTime) {
		Calendar postCal = Calendar.getInstance();
		postCal.setTimeInMillis(postTime);

		String timeStr = "";
		
		Calendar nowCal = Calendar.getInstance();

		int differ_year = nowCal.get(Calendar.YEAR)
				- postCal.get(Calendar.YEAR);
		// Only posts in the current year get short formats. A different year, earlier or later,
		// falls to yyyy-MM-dd.
		if (differ_year == 0) {
			
			int differ_month = nowCal.get(Calendar.MONTH)
					- postCal.get(Calendar.MONTH);
			if (differ_month > 0) {
				
				timeStr = dataFormat(postCal.getTime(), "MM-dd");
				
				return timeStr;
				
			} else if (differ_month == 0) {
				
				// Day-of-month fields are compared, not elapsed time. A post from late yesterday
				// evening therefore shows as MM-dd, and one from this morning shows as HH:mm:ss.
				int differ_day = nowCal.get(Calendar.DAY_OF_MONTH)- postCal.get(Calendar.DAY_OF_MONTH);
				
				if (differ_day > 0) {
					
					timeStr = dataFormat(postCal.getTime(), "MM-dd");
					return timeStr;
					
				} else if (differ_day == 0) {
					
					timeStr = dataFormat(postCal.getTime(), "HH:mm:ss");
					return timeStr;
					
				}

			}

		}

		// Reached for another year, or for a later month or day than now.
		timeStr = dataFormat(postCal.getTime(), "yyyy-MM-dd");
		return timeStr;

	}


	// 计算两个日期之间相差的天数
	public static int getIntervalDays(String begindate, String enddate,
			String formatString) throws ParseException {
		Calendar c1 = Calendar.getInstance();
		long milliseconds1 = stringToDateLong(begindate, formatString);

		c1.setTimeInMillis(milliseconds1);
		Calendar c2 = Calendar.getInstance();
		long milliseconds2 = stringToDateLong(enddate, formatString);
		c2.setTimeInMillis(milliseconds2);
		long l = c2.getTimeInMillis() - c1.getTimeInMillis();
		// Integer division truncates toward zero: 36 h gives 1, and −36 h gives −1.
		return (int) (l / oneday);
	}

	// 计算两个日期之间相差的小时数
	public static int getIntervalHours(String begindate, String enddate,
			String formatString) throws ParseException {
		Calendar c1 = Calendar.getInstance();
		long milliseconds1 = stringToDateLong(begindate, formatString);
		c1.setTimeInMillis(milliseconds1);
		Calendar c2 = Calendar.getInstance();
		long milliseconds2 = stringToDateLong(enddate, formatString);
		c2.setTimeInMillis(milliseconds2);
		long l = c2.getTimeInMillis() - c1.getTimeInMillis();
		// Only the part under a full day is kept, so 26 h gives 2, not 26.
		l = (l % oneday);
		int hour = (int) (l / (1000 * 60 * 60));
		return hour;
	}

	// 计算两个日期之间相差的秒数
	public static int getIntervalSecond(String begindate, String enddate,
			String formatString) throws ParseException {
		Calendar c1 = Calendar.getInstance();
		long milliseconds1 = stringToDateLong(begindate, formatString);
		c1.setTimeInMillis(milliseconds1);
		Calendar c2 = Calendar.getInstance();
		long milliseconds2 = stringToDateLong(enddate, formatString);
		c2.setTimeInMillis(milliseconds2);
		long l = c2.getTimeInMillis() - c1.getTimeInMillis();
		l = (l % oneday);
		// This keeps the remainder inside the minute. 1 h 2 m 3 s gives 3.
		l = (l % (1000 * 60));
		int second = (int) (l / 1000);
		return second;
	}

	// 计算两个日期之间相差的分钟数
	public static int getIntervalMinutes(String begindate, String enddate,
			String formatString) throws ParseException {
		Calendar c1 = Calendar.getInstance();
		long milliseconds1 = stringToDateLong(begindate, formatString);
		c1.setTimeInMillis(milliseconds1);
		Calendar c2 = Calendar.getInstance();
		long milliseconds2 = stringToDateLong(enddate, formatString);
		c2.setTimeInMillis(milliseconds2);
		long l = c2.getTimeInMillis() - c1.getTimeInMillis();
		// The whole days and whole hours are stripped in turn, so 1 day 2 h 5 min gives 5.
		l = (l % oneday);
		l = (l % (1000 * 60 * 60));
		int minutes = (int) (l / (1000 * 60));
		return minutes;
	}

	public static String getNextDay(String appDate) {
		// Uses the fixed yyyy-MM-dd pattern and moves one day forward. Unparsable input gives "".
		return getFutureDay(appDate, "yyyy-MM-dd", 1);
	}

	/**
	 * @param appDate
	 *            指定日期
	 * @param Day
	 *            后n天
	 * @return getFutureDay 后n天日期
	 */
	public static String getFutureDay(String appDate, int Day) {
		return getFutureDay(appDate, "yyyy-MM-dd", Day);
	}

	/**
	 * @param appDate
	 *            指定日期
	 * @param Day
	 *            后n天
	 * @return getFutureDay 后n天日期
	 */
	public static String getFutureDay(String appDate, String formatString,
			int Day) {
		String strDate = "";
		try {

			// The input is parsed, shifted by calendar days and re-formatted with the same
			// pattern. Calendar.add rolls over month and year ends, so the last day of a month
			// plus 1 gives the first of the next.
			Calendar cal = GregorianCalendar.getInstance();
			SimpleDateFormat fmtDate = new SimpleDateFormat(formatString);
			cal.setTime(fmtDate.parse(appDate));
			cal.add(Calendar.DATE, Day);

			Date date = cal.getTime();
			strDate = fmtDate.format(date);
		} catch (Exception e) {
			// do nothing
		}
		return strDate;
	}

	/**
	 * @param strDate
	 *            指定日期
	 * @param formatString
	 *            格式化
	 * @return String 指定日期对应星期
	 */
	public static String getWeekFromDate(String strDate, String formatString) {
		String strWeek = "";
		try {
			Calendar cal = GregorianCalendar.getInstance();
			SimpleDateFormat fmtDate = new SimpleDateFormat(formatString);
			cal.setTime(fmtDate.parse(strDate));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Monday yields "一". A
			// parse failure leaves "".
			switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				strWeek = "日";
				break;
			case 2:
				strWeek = "一";
				break;
			case 3:
				strWeek = "二";
				break;
			case 4:
				strWeek = "三";
				break;
			case 5:
				strWeek = "四";
				break;
			case 6:
				strWeek = "五";
				break;
			case 7:
				strWeek = "六";
				break;
			}
		} catch (Exception e) {
			// do nothing
		}
		return strWeek;
	}

	/**
	 * @param Month
	 *            偏移的月数
	 * @return String 偏移后的日期
	 */
	public static String getPastMonth(String appDate, int Month) {
		String strDate = "";
		try {
			Calendar cal = GregorianCalendar.getInstance();
			SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
			cal.setTime(fmtDate.parse(appDate));
			// A positive count moves forward and a negative one moves back. Month addition clamps
			// the day, so the 31st plus one month into a 30-day month gives the 30th.
			cal.add(Calendar.MONTH, Month);

			Date date = cal.getTime();
			strDate = fmtDate.format(date);
		} catch (Exception e) {
			// do nothing
		}
		return strDate;
	}

	/**
	 * @param Day
	 *            偏移的天数
	 * @return String 偏移后的日期
	 */
	public static String getPastDay(String appDate, int Day) {
		String strDate = "";
		try {
			Calendar cal = GregorianCalendar.getInstance();
			SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
			cal.setTime(fmtDate.parse(appDate));
			// This matches getFutureDay with the yyyy-MM-dd pattern. The sign of Day picks the
			// direction.
			cal.add(Calendar.DATE, Day);

			Date date = cal.getTime();
			strDate = fmtDate.format(date);
		} catch (Exception e) {
			// do nothing
		}
		return strDate;
	}

	public static String returnYear() {
		// A local calendar is used here, not the shared static one.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	/**
	 * 得到当前时间
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		return time;
	}

	/**
	 * 得到当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		return time;
	}

	/**
	 * 得到指定时间
	 * 
	 * @return
	 */
	public static String getCurrentTime(long time) {
		// Unlike the no-argument getCurrentTime, this overload formats a given epoch-millisecond
		// value and drops the seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(time);
		String times = formatter.format(curDate);
		return times;
	}

	/**
	 * 得到指定时间
	 * 
	 * @return
	 */
	public static String getCurrentTime2(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(time);
		String times = formatter.format(curDate);
		return times;
	}

	/**
	 * 得到指定日期
	 * 
	 * @return
	 */
	public static String getCurrentDate(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(time);
		String date = formatter.format(curDate);
		return date;
	}

	/**
	 * 得到前一天
	 */
	public static String getPreDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls across year ends, so the first day of a year gives the last
		// day of the previous one.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		String preDate = format.format(calendar.getTime());
		return preDate;
	}

	/**
	 * 得到后一天
	 */
	public static String getNextDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String nextDate = format.format(calendar.getTime());
		return nextDate;
	}

	/**
	 * 
	 * @param str
	 * @param format
	 *            返回类型：可以时MM/dd/HH:mm
	 * @return
	 */
	public static String dateString2String(String str, String format) {
		// The input must match yyyy-MM-dd HH:mm:ss. The output pattern is the caller's, so passing
		// "HH:mm" keeps only hour and minute. Unparsable input prints a stack trace and returns
		// "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sdfString = format;

		Date d = null;
		try {
			d = sdf.parse(str);

			return dataFormat(d, sdfString);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 
	 * @param str
	 *            yyyy/MM/dd HH:mm:ss
	 * @param format
	 * @return
	 */
	public static String dateString2String_1(String str, String format) {
		// Same as dateString2String, except the input uses slashes between the date parts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String sdfString = format;
		Date d = null;
		try {
			d = sdf.parse(str);

			return dataFormat(d, sdfString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String date2String(Date _date) {
		// A null date means now, so this method always returns a formatted string.
		if (_date == null) {
			Calendar c = Calendar.getInstance();
			_date = c.getTime();
		}
		String strDate = dataFormat(_date);
		return strDate;
	}

	/**
	 * 日期格式化为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date
	 *            日期
	 * @return 格式化后的日期字符串，日期为空时返回空字符串
	 */

	public static String dataFormat(Date date) {
		return dataFormat(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 按指定格式格式化日期
	 * 
	 * @param date
	 *            日期
	 * @param formatString
	 *            转换格式
	 * @return formatString 格式日期字符串，日期为空时返回空字符串
	 */

	public static String dataFormat(Date date, String formatString) {

		// Null yields "" instead of an exception.
		if (date == null) {

			return "";
		}

		SimpleDateFormat sdfDate = new SimpleDateFormat(formatString);
		String strDate = sdfDate.format(date);
		return strDate;
	}

	/**
	 * 时间转换——去掉年份和秒，格式MM-dd HH:mm
	 * 
	 * @param appDate
	 * @return
	 */
	public static String getDateNoYearSecond(String appDate) {
		String strDate = "";
		try {
			SimpleDateFormat fmtDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date date = fmtDate.parse(appDate);

			// The date is parsed with the full pattern, then re-formatted without year and
			// seconds. A parse failure returns "".
			SimpleDateFormat fmtDateNew = new SimpleDateFormat("MM-dd HH:mm");

			strDate = fmtDateNew.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	public static String getDateNoYear() {
		String strDate = "";
		try {

			Date nowDate = new Date();

			SimpleDateFormat fmtDateNew = new SimpleDateFormat(
					"MM-dd HH:mm:ss");

			strDate = fmtDateNew.format(nowDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	/**
	 * 得到当前时间偏移若干小时后按指定格式格式化的时间
	 * 
	 * @return
	 */
	public static String getFormatTime(SimpleDateFormat sdf, int hour) {
		// A negative hour count moves back. The output follows the caller-supplied format object.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.add(Calendar.HOUR_OF_DAY, hour);

		return sdf.format(calendar.getTime());

	}

	/**
	 * 将毫秒转为日期
	 * 
	 * @param second
	 * @return
	 */
	public static String transSecondToTime(Long second) {
		String strDate = "";
		try {

			// The argument is epoch milliseconds. A null Long throws during unboxing inside the
			// try, so the result is then "".
			Date nowDate = new Date(second);

			// Only the day of month and the time are shown. Month and year are dropped.
			SimpleDateFormat fmtDateNew = new SimpleDateFormat("dd HH:mm");

			strDate = fmtDateNew.format(nowDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	/**
	 * 比较两天时间先后
	 * 
	 * @return
	 */
	public static boolean DateCompare(String date, String date2) {
		boolean dateCompare = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = sdf.parse(date);
			Date d2 = sdf.parse(date2);
			// Returns true only when the first date is strictly later. Equal dates or a parse
			// failure give false.
			if (d1.getTime() > d2.getTime()) {
				dateCompare = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateCompare;
	}

	/**
	 * 比较两天时间先后，包括时分秒
	 * 
	 * @return
	 */
	public static int Date2compare(String date, String date2) {
		int dateCompare = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = sdf.parse(date);
			Date d2 = sdf.parse(date2);
			// Returns −1 when the first time is later, 1 when it is earlier, and 0 when they are
			// equal. A parse failure also returns 0, so it cannot be told apart from equality.
			if (d1.getTime() > d2.getTime()) {
				dateCompare = -1;
			} else if (d1.getTime() < d2.getTime()) {
				dateCompare = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateCompare;
	}

	/**
	 * 时间格式转化 将2013-05-06T15:45:26 = 2013-05-06 15:45:26
	 * 
	 * @param temp
	 * @return
	 */
	public static String getNormalTime(String temp) {
		// Every "T" is replaced before the first 19 characters are kept. Input shorter than 19
		// characters throws StringIndexOutOfBoundsException.
		return temp.replace("T", " ").substring(0, 19);
	}

	/**
	 * Both overloads are called for each selection, the string form first.
	 */
	public interface GetDateFromPickerListener {
		void onGetDate(String date);

		void onGetDate(int year, int month, int day);
	}

	/**
	 * 从日期选择器中获取日期
	 * 
	 * @param context
	 * @param getDateFromPickerListener
	 */
	public static void getDateFromDatePicker(final Context context,
			final GetDateFromPickerListener getDateFromPickerListener) {
		Calendar calendar = Calendar.getInstance();
		// The dialog opens on today's date.
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so 1 is added before zero-padding. The
						// third month becomes "03", and day 7 becomes "07".
						String m = monthOfYear + 1 > 9 ? "" + (monthOfYear + 1)
								: ("0" + (monthOfYear + 1));
						String d = dayOfMonth > 9 ? dayOfMonth + ""
								: ("0" + dayOfMonth);
						getDateFromPickerListener.onGetDate(year + "-" + m
								+ "-" + d);
						// The numeric callback also receives a one-based month.
						getDateFromPickerListener.onGetDate(year, monthOfYear+1, dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setTitle("请选择日期");
		datePickerDialog.show();
	}

	public interface GetTimeFromPickerListener {
		void onGetTime(String time);

		void onGetTime(int hour, int min);
	}

	/**
	 * 从时间选择器中获取时间
	 * 
	 * @param context
	 * @param getTimeFromPickerListener
	 */
	public static void getTimeFromTimePicker(final Context context,
			final GetTimeFromPickerListener getTimeFromPickerListener) {
		Calendar calendar = Calendar.getInstance();
		// The final argument true selects the 24-hour view. The dialog opens on the current time.
		TimePickerDialog timePickerDialog = new TimePickerDialog(context,new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								// Zero-pads both fields: 7:05 becomes "07:05".
								String h = hourOfDay <= 9 ? "0" + hourOfDay : ""
										+ hourOfDay;
								String m = minute <= 9 ? "0" + minute : ""
										+ minute;
								getTimeFromPickerListener.onGetTime(h + ":" + m);
								getTimeFromPickerListener.onGetTime(hourOfDay, minute);
							}
						}, calendar.get(Calendar.HOUR_OF_DAY), calendar
								.get(Calendar.MINUTE), true);

		timePickerDialog.setTitle("请选择时间");
		timePickerDialog.show();
	}

	/**
	 * 功 能:得到本周一对应的年-月-日
	 * return
	 */
	public static String getFirstDayOfThisWeek() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Sets Monday within the calendar's current week. Which week counts as current follows the
		// default locale's first day of week.
		cal.set(Calendar.DAY_OF_WEEK, 2);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 功 能:得到本周日对应的年-月-日
	 * return
	 */
	public static String getLastDayOfThisWeek() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, 7);
		// Saturday plus one day gives the Sunday that follows it.
		cal.add(Calendar.DATE, 1);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 功 能:得到相对本周偏移n周的周一对应的年-月-日
	 * return
	 */
	public static String getFirstDayOfWeek(int n) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, 2);
		// Shifts by whole weeks. A negative n goes back.
		cal.add(Calendar.DATE, 7*n);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 功 能:得到相对本周偏移n周的周日对应的年-月-日
	 * return
	 */
	public static String getLastDayOfWeek(int n) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, 7);
		cal.add(Calendar.DATE, 1);
		cal.add(Calendar.DATE, 7*n);
		return dateFormat.format(cal.getTime());
	}
	/**
	 * 功 能:得到本月第一天的日期
	 * return
	 */
	public static String getFirstDayOfThisMonth() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 功 能:得到本月最后一天的日期
	 * return
	 */
	public static String getLastDayOfThisMonth() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Day 1 is set first so that adding a month never clamps. Stepping back one day then lands
		// on the month's last day: 28, 29, 30 or 31.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DATE, -1);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 功 能:得到今年第一天对应的年-月-日
	 * return
	 */
	public static String getFirstDayOfThisYear() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Day 1 of month 0 gives January 1 of the current year.
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, 0);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 功 能:得到今年最后一天对应的年-月-日
	 * return
	 */
	public static String getLastDayOfThisYear() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, 0);
		// January 1 of the next year minus one day gives December 31 of this year.
		cal.add(Calendar.YEAR, 1);
		cal.add(Calendar.DATE, -1);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 将英文的周名称改为中文的周名
	 * 
	 * @param enWeek
	 * @return
	 */
	public static String changeEnWeekToZnWeek(String enWeek) {
		String weekStr = "周";
		// The match ignores case. An unrecognised name returns "周" alone, and null throws
		// NullPointerException.
		if (enWeek.equalsIgnoreCase("Sunday")) {
			weekStr = "周日";
		} else if (enWeek.equalsIgnoreCase("Monday")) {
			weekStr = "周一";
		} else if (enWeek.equalsIgnoreCase("Tuesday")) {
			weekStr = "周二";
		} else if (enWeek.equalsIgnoreCase("Wednesday")) {
			weekStr = "周三";
		} else if (enWeek.equalsIgnoreCase("Thursday")) {
			weekStr = "周四";
		} else if (enWeek.equalsIgnoreCase("Friday")) {
			weekStr = "周五";
		} else if (enWeek.equalsIgnoreCase("Saturday")) {
			weekStr = "周六";
		}
		return weekStr;
	}

	// 获得当天属于星期几的数字，周日为1，周一为2,周六为7
	public static int getDayInWeek() {
		Calendar calendar = Calendar.getInstance();
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return dayInWeek;
	}

	// 获得当天的小时数
	public static int getHourInDay() {
		Date time = new Date(System.currentTimeMillis());
		// Date.getHours returns the local hour, from 0 to 23.
		int timeInt = time.getHours();
		return timeInt;
	}
	
	 // 计算两个时间的差值（不含天数），格式为 XhYm
	 @SuppressLint("SimpleDateFormat")
	    public static String getDifTime(String time1, String time2) {
	        String diff = "";
	        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        try {
	            // The parse order is swapped: d1 comes from time2, so the difference is time2
	            // minus time1.
	            java.util.Date d1 = df.parse(time2);
	            java.util.Date d2 = df.parse(time1);
	            long diffs = d1.getTime() - d2.getTime(); //获取两个时间间的间差值

	            long days = diffs / (1000 * 60 * 60 * 24);

	            // Whole days are removed, so 1 day 3 h 5 min gives "3h5m".
	            long hours = (diffs - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

	            long minutes = (diffs - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

	            diff = hours +"h"+minutes+"m";
	            // Also prints the result to standard output.
	            System.out.println("" + hours +"小时" + minutes +"分");
	        }catch (Exception e) {

	        }
	        // A parse failure leaves "".
	        return diff;
	    }
	 
	 public static String convert2String(long createAt) {
			// Zero and negative timestamps give "".
			if (createAt > 0) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				return format.format(new Date(createAt));
			} else {
				return "";
			}
		}
}
