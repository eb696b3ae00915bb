/*
 * Static helpers that turn numbers into display strings: percentages, fixed-precision decimals,
 * comma-grouped money amounts and Chinese uppercase currency wording. The Object, boxed and String
 * overloads parse or unbox their input and pass it on to the primitive formatters. Those
 * formatters build a DecimalFormat pattern with len zeros after the point. When money rounding is
 * requested, a text-based round runs before formatting, and two Map readers pull numeric entries
 * after stripping commas.
 */
package com.altedex.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

public class NumberUtils {
	/**
	 * 返回 num1除以num2 的百分比(%)
	 * num1/num2*100 %
	 * @param num1
	 * @param num2
	 * @return
	 */
	public static String getPerFormat(Object num1, Object num2) throws Exception {
		// Parses through toString, so any value whose text is a valid double works, such as an
		// Integer 3 or the String "3.5"; a null argument throws NullPointerException.
		Double num1D = new Double(num1.toString());
		Double num2D = new Double(num2.toString());
		
		return getPerFormat(num1D.doubleValue(),num2D.doubleValue());
	}
	/**
	 * 返回 num1除以num2 的百分比(%)
	 * num1/num2*100 %
	 * @param num1
	 * @param num2
	 * @return
	 */
	public static String getPerFormat(double num1, double num2) throws Exception {
		// A zero divisor gives an empty string instead of Infinity or NaN; for example 1 and 3
		// give "33.33", while 2 and 0 give "".
		if (num2==0){
			return "";
		}
		return formatNumber(num1/num2*100, 2);
	}
	/**
	 * 返回 double数据格式化取几位精度
	 * @param value 被格式的数值
	 * @param len 精度
	 * @return 根据要求格式化好的String
	 */
	public static String formatNumber(Double value,int len) throws Exception {
		return formatNumber(value.doubleValue(),len);
	}

	/**
	 * 返回 float数据格式化取几位精度
	 * @param value 被格式的数值
	 * @param len 精度
	 * @return 根据要求格式化好的String
	 */
	public static String formatNumber(Float value,int len) throws Exception {
		return formatNumber(value.floatValue(),len);
	}

	/**
	 * 返回 double数据格式化取几位精度
	 * @param value 被格式的数值
	 * @param len 精度
	 * @return 根据要求格式化好的String
	 */
	public static String formatNumber(double value,int len) throws Exception {
		String strFormat="";
		String strNumber="000000000000000000000000000000";
		// len takes that many zeros from the 30-character string, so it must lie between 0 and 30
		// or substring throws; len 2 gives the pattern "##0.00", which formats 3.14159 as "3.14"
		// using DecimalFormat's default HALF_EVEN rounding.
		strFormat="##0."+strNumber.substring(0,len);
		DecimalFormat fmt=new DecimalFormat(strFormat);
        return fmt.format(value);
	}

	/**
	 * 返回 float数据格式化取几位精度
	 * @param value 被格式的数值
	 * @param len 精度
	 * @return 根据要求格式化好的String
	 */
	public static String formatNumber(float value,int len) throws Exception {
		String strFormat="";
		String strNumber="000000000000000000000000000000";
		// Builds the same pattern as the double version, so len must likewise lie between 0 and
		// 30.
		strFormat="##0."+strNumber.substring(0,len);
		DecimalFormat fmt=new DecimalFormat(strFormat);
        return fmt.format(value);
	}

	/**
	 * 返回 以Money 用逗号区分的整数，和精度
	 * @param value
	 * @param len
	 * @return
	 */
	public static String formatMoney(double value,int len) throws Exception{
		String strFormat="";
		String strNumber="000000000000000000000000000000";
		// The "###,##0." prefix adds thousands grouping, so 1234567.891 with len 2 becomes
		// "1,234,567.89".
		strFormat="###,##0."+strNumber.substring(0,len);
		DecimalFormat fmt=new DecimalFormat(strFormat);
		return fmt.format(value);
	}
	/**
	 * 返回 以Money 用逗号区分的整数，和精度
	 * @param value
	 * @param len
	 * @return
	 */
	public static String formatMoney(float value,int len) throws Exception{
		String strFormat="";
		String strNumber="000000000000000000000000000000";
		strFormat="###,##0."+strNumber.substring(0,len);
		DecimalFormat fmt=new DecimalFormat(strFormat);
		return fmt.format(value);
	}

	public static String formatMoney(String value,int len) throws Exception{
	    // Null or empty input gives an empty string, and text that does not parse as a double
	    // comes back unchanged instead of throwing, so "abc" returns "abc".
	    if (value!=null && !value.equals("")){
		double dValue=0.00;
		try{
			dValue=Double.parseDouble(value);
			return formatMoney(dValue,len);
		}catch(Exception e){
			return value;
		}
	    }else{
		return "";	
	    }
	}

