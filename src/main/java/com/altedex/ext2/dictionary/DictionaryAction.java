/*
 * Turns request parameters into a filtered dictionary query and stores the resulting list in the
 * request under "result". Subclasses supply the dictionary name and may register parameter names
 * to skip. getResultFromDictionary pairs each remaining parameter name with an operator and value
 * parsed by getPrefix, then passes the three parallel arrays to the Dictionary that
 * DictionaryManager returns for the context's account type. excludeColumns is instance state
 * shared by addExcludeColumn and getResultFromDictionary, so exclusions must be registered before
 * the query runs.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.utils.ToftLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 取数据字典出来<br>
 * 取回数据后，放置在集合中，被放置在Request中的KEY值为result<br>
 * 在原基础上，增加了like模式，在请求时，前缀加like，即可实现<br>
 * <br>
 * 如果请求参数的值是以"_MoreThan_"开始的，会自动识别为">"<br>
 * 如果请求参数的值是以"_MoreThanOrEqual_"开始的，会自动识别为">="<br>
 * 如果请求参数的值是以"_LessThan_"开始的，会自动识别为"<"<br>
 * 如果请求参数的值是以"_LessThanOrEqual_"开始的，会自动识别为"<="<br>
 * 如果请求参数的值是以"_NotEqual_"开始的，会自动识别为"<>"<br>
 * 
 * FIXME 有没有分页，没有
 *
 */
public abstract class DictionaryAction extends CoreAction {
	/**检索时排除该列表中的列*/
	ArrayList excludeColumns = new ArrayList();
	
	/**
	 * 添加检索时排除字段
	 * @param columnName
	 */
	protected void addExcludeColumn(String columnName){
		// The contains check keeps duplicates out, because the array size below subtracts
		// excludeColumns.size() once per entry.
		if(!excludeColumns.contains(columnName))
			excludeColumns.add(columnName);
	}
	
	/**
	 * 取字典名称
	 * @return
	 */
	protected abstract String getDictionaryName();
	
	@SuppressWarnings("unchecked")
	public String execute() throws ToftException {
		ToftLogger.info("DictionaryAction begin:");
		getRequest().setAttribute("result",getResultFromDictionary(getRequest()));
		return "success";
	}
	
	
	
	protected List getResultFromDictionary(HttpServletRequest request)throws ToftException{
		try {
			// The pruning loop below removes exclusions that the request lacks, so only names
			// really present are subtracted from the parameter count.
			Enumeration e = request.getParameterNames();
			//处理排除列
			for(int i=excludeColumns.size()-1;i>=0;i--){
				//除去请求参数中没有的列
				if(!request.getParameterMap().containsKey(excludeColumns.get(i)))
					excludeColumns.remove(i);
			}
			// Example: with 4 parameters and 2 exclusions present, the arrays have length 2, and
			// the while loop fills exactly those slots.
			String[] columns = new String[request.getParameterMap().size()-excludeColumns.size()];
			Object[] values = new Object[columns.length];
			String[] operators = new String[columns.length];
			int i = 0;
			
			
			while (e.hasMoreElements()) {
				String parameterName =  (String) e.nextElement();
				if(excludeColumns.contains(parameterName))
					continue;//排除列跳过
				columns[i] =parameterName;
				// getPrefix returns {operator, value}; both entries are null when the parameter
				// value is null.
				String[] tmp = getPrefix(request.getParameter(columns[i]));
				operators[i] = tmp[0];
				values[i] = tmp[1];
				ToftLogger.debug("字段名："+columns[i]+";值："+values[i]);
				i++;
			}
			List result = null;
			String accountType = getContext().getAccountType();
			Dictionary dic = DictionaryManager.getDic(accountType,getDictionaryName());
			result = dic.getAllRecord(columns,values,operators);
			ToftLogger.debug("取记录结果集:"+result);
			return result;
		} catch (Exception e1) {
			// Every failure, including a ToftException from DictionaryManager, is rewrapped as a
			// system exception.
			throw ToftException.ThrowSYSException(e1);
		}
	}
	
	private String[] getPrefix(String v){
		String[] result = new String[2];
		if(v!=null){
			v = v.replaceFirst("^_MoreThanOrEqual_",">=");
			v = v.replaceFirst("^_LessThanOrEqual_","<=");
			v = v.replaceFirst("^_NotEqual_","<>");
			v = v.replaceFirst("^_MoreThan_",">");
			v = v.replaceFirst("^_LessThan_","<");
			// Example: "like_perab_per" becomes "_perab_per" after substring(4), then "%ab%" after
			// the regex, giving operator "like".
			if(v.indexOf("like")==0){
				result[0] = "like";
				v = v.substring(4);
				v = v.replaceAll("^_per|_per$", "%");
				result[1] = v;
			}else if(v.indexOf(">=")==0){
				result[0] = ">=";
				result[1] = v.substring(2);
			}else if(v.indexOf("<=")==0){
				result[0] = "<=";
				result[1] = v.substring(2);
			}else if(v.indexOf("<>")==0){
				result[0] = "<>";
				result[1] = v.substring(2);
			}else if(v.indexOf(">")==0){
				result[0] = ">";
				result[1] = v.substring(1);
			}else if(v.indexOf("<")==0){
				result[0] = "<";
				result[1] = v.substring(1);
			}else{result[0] = "=";
				result[1] = v;
			}
		}
		return result;
	}
	
}
