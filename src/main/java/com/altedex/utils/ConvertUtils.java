/*
 * Groups string helpers for pages and storage: HTML indentation, zero padding, charset
 * re-decoding, a reversible password encoding, and turning parameter maps and result rows into
 * JavaScript. setPassWord and getPassWord form a pair, where the first and last characters of the
 * encoded text carry the shift needed to undo it. ConvertString depends on the static database
 * value set earlier through setDatabase; the other methods keep no state.
 */
package com.altedex.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ConvertUtils {

	/**数据库类型**/
	public static String database ;
	/**
	 * 设置数据库类型
	 * @param db
	 */
	public static void setDatabase(String db) {
		database = db;
	}
	/**
	 * 把空格数字转换成对应的空格
	 * @param spacenum
	 * @return
	 */
	public static String convertSpace(int spacenum) {
		String spaceStr = "";
		String space = "&nbsp;";
		// Starts at 1, so n gives n-1 groups of three &nbsp; entities: 3 yields six, while 0 or 1
		// yields an empty string.
		for (int i = 1; i < spacenum; i++) {
			spaceStr = (spaceStr + space + space + space);
		}
		return spaceStr;
	}
	/**
	 * 把空格数字转换成对应的空格
	 * @param spaceNumStr
	 * @return
	 */
	public static String convertSpace(String spaceNumStr) {
		int spaceNum = 0;
		if (spaceNumStr==null || spaceNumStr.equals("")) return "";
		try {
			spaceNum = Integer.parseInt(spaceNumStr);
		} catch (Exception e) {
			return "";
		}
		return convertSpace(spaceNum);
	}
	/**
   	 * 将整数按照指定长度用0挤到前面
   	 */
	public static String IntToString(int number,int num) {
		String string = String.valueOf(number);

		// Pads only; (7,3) gives 007, and a longer value such as 1234 is kept whole.
		while (string.length() < num) {
			string = "0" + string;
		}
		return string;
	}
	public static String IntToString(long number,int num) {
		String string = String.valueOf(number);

		while (string.length() < num) {
			string = "0" + string;
		}
		return string;
	}
	/**
   	 * 考虑ISO8859-1情况下的转换
   	 */
	public static String ConvertString(String str) throws Exception {
		String str_tmp = "";

		try {
			// If setDatabase was never called, the equals call throws inside the try and the
			// result is empty. With SYB the ISO-8859-1 bytes are re-read in the platform default
			// charset.
			if (database.equals("SYB")){
				byte[] b =str.getBytes("ISO-8859-1");
				str_tmp = new String(b);
			}
			else
				str_tmp = str;
		} catch (Exception e) {
			str_tmp = "";
		}
		return str_tmp;
	}
	/**
	 * 将中文转成为TP上的ASCII码,当前直接返回原字符串
	 * @param chstr
	 * @return
	 */
	public static String ChstrToAscii(String chstr) {
		return chstr;
	}
	/**
	 * 将TP上的ASCII码转成为中文,当前直接返回原字符串
	 * @param Ascii
	 * @return
	 */
	public static String AsciiToChstr(String Ascii) {
		return Ascii;
	}

	/**
	 * 加密算法
	 * 首位为随机基值字符,末位为基值加最大商得到的字符,中间每位明文对应两位密文.
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static String setPassWord(String in) throws Exception{
		String pwout = "" ;
		String shiftedQuotients= "" ;
		if ( in.length() < 3 ){
			String message = "密码不能小于三位！";
			throw new Exception( message );
		}
		if ( in.length() > 30 ){
			String message = "密码不能大于三十位！";
			throw new Exception( message );
		}
		char head = in.charAt(0) ;
		if ((head < 'a' || head > 'z') && ((head < 'A' || head > 'Z'))) {
			String message = "密码第一位必须是字母";
			throw new Exception( message );
		}
		int mapNum = 0 ;
		for (int i=0; i<in.length(); i++){
			char c1 = in.charAt(i);
			if ((c1 < 'a' || c1 > 'z') && (c1 < 'A' || c1 > 'Z')
					&& (c1 < '0' || c1 > '9')) {
				String message = "密码必须是字母或者数字" ;
				throw new Exception( message );
			}
			mapNum += in.charAt(i) ;
		}
		// The sum of character codes mod 26 becomes the shift base; for abc, 97+98+99=294 and 294
		// % 26 = 8.
		mapNum = mapNum % 26 ;
		int base = mapNum ;
		String quotients = "" ;
		String remainders = "" ;
		//转密码,每位明文拆成商和余数两部分
		for (int i=0; i<in.length(); i++){
			// Each shifted code splits into a quotient and a remainder by 26; for a with base 8,
			// 105 gives quotient 4 and remainder 1, stored as b. mapNum becomes the larger of base
			// and the largest quotient, which bounds the random head value below.
			int q = (in.charAt(i) + base ) / 26 ;
			int r = (in.charAt(i) + base ) % 26 ;
			if ( q > mapNum) mapNum = q ;
			quotients += (char)( q ) ;
			remainders += (char)( r + 97 ) ;
		}
		//随机取首位基值
		int headbase = random ( 26 - mapNum ) ;
		char hb = (char) (headbase + 96 );
		//末位
		char eb1 = (char) (headbase + base + 96 ) ;
		for (int i=0; i<quotients.length(); i++){
			int t1 = quotients.charAt(i) + hb ;
			shiftedQuotients = shiftedQuotients + (char)(t1) ;
		}
		//商与余数两两成对倒序拼接,奇数位余数在前,偶数位商在前
		for (int i=0; i<shiftedQuotients.length() && i<remainders.length(); i++){
			if ( i%2 == 1 ) pwout = String.valueOf( remainders.charAt(i)) + String.valueOf( shiftedQuotients.charAt(i)) + pwout ;
			else pwout = String.valueOf( shiftedQuotients.charAt(i)) + String.valueOf( remainders.charAt(i)) + pwout ;
		}
		pwout = hb + pwout + eb1 ;

		return pwout ;
	}
	/**
	 * 解密算法
	 * 与setPassWord的加密算法对应,还原出明文.
 	 * @param in
	 * @return
	 */
	public static String getPassWord(String in){
		if (in == null || in.length() == 0) return "" ;
		String out = "" ;
		char headbase = in.charAt(0) ;
		int base = (int)in.charAt(in.length()-1) - (int)headbase ;
		// Walks the pairs from the right end toward the head, so j counts plaintext positions from
		// 1; odd j means the quotient is on the left, matching the encoder's even index.
		for (int i=in.length()-2, j=1 ; i>0 ; i=i-2, j++){
			char t1 ,t2 ;
			if ( (j % 2) == 1 ) {
				t1 = in.charAt(i-1) ;
				t2 = in.charAt(i) ;
			}
			else {
				t1 = in.charAt(i) ;
				t2 = in.charAt(i-1) ;
			}
			//商*26+余数,再减去基值还原明文字符
			char plainChar = (char) (( t1 - headbase ) * 26 + (t2 - 97 ) - base) ;
			out = out + String.valueOf(plainChar) ;
		}
		return out ;
	}

	/**
	 * 随机函数
	 * @param topnum
	 * @return
	 */
	public static int random (int topnum) {
		// Returns 0 up to topnum-1; a topnum of 0 gives 0.
		Double d0 = new Double( Math.random()*(topnum ));
		return d0.intValue();
	}
	/**
	 * 将Map里面的参数构造成一个数组,为了在查询结果上加上前台Javascript的东西
	 * @param params
	 * @return
	 */
	public static ArrayList convertSingleToArray(Map params) {
		ArrayList result = new ArrayList();
		if (params != null && params.size() > 0) {
			// The longest String[] value sets the row count; if no value is an array, one copy of
			// the map is returned.
			Vector values = new Vector(params.values());
			int arrayLength = 0;
			Object _value;
			for (int i=0; i< values.size(); i++) {
				_value = values.get(i);
				if (_value instanceof String[]) {
					if (arrayLength < ((String[]) _value).length) {
						arrayLength = ((String[]) _value).length;
					}
				}
			}
			if (arrayLength == 0) {
				result.add(new HashMap(params));
				return result;
			}
			String[] _strAry = null;
			for (int i=0; i<arrayLength; i++) {
				HashMap map = new HashMap();
				Set keys = params.keySet();
				java.util.Iterator it = keys.iterator();
				String _key;
				while(it.hasNext()) {
					_key = (String) it.next();
					_value = params.get(_key);
					// Scalars are cast to String and treated as one-element arrays, so they appear
					// only in the first row: {a:[1,2], b:x} gives [{a:1,b:x},{a:2}].
					_strAry = _value instanceof String[] ? (String[]) _value : new String[] { (String) _value };
					if (i < _strAry.length) map.put(_key, _strAry[i]);
				}
				result.add(map);
			}
		}
		return result;
	}
	/**
	 * 将查询结果ArrayList转换成一个Javascript的结果集动态数组<br>
	 * 生成了一个具有对象属性的数组<br>
	 * resultAdd(formName)	以formName的field的值加一行,并返回新加行<br>
	 * resultModify(row,formName)	将第row行中的值修改成formName的field的值<br>
	 * resultDelete(row)	删除第row行<br>
	 * resultToForm(row,formName)	将第row行选定到常见formName中<br>
	 * @param fieldNames	需要生成的字段名称
	 * @param dataList	要转换的数组
	 * @param returnname	JS中存放结果集数组的变量名
	 * @return
	 */
	public static String arrayListToJavascript(ArrayList fieldNames, ArrayList dataList, String returnname) {
		HashMap map;
		// 如果没有指定字段,则取数据列表中的第一行
		if (fieldNames == null) {
			if (dataList.size() > 0) {
				map = (HashMap)dataList.get(0);
				fieldNames = new ArrayList(map.keySet());
			}
			else fieldNames = new ArrayList();
		}

		StringBuffer sb = new StringBuffer();
	    //Construct the JavaScript call
	    sb.append("\nvar " + returnname + " = new Array(); \n");
	    for ( int i=0; i<dataList.size(); i++ ) {
	        sb.append(returnname + "["+i+"] = new Object(); \n");
	        map = (HashMap) dataList.get(i);
	        // Data lines use each row's own keys, while the generated functions use fieldNames, so
	        // the two can cover different fields. Values pass through escapeJs; keys and field
	        // names are written as they are.
	        for(Object key: map.keySet()){
	            sb.append(returnname+"["+i+"]."+key+" = '"+escapeJs(map.get(key))+"'; \n");
	        }
		}
	    // 增加行
	    sb.append("\nfunction resultAdd(formName){ \n");
	    sb.append("    var newRow = " + returnname + ".length; \n");
	    sb.append("    " + returnname + "[newRow] = new Object(); \n");
	    sb.append("    resultModify(newRow, formName); \n");
	    sb.append("    return newRow; \n");
	    sb.append("} \n");

	    // 修改行
	    sb.append("\nfunction resultModify(row, formName){ \n");
	    for (int i=0 ; i<fieldNames.size(); i++){
	    	Object _fldName = fieldNames.get(i);
	    	sb.append("    if (formName." + _fldName + ") " + returnname + "[row]." + _fldName + " = formName." + _fldName + ".value; \n");
	    }
	    sb.append("} \n");

	    // 删除行
	    sb.append("\nfunction resultDelete(row){ \n");
	    // Rows outside 0..length-1 are refused with false, and splice moves later rows down by
	    // one.
	    sb.append("    if (row < 0 || row >= " + returnname + ".length) return false; \n");
	    sb.append("    " + returnname + ".splice(row, 1); \n");
	    sb.append("    return true; \n");
	    sb.append("} \n");

	    // 复制行到form
	    sb.append("\nfunction resultToForm(row, formName){ \n");
	    for (int i=0 ; i<fieldNames.size(); i++){
	    	Object _fldName = fieldNames.get(i);
	    	sb.append("    if (formName." + _fldName + ") formName." + _fldName + ".value = " + returnname + "[row]." + _fldName + "; \n");
	    }
	    sb.append("} \n");

		return sb.toString();
	}
	/**
	 * 转义值使其能安全放入Javascript单引号字符串中
	 * @param value
	 * @return
	 */
	private static String escapeJs(Object value) {
		// Null becomes the text null. Backslash, quote and line breaks are escaped so the value
		// stays inside its single-quoted literal, and < becomes \x3C so that a closing script tag
		// cannot end an enclosing script element.
		String str = String.valueOf(value);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\x3C"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
