package com.altedex.utils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import oracle.sql.TIMESTAMP;

/**
 * 日期工具类<br>
 * 几个格式化日期命令<br>
 * yyyy - 四位数目的年份表示<br>
 * yy - 两位数目的年份表示 如 02 表示 2002<br>
 * MMMMM - 全称月份表示 如 January<br>
 * MMMM - 全称月份表示 如 January<br>
 * MMM - 缩写月份表示 如 Jan<br>
 * MM - 两位月 使用零填充。如 02<br>
 * M - 一位月 前导的零不填充 如 2<br>
 * F - 星期几值 如在某个月中的第 2 个星期三<br>
 * d -  日 前导的零不需填充 如 3<br>
 * D - 一年中的第几天 如 189<br>
 * ss - 秒使用零填充<br>
 * s - 秒前导的零不需填充<br>
 * SSS - 毫秒<br>
 * 以上命令组合起来使用<br>
 * yyyy-MM-dd HH:mm:ss <br>
 *
 */
public class DateTimeUtils {

	/**
	 * 获取系统当前日期
	 * @return
	 */
	public static Date getCurrentSysDate (){
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, which
		// Calendar.MONTH already is. The time of day is dropped.
		Calendar cal = Calendar.getInstance ();
		return new Date (cal.get (Calendar.YEAR)-1900,cal.get (Calendar.MONTH),cal.get (Calendar.DAY_OF_MONTH));
	}

	/**
	 * 获取系统当前日期(string)
	 * @return
	 */
	public static String getCurrentDate (){
		Calendar cal = Calendar.getInstance ();
		Date systemDate = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return formatDate(systemDate, "yyyy-MM-dd");
	}

	/**
	 * 获取系统当前日期(不用formate)
	 * @return
	 */
	public static String getCurrentDateNoFormate (){
		Calendar cal = Calendar.getInstance ();
		Date systemDate = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return formatDate(systemDate, "yyyyMMdd");
	}

	/**
	 * 获取系统当前时间(string)
	 * @return
	 */
	public static String getCurrentTime (){
		return getCurrentSysTime().toString();
	}

	/**
	 * 获取系统当前时间(string)yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getCurrentFullTime (){
		return getCurrentDate() + " "+ getCurrentSysTime();
	}

	/**
	 * 获取系统当前时间(string)
	 * @return
	 */
	public static String getCurrentTimeNoFormat (){
		// "09:05:03" becomes "090503".
		return getCurrentSysTime().toString().replaceAll(":", "");
	}

	/**
	 * 获取系统当前时间戳
	 * @return
	 */
	public static Timestamp getCurrentSysTimestamp (){
		Calendar cal = Calendar.getInstance ();
		return new Timestamp (cal.get (Calendar.YEAR)-1900,cal.get (Calendar.MONTH),cal.get (Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND),cal.get(Calendar.MILLISECOND));
	}