	/**
	 * 返回 MONEY
	 * @param value		输入字符串
	 * @param len		格式化精度（位数）
	 * @param IsRound	是否四舍五入处理
	 * @param RoundNum	四舍五入后，按第几位数舍入。默认从5做起
	 * @return
	 */
	public static String formatMoney (String value,int len,boolean IsRound,int RoundNum) throws Exception {
		String result = value; //存储四舍五入后的输入字符串，默认为输入字符串

		// Rounding is done on the decimal text first by round, so DecimalFormat only sees a value
		// already cut to len places; without IsRound, the HALF_EVEN formatter does all the
		// rounding.
		if (IsRound){ //是否进行四舍五入处理
			//若需要处理，则利用下面round方法进行处理
			result = round(value,len,RoundNum);
		}
		String strFormat="";
		String strNumber="000000000000000000000000000000";
		strFormat="###,##0."+strNumber.substring(0,len);
		DecimalFormat fmt=new DecimalFormat(strFormat);
		
		// Unlike the two-argument String overload, this one does not catch unparsable or null
		// input, which surfaces as an exception from Double.parseDouble or from round.
		return fmt.format(Double.parseDouble(result)); //返回已处理好的result
	}
	
	/**
	 * 返回 MONEY，按5进位
	 * @param value		输入字符串
	 * @param len		格式化精度（位数）
	 * @param IsRound	是否四舍五入处理
	 * @return
	 */
	public static String formatMoney (String value,int len,boolean IsRound) throws Exception {
		// Fixes the round-up threshold at 5, which gives ordinary half-up rounding on the digit
		// after position len.
		return formatMoney(value,len,IsRound,5);
	}

    	/**
    	 * Rounds a decimal string to dscale places as text: it keeps the digits up to dscale and,
    	 * when the next digit is at least roundnum, adds one unit of the last kept place (away
    	 * from zero for negatives) and truncates again. Strings with no point, or with at most
    	 * dscale decimals, are returned as they are.
    	 */
    	public static String round (String strvalue,int dscale,int roundnum) throws Exception {
        	String result = null;
        	int iloc = strvalue.indexOf(".");
        
        	if (iloc > -1){
            	//先判断是否需要进行处理
            		if (strvalue.length()-iloc-1<=dscale){
                		result=strvalue;
            		}else{
                		//进行四舍五入处理
                		//取小数点前面的数值和相应位数的小数值
                		result=strvalue.substring(0,iloc+dscale+1);
                		// Only the single digit right after the kept places is compared and later
                		// digits are ignored, so "1.2349" with dscale 2 looks at 4 and stays
                		// "1.23".
                		int iNext =Integer.parseInt( strvalue.substring(iloc+dscale+1,iloc+dscale+2) );
                		//如果待比较的数值不小于相应值，则将小数点后的保留位数加1
                		if (iNext >= roundnum){                 	
                	        	// dInterval becomes 10 to the power minus dscale, for example 0.01
                	        	// for dscale 2.
                	        	double dInterval=1;                                        
                        		for (int i=1;i<=dscale;i++){
                           			dInterval=dInterval/10;
                        		}
                        		//负数向远离零的方向进位
                        		result = BigDecimal.valueOf(Double.parseDouble(strvalue) + (strvalue.startsWith("-") ? -dInterval : dInterval)).toPlainString();
                        		if (result.length()-iloc+1 >dscale){
                           			result=result.substring(0,iloc+dscale+1);
                        		} 
                		}        
            		}
        	}else{
            		result=strvalue;
        	}
        	return result;
    	}	
	
	/**
	 * 四舍五入
	 * @param value : double 四舍五入前的浮点数
	 * @param scale : int 保留多少位小数
	 * @param roundingMode  : int 下一位数字达到此值时进位
	 * @return
	 */
	public static double round(double value,int scale,int roundingMode) throws Exception { 
	    // The double is written with toPlainString so that very small or large values keep a
	    // decimal point instead of an exponent, because the string round finds the point by
	    // searching for it.
	    return Double.parseDouble(round(BigDecimal.valueOf(value).toPlainString(),scale,roundingMode));
	}
	
	
	

	public static double doubleValue(Map map,String key,int scale) throws Exception{
		try{
			Object o = map.get(key);
			// A missing key or empty text counts as zero.
			if (o==null || o.toString().length()==0){
				return 0;
			}
			// Thousands separators are removed before parsing, so "1,234.5" reads as 1234.5; the
			// rounding itself is handed to StringUtils.currencyToDouble, with the scale passed as
			// text.
			return StringUtils.currencyToDouble(Double.parseDouble(o.toString().replaceAll(",","")),"1",String.valueOf(scale));
		}catch(Exception e){
			// Any parse or rounding failure is rethrown as a plain Exception carrying the cause's
			// text.
			throw new Exception("数值四舍五入时出错:"+e);
		}
	}
	public static int integerValue(Map map,String key) 
	{
		double v;
		Object o = map.get(key);
		if (o==null || o.toString().length()==0){
			return 0;
		}
		// Commas are stripped and the number is parsed as a double, so text such as "1,234.9" is
		// accepted; parse errors are not caught here and reach the caller.
		v = Double.parseDouble(o.toString().replaceAll(",",""));
		// intValue truncates toward zero, so 1234.9 becomes 1234 and -2.7 becomes -2.
		return new Double(v).intValue();
	}
	
