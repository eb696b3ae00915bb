/*
 * Turns the context's "operant" parameter into a Chinese operation label for business logs.
 */
package com.altedex.core2.action.buslog.function;

import com.altedex.core2.ToftContext;
import com.altedex.core2.action.buslog.LogException;

/**
 * 描述：操作位转名称
 **/
public class OperantConvert extends AbstractLogFunction{

	/**
	 * Matching uses String equals, so a null, unmatched or non-String value (such as Integer 1)
	 * falls back to the query label; the result is never null.
	 */
	public String convert() throws LogException {
        ToftContext context = getContext();
        Object operant = context.getParam("operant");//1：增加，2：修改，3、6：删除，其余：查询
        if("1".equals(operant)) return "增加";
        else if("2".equals(operant)) return "修改";
        else if("3".equals(operant)||"6".equals(operant)) return "删除";
        else if("5".equals(operant)) return "查询";        
        else return "查询";
	}
}