	/**
	 * 获取系统当前时间
	 * @return
	 */
	public static Time getCurrentSysTime (){
		Calendar cal = Calendar.getInstance ();
		return new Time (cal.get (Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
	}

	/**
	 * 字符串转成时间类型<br>
	 * 按照默认的时间格式判断
	 * @param dateStr
	 * @return
	 */
	public static Time Str2Time (String dateStr){
		return Str2Time (dateStr,"HH:mm:ss");
	}

	/**
	 * 字符串转成时间类型<br>
	 * @param dateStr
	 * @param format	时间字符串的格式
	 * 				yyyy - 四位数目的年份表示<br>
	 * 				yy - 两位数目的年份表示 如 02 表示 2002<br>
	 * 				MMMMM - 全称月份表示 如 January<br>
	 * 				MMMM - 全称月份表示 如 January<br>
	 * 				MMM - 缩写月份表示 如 Jan<br>
	 * 				MM - 两位月 使用零填充。如 02<br>
	 * 				M - 一位月 前导的零不填充 如 2<br>
	 * 				F - 星期几值 如在某个月中的第 2 个星期三<br>
	 * 				d -  日 前导的零不需填充 如 3<br>
	 * 				D - 一年中的第几天 如 189<br>
	 * 				ss - 秒使用零填充<br>
	 * 				s - 秒前导的零不需填充<br>
	 *				SSS - 毫秒<br>
	 * @return
	 */
	public static Time Str2Time (String dateStr,String format){
		return Str2Time (dateStr,format,Locale.getDefault ());
	}

	/**
	 * 字符串转成时间类型<br>
	 * @param dateStr
	 * @param format	时间字符串的格式
	 * 				yyyy - 四位数目的年份表示<br>
	 * 				yy - 两位数目的年份表示 如 02 表示 2002<br>
	 * 				MMMMM - 全称月份表示 如 January<br>
	 * 				MMMM - 全称月份表示 如 January<br>
	 * 				MMM - 缩写月份表示 如 Jan<br>
	 * 				MM - 两位月 使用零填充。如 02<br>
	 * 				M - 一位月 前导的零不填充 如 2<br>
	 * 				F - 星期几值 如在某个月中的第 2 个星期三<br>
	 * 				d -  日 前导的零不需填充 如 3<br>
	 * 				D - 一年中的第几天 如 189<br>
	 * 				ss - 秒使用零填充<br>
	 * 				s - 秒前导的零不需填充<br>
	 *				SSS - 毫秒<br>
	 * @param locale	各国语言
	 * @return
	 */
	public static Time Str2Time (String dateStr,String format,Locale locale){
		// Returns null, after printing the stack trace, when dateStr does not match format.
		SimpleDateFormat sdf = new SimpleDateFormat (format,locale);
		try {
			java.util.Date formateDate = sdf.parse (dateStr);
			return utilDate2sqlTime (formateDate);
		} catch (Exception e) {
			e.printStackTrace ();
			return null;
		}
	}

	/**
	 * 字符串转成SQL日期格式<br>
	 * 按照默认的日期格式判断
	 * @param dateStr	要转换的字符串
	 * @return
	 */
	public static Date Str2Date (String dateStr){
		// Order matters: the hyphenated form is tried first, then eight digits, then six. The
		// result is null when none of them parses.
		java.sql.Date returnDate = null;
		// 按照带连接符日期格式转换
		returnDate = Str2Date(dateStr, "yyyy-MM-dd");
		if (returnDate == null) returnDate = Str2Date(dateStr, "yyyyMMdd");
		if (returnDate == null) returnDate = Str2Date(dateStr, "yyMMdd");
		return returnDate;
	}
	/**
	 * 日期格式转换<br>
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDate(Object date, String format){
		// Java picks formatDate(String, String) for arguments typed String, so the String branch
		// here runs only when the caller's static type is something else. Any failure, including
		// an unparseable string, gives "".
		Object returnDate = date;
		try {
			if (date instanceof String) {
				returnDate = Str2Date(date.toString());
			}
			if (date instanceof TIMESTAMP) {
				returnDate = ((TIMESTAMP)date).timestampValue();
			}
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            return simpleDateFormat.format(returnDate);
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * 字符串转成SQL日期格式
	 * @param dateStr	要转换的字符串
	 * @param format	时间字符串的格式
	 * 				yyyy - 四位数目的年份表示<br>
	 * 				yy - 两位数目的年份表示 如 02 表示 2002<br>
	 * 				MMMMM - 全称月份表示 如 January<br>
	 * 				MMMM - 全称月份表示 如 January<br>
	 * 				MMM - 缩写月份表示 如 Jan<br>
	 * 				MM - 两位月 使用零填充。如 02<br>
	 * 				M - 一位月 前导的零不填充 如 2<br>
	 * 				F - 星期几值 如在某个月中的第 2 个星期三<br>
	 * 				d -  日 前导的零不需填充 如 3<br>
	 * 				D - 一年中的第几天 如 189<br>
	 * 				ss - 秒使用零填充<br>
	 * 				s - 秒前导的零不需填充<br>
	 *				SSS - 毫秒<br>
	 * @return
	 */
	public static Date Str2Date (String dateStr, String format){
		return Str2Date (dateStr,format,Locale.getDefault ());
	}

	/**
	 * 字符串转成SQL日期格式
	 * @param dateStr	要转换的字符串
	 * @param format	时间字符串的格式
	 * 				yyyy - 四位数目的年份表示<br>
	 * 				yy - 两位数目的年份表示 如 02 表示 2002<br>
	 * 				MMMMM - 全称月份表示 如 January<br>
	 * 				MMMM - 全称月份表示 如 January<br>
	 * 				MMM - 缩写月份表示 如 Jan<br>
	 * 				MM - 两位月 使用零填充。如 02<br>
	 * 				M - 一位月 前导的零不填充 如 2<br>
	 * 				F - 星期几值 如在某个月中的第 2 个星期三<br>
	 * 				d -  日 前导的零不需填充 如 3<br>
	 * 				D - 一年中的第几天 如 189<br>
	 * 				ss - 秒使用零填充<br>
	 * 				s - 秒前导的零不需填充<br>
	 *				SSS - 毫秒<br>
	 * @param locale	各国语言
	 * @return
	 */
	public static Date Str2Date (String dateStr, String format, Locale locale){
		SimpleDateFormat sdf = new SimpleDateFormat (format, locale);
        java.util.Date formateDate = null;
		try {
			// Parsing is lenient by default, so out-of-range fields roll over, e.g. month 13
			// becomes January of the next year. Any failure gives null.
			formateDate = sdf.parse (dateStr);
			return utilDate2sqlDate (formateDate);
		} catch (Exception e) {

		}
        return null;
	}

	/**
	 * util日期型转成SQL日期型
	 * @param date
	 * @return
	 */
	public static Date utilDate2sqlDate (java.util.Date date){
		// Keeps only year, month and day; the time part is lost.
		return new Date (date.getYear (),date.getMonth (),date.getDate ());
	}

	/**
	 * util日期型转成SQL时间型
	 * @param date
	 * @return
	 */
	public static Time utilDate2sqlTime (java.util.Date date){
		return new Time (date.getHours (),date.getMinutes (),date.getSeconds ());

	}

	/**
	 * 计算两个日期之间的天数<br>
	 * @param dateStart
	 * @param dateEnd
	 * @return
	 */
	public static int getDateRoll (String dateStart, String dateEnd) {
		// Both ends are counted: 2024-01-01 to 2024-01-03 gives 3, and equal dates give 1. The
		// dates may come in either order but must both be yyyy-MM-dd, because deteRoll reads fixed
		// positions.
		int compareVal = dateEnd.compareTo(dateStart);
		boolean StartToEnd = false;
		if( compareVal >= 0 ) StartToEnd = true;
		// 用于控制循环时同时适用于两种情况.
		String smallDate = StartToEnd?dateStart:dateEnd;
		String bigDate = getShortTimeStr(StartToEnd?dateEnd:dateStart);
		int count = 0;
		String tmpDate = smallDate;
		while( tmpDate.compareTo(bigDate) <= 0 ){
			count++;
			// Rolls from smallDate each time, so tmpDate is always yyyyMMdd like bigDate.
			tmpDate = deteRoll(smallDate, count);
		}
		return count;
	}

	public static String getLongTimeStr(String shortTimeStr) {
		// Needs at least eight characters; "20240105" gives "2024-01-05".
		return shortTimeStr.substring(0, 4) + "-" + shortTimeStr.substring(4, 6) + "-" + shortTimeStr.substring(6, 8);
	}

	/** yyyy-mm-dd格式(长度为10)的日期转换成yyyymmdd，其他原样返回 */
	private static String getShortTimeStr(String longTimeStr) {
		if (longTimeStr.length() != 10) return longTimeStr;
		return longTimeStr.substring(0, 4) + longTimeStr.substring(5, 7) + longTimeStr.substring(8, 10);
	}
	/**
	 * 对某日期增长天数或者减少天数.<br>
	 * @param strDate
	 * @param intDay
	 * @return
	 */
	public static String deteRoll(String strDate, int intDay) {
		 // Input must be yyyy-MM-dd and output is yyyyMMdd. The calendar carries over month and
		 // year ends, and a negative intDay goes back: "2024-02-28" plus 2 gives "20240301".
		 String tempStr = "";
		 int tempyear =Integer.parseInt(strDate.substring(0, 4));
		 int tempmonth =Integer.parseInt(strDate.substring(5, 7));
		 int tempday = Integer.parseInt(strDate.substring(8, 10));
		 GregorianCalendar gc = new GregorianCalendar(tempyear, tempmonth - 1,tempday);
		 	gc.add(java.util.Calendar.DATE, intDay);
			String _year=String.valueOf(gc.get(java.util.Calendar.YEAR));
			String _month=String.valueOf(gc.get(java.util.Calendar.MONTH) + 1);
			String _day=String.valueOf(gc.get(java.util.Calendar.DAY_OF_MONTH));
			String add0 = "";
			for(int i=0;i< (4-_year.length());i++){
				add0+="0";
			}
			tempStr +=(add0+_year);
			add0="";
			for(int i=0;i< (2-_month.length());i++){
				add0+="0";
			}
			tempStr += (add0+_month);
			add0="";
			for(int i=0;i< (2-_day.length());i++){
				add0+="0";
			}
			tempStr +=(add0+_day);
		return tempStr;
	}

	/**
	 * 设置日期的月份的选择框<br>
	 * @param fieldName
	 * @param value
	 * @return
	 */
	public static String getSelectMonth(String fieldName, String value){
		// null selects January; a non-numeric value throws NumberFormatException.
		return getSelectMonth(fieldName, (value != null) ? Integer.parseInt(value) : 1);
	}

	/**
	 * 设置日期的月份的选择框<br>
	 * @param fieldName
	 * @param value
	 * @return
	 */
	public static String getSelectMonth(String fieldName, int value){
		StringBuffer selectStr = new StringBuffer("<select name='" + fieldName + "'>");
		for (int i=1; i<=12; i++) {
			// Option values are zero-padded ("03") while the visible text is not ("3").
			String varStr = ((i<10)?"0":"") + i;
			selectStr.append("<option value=" + varStr + ((i == value)?" selected ":"") + ">" + i + "</option>");
		}
		selectStr.append("</select>\n");
		return selectStr.toString();


	}

	/**
	 * 将一个日期增加一个月<br>
	 * 规则是：<br>
	 * 1.只处理yyyymmdd和yyyy-mm-dd格式的日期<br>
	 * @param srcDate
	 * @return
	 */
	public static String addMonth(String srcDate){
		return addMonth(srcDate, 1);
	}
	/**
	 * 将一个日期增加指定的月数<br>
	 * 规则是：<br>
	 * 1.只处理yyyymmdd和yyyy-mm-dd格式的日期<br>
	 * @param srcDate
	 * @return
	 */
	public static String addMonth(String srcDate, int interval){
		// Invalid dates come back unchanged. Valid ones come back without hyphens even if given
		// with them, and the day is clipped to the new month's length.
		if (!DateTimeUtils.isDate(srcDate)) return srcDate;
		srcDate = getShortTimeStr(srcDate);
		int year = Integer.parseInt(srcDate.substring(0, 4));
		int month = Integer.parseInt(srcDate.substring(4, 6));
		int day = Integer.parseInt(srcDate.substring(6, 8));
		// 计算新的月份，如果需要
		int newMonth;
		int newYear;
		// monthGap is the zero-based month after the shift. Java truncates division toward zero,
		// hence the separate negative branch: January 2024 minus one month gives gap -1, year 2024
		// - 1 + 0 = 2023, month 12 + 0 = 12.
		int monthGap = month + (interval-1);
		if (monthGap < 0){
			newYear = year - 1 + (monthGap + 1) / 12;
			newMonth =  12 + ((monthGap + 1) % 12);
		} else {
			newYear = year + monthGap / 12;
			newMonth =  (monthGap % 12) + 1;
		}
		// 20240131 plus one month becomes 20240229; from 20230131 it would be 20230228.
		if (newMonth == 2) {
			if ((newYear % 400) == 0 || ((newYear % 4) == 0 && (newYear % 100) != 0)) {
				if (day > 29) day = 29;
			} else {
				if (day > 28) day = 28;
			}
		} else if (newMonth == 4 || newMonth == 6 || newMonth == 9 || newMonth == 11) {
			if (day > 30) day = 30;
		}
		return String.valueOf(newYear) + StringUtils.fillStringBefore(String.valueOf(newMonth), "0", 2) + StringUtils.fillStringBefore(String.valueOf(day), "0", 2);
	}

	/**
	 * 将一个日期字符串转换成指定格式的日期字符串(数据库使用)<br>
	 * 主要用于yyyyMMdd和yyyy-MM-dd格式的转换<br>
	 * 格式只需指定yyyy,MM,dd的个数即可,不需要提供-.<br>
	 * @param srcDate
	 * @param format
	 * @return
	 */
	public static String formatDate(String srcDate, String format){
		// Invalid input comes back unchanged. "2024-01-05" with "yyyy/MM/dd" gives "2024/01/05".
		if (!DateTimeUtils.isDate(srcDate)) return srcDate;
		srcDate = getShortTimeStr(srcDate);
		String year = srcDate.substring(0, 4);
		String month = srcDate.substring(4, 6);
		String date = srcDate.substring(6, 8);
		// 替换年份、月份、日子
		return format.replaceAll("yyyy", year).replaceAll("MM", month).replaceAll("dd", date);
	}
	/**
	 * 判断一个字符串是否是日期格式<br>
	 * 规则是：<br>
	 * 1.长度为8或者10的字符串<br>
	 * 2.如果是yyyy-mm-dd的格式，先转换成yyyymmdd<br>
	 * 3.能被400除尽的就是闰年，能被4除尽但是不能被100除尽的也是闰年。
	 * @param srcStr
	 * @return
	 */
	public static boolean isDate(String srcStr){

		// Input is trimmed first. It then needs 8 or 10 characters, all digits once shortened, a
		// year from 1000 to 9999, and a day that exists in that month, leap years included.
		if (srcStr == null) return false;
		if ("".equals(srcStr)) return false;
		srcStr = srcStr.trim();
		// 判断长度
		if (srcStr.length() == 8 || srcStr.length() == 10) {
			srcStr = getShortTimeStr(srcStr);
			if (!srcStr.matches("\\d{8}")) return false;
			// year
			int year = Integer.parseInt(srcStr.substring(0, 4));
			int month = Integer.parseInt(srcStr.substring(4, 6));
			int date = Integer.parseInt(srcStr.substring(6, 8));
			if (year >= 1000 && year <= 9999) {
				if (month >= 1 && month <= 12) {
					if (date >= 1 && date <= 31) {
						if (month == 2) {
							if ((year % 400) == 0 || ((year % 4) == 0 && (year % 100) != 0)) {
								if (date > 29) return false;
							} else {
								if (date > 28) return false;
							}
						} else if (month == 4 || month == 6 || month == 9 || month == 11) {
							if (date > 30) return false;
						}
					} else return false;
				} else return false;
			} else return false;
		} else {
			return false;
		}
		return true;
	}
	public static void main (String[] args){
	}
}