	public static String makeUpperCaseSum(String Num){
		return makeUpperCaseSum(Double.parseDouble(Num));
	}
	
	/**
	 * Spells an amount in Chinese uppercase currency characters, dropping any minus sign and
	 * working from a two-decimal rendering: integer digits first, then 角 and 分, then 整 unless the
	 * text ends in 分. Trace for 100.5: from "100.50" it writes 壹佰, the tens zero adds 零, the units
	 * zero under 圆 swaps that trailing 零 for 圆, and the fraction adds 伍角, giving 壹佰圆伍角整.
	 */
	public static String makeUpperCaseSum(double dNum) { 
		if (dNum<0) { 
			dNum*=-1; 
		} 
		String[] num_S={"壹","贰","叁","肆","伍","陆","柒","捌","玖","拾"}; 
		
		// Unit table indexed by a digit's distance from the decimal point, so the units digit uses
		// index 1 (圆); index 13 is the highest, which limits the integer part to 13 digits.
		String[] jog={"","圆","拾","佰","仟","万","拾","佰","仟","亿","拾","佰","仟","万"};
		
		// Any amount below one fen, including zero, reads as 零圆整.
		if (dNum<0.01){
			return "零圆整";
		} 
		String trail="";
		DecimalFormat myformat=new DecimalFormat("##0.00");
		String in = new String(myformat.format(dNum)); 
		int ii=in.indexOf("."); 
		int intLen; //整数部分位数
		if (ii==-1){ 
			intLen=in.length(); 
		} 
		else { 
			if (in.length()-ii<=2){ 
				in+="0"; 
			} 
			intLen=ii; 
		} 
		// An integer part longer than the unit table covers returns a fixed marker string instead
		// of wording.
		if (intLen>jog.length-1) { 
			return "too long ！！！"; 
		} 
		if (dNum>0.000) { 

			for (int j=0;j<intLen;j++){ 
				// jc counts digit positions from the right and picks the unit word for position j.
				int jc=intLen-j; 
				// Zero digits write no numeral; they may add a single 零 or, when the zero falls on
				// 万, 亿 or 圆, write that group unit so it is not lost.
				if (j>0&&"0".equals(in.substring(j,j+1))) {
					//数字为0：视前一位和单位决定是否补"零"或补万、亿、圆单位
					String jf = jog[jc];
					if ( !"0".equals(in.substring(j-1,j)) && !"万".equals(jf) && !"亿".equals(jf) && !"圆".equals(jf) ) {
						trail+="零"; 
					}else if ("万".equals(jog[jc]) || "亿".equals(jog[jc]) || "圆".equals(jog[jc]) ){ 	
						if ( !trail.substring(trail.length()-1).equals("零")){
							if ( !trail.substring(trail.length()-1).equals("亿") && !trail.substring(trail.length()-1).equals("万") )   {
								if ((trail.substring(trail.length()-1).equals("拾")) && (!jog[jc].equals("圆")) ){
								trail+=jog[jc]+"零"; 
								}else{
								    trail+=jog[jc];
								}
							}
						}else if ( (!trail.substring(trail.length()-2,trail.length()-1).equals("亿") && !trail.substring(trail.length()-2,trail.length()-1).equals("万")) || jog[jc].equals("圆") ){
							// A pending 零 just before a group unit is replaced by that unit, and a
							// fresh 零 follows unless the unit is 圆.
							trail=trail.substring(0,trail.length()-1)+jog[jc];
							
							if (!jog[jc].equals("圆"))
								trail+="零"; 
						}
					} 
				} else{ 
					if (!in.substring(j,j+1).equals("0")){
					int jnum=Integer.parseInt(in.substring(j,j+1)); 
					trail+=num_S[jnum-1]+jog[jc]; 
					} 
				} 
			} 
	
		} 
		if (ii>0){ 
			// A nonzero jiao digit is written with 角, followed by its 分 when the fen digit is
			// nonzero; with a zero jiao digit, only a nonzero fen is written, with 零 in front.
			if (!in.substring(ii+1,ii+2).equals("0")) { 
				int jnum_s=Integer.parseInt(in.substring(ii+1,ii+2)); 
				trail+=num_S[jnum_s-1]+"角"; 
			if (!in.substring(ii+2,ii+3).equals("0")) { 
				int jnum_f=Integer.parseInt(in.substring(ii+2,ii+3)); 
				trail+=num_S[jnum_f-1]+"分"; 
				
			} 
			}else{ 
			if (!in.substring(ii+2,ii+3).equals("0")){ 
				int jnum_s=Integer.parseInt(in.substring(ii+2,ii+3)); 
				trail+="零"+num_S[jnum_s-1]+"分"; 
			} 
			} 
		}
		// 整 marks amounts that have no fen part.
		if (!trail.substring(trail.length()-1).equals("分") && !trail.equals("") )
			trail+="整";
		return trail; 
	} 
	

}
