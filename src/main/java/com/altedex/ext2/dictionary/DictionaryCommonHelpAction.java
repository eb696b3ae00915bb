/*
 * Looks up the dictionary named by the request's dicName parameter for the caller's account type.
 * Each dictionary column with a positive data scale becomes an id/width/display descriptor. Both
 * that column list and the dictionary query result go into request attributes as JSON strings.
 * execute is synchronized because it stores the name in the shared dicName field, which
 * getDictionaryName returns.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.tablemap.ColumnDefine;
import com.altedex.utils.JSONUtils;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * 字典帮助，取数据字典出来<br>
 * 字典列定义以JSON形式放置在Request中的KEY值为columns<br>
 * 取回数据后，以JSON形式放置在Request中的KEY值为result<br>
 * 在原基础上，增加了like模式，在请求时，前缀加like，即可实现<br>
 * <br>
 * 如果请求参数的值是以"_MoreThan_"开始的，会自动识别为">"<br>
 * 如果请求参数的值是以"_MoreThanOrEqual_"开始的，会自动识别为">="<br>
 * 如果请求参数的值是以"_LessThan_"开始的，会自动识别为"<"<br>
 * 如果请求参数的值是以"_LessThanOrEqual_"开始的，会自动识别为"<="<br>
 * 如果请求参数的值是以"_NotEqual_"开始的，会自动识别为"<>"<br>
 * 
 * FIXME 有没有分页，没有
 * @see:DictionaryAction
 * @see:CoreAction
 *
 */
public class DictionaryCommonHelpAction extends DictionaryAction {
	/**字典名称*/
	private String dicName = null;
	/**
	 * 取字典名称,<br>
	 * 在请求中配置dicName参数<br>
	 */
	protected String getDictionaryName(){
		// Returns the name stored by the latest execute call, or null if execute has not run yet.
		return dicName;
	}
	
	@SuppressWarnings("unchecked")
	public synchronized String execute() throws ToftException {
		ToftLogger.info("DictionaryCommHelpAction begin:");
		// The field is set here, before getResultFromDictionary is called later in this method.
		dicName =(String) getContext().getParam("dicName");
		if(dicName == null || dicName.length()==0){
			throw ToftException.ThrowToftException("Toft_21002", new Object[0]);
		}
		List columns = new ArrayList();
		Dictionary dic = DictionaryManager.getDic(getContext().getAccountType(),dicName);
		Vector columnList = dic.getColumnList();
		for(int i=0;i<columnList.size();i++){
			ColumnDefine tmp = (ColumnDefine)columnList.get(i);
			// A column with zero or negative data scale is hidden. Otherwise the scale is reused
			// as the width, so a scale of 20 gives width 20.
			if(tmp.getDataScale()>0){
				Map column =new HashMap();
				column.put("id", tmp.getContrastName());
				column.put("width", new Integer(tmp.getDataScale()));
				column.put("display", tmp.getDescription());
				columns.add(column);
			}
		}
		// If every column is hidden, this fails with Toft_21003 before the dictionary is queried.
		if(columns.size()==0)
			throw ToftException.ThrowToftException("Toft_21003", new Object[0]);
		try {
			// dicName is registered for exclusion before the query reads the request parameters.
			addExcludeColumn("dicName");
			getRequest().setAttribute("columns",JSONUtils.toJSON(columns));
			getRequest().setAttribute("result",JSONUtils.toJSON(getResultFromDictionary(getRequest())));
		} catch (JSONException e) {
			// A JSON conversion failure is rethrown as a system exception.
			throw ToftException.ThrowSYSException(e);
		}
		
		return "success";
	}

}
