/*
 * Checks a submitted code against the dictionary named by the _dicName request parameter. It
 * forwards a map under the request attribute "result" that always holds "error", plus nameValue,
 * result and recordValue on a match. The dictionaryCodeName parameter names which request
 * parameter carries the code. Both control parameters are excluded before querying through the
 * inherited getResultFromDictionary. A row counts as a match only if "like" + its key column value
 * + "_per" equals the submitted value.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.utils.ToftLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 字典类编码检查，字典名由请求参数_dicName传入<br>
 * 结果放置在Request中的KEY值为result<br>
 * <br>
 * 如果请求参数的值是以"_MoreThan_"开始的，会自动识别为">"<br>
 * 如果请求参数的值是以"_MoreThanOrEqual_"开始的，会自动识别为">="<br>
 * 如果请求参数的值是以"_LessThan_"开始的，会自动识别为"<"<br>
 * 如果请求参数的值是以"_LessThanOrEqual_"开始的，会自动识别为"<="<br>
 * 如果请求参数的值是以"_NotEqual_"开始的，会自动识别为"<>"<br>
 * 
 * @see:Dictionary
 *
 */
public class DictionaryValueCheckAction extends DictionaryAction {
	/**字典名称*/
	private String dicName = null;
	/**
	 * 取字典名称
	 */
	protected String getDictionaryName(){
		return dicName;
	}
	
	@SuppressWarnings("unchecked")
	public String execute() throws ToftException {
		ToftLogger.info("进入字典类编码检查：");
//		放置返回信息的集合（nameValue:名称字段的值；result:记录；recordValue:记录的字段的值；error:错误信息；）
		String error = "";
		Map returnM = new HashMap();
		try {
			// The field must be set before getResultFromDictionary, since getDictionaryName reads
			// it. A missing name only sets error, and later outcomes may overwrite that error.
			dicName = getRequest().getParameter("_dicName");
			if(dicName == null || dicName.length()<=0){
				error ="没有传入字典名参数[_dicName]";
			}
			ToftLogger.debug("字典名称："+dicName);
			String key = getRequest().getParameter("dictionaryCodeName");
			String value =getRequest().getParameter(key);
			addExcludeColumn("_dicName");
			addExcludeColumn("dictionaryCodeName");
			List result = this.getResultFromDictionary(getRequest());
			if(result==null||result.size()<=0){
				ToftLogger.error("输入的值在字典中不存在");
				error ="输入的值在字典中不存在";
			}else{
				Map temp = null;
				for(int i=0;i<result.size();i++){
					Map item = (Map)result.get(i);
					String tmp = (String)item.get(key);
					// Example: the value "like001_per" runs as a like query on "001%", which may
					// return "001" and "0012". Only "001" matches here, and if several rows match,
					// the last one is kept.
					if(("like"+tmp+"_per").equals(value)){
						temp = item;
					}
				}
				if(temp==null){
					ToftLogger.error("模糊查询");
					// Rows came back, but none has an exact key, so the result is reported as
					// imprecise.
					error ="no precise";
				}else{
					result.clear();
					result.add(temp);
					Dictionary dic = DictionaryManager.getDic(getContext().getAccountType(),dicName);
					Map tmp = (Map)result.get(0);
					ToftLogger.debug("此次验证取得的名称字段的值为："+tmp.get(dic.getNameColumn()));
					StringBuffer js =new StringBuffer();
					Map recordValue = new HashMap();
					Iterator ikey = tmp.keySet().iterator();
					while (ikey.hasNext()){
						String tempkey = ikey.next().toString();
						// A null field becomes an empty string, and every value is stored as its
						// toString text.
						String tempvalue = tmp.get(tempkey) == null ? "" : tmp.get(tempkey).toString();
						recordValue.put(tempkey,tempvalue);
						js.append("returnValue."+tempkey+" = '"+tempvalue+"';");
						}
					ToftLogger.debug("页面需要的整条记录信息："+js.toString());
					
					returnM.put("nameValue", tmp.get(dic.getNameColumn()));
					returnM.put("result", tmp);
					returnM.put("recordValue", recordValue);
				}
			}
				
		} catch (Exception e) {
			// Any exception's message replaces error; entries already put into returnM stay.
			error = e.getMessage();
		}
		returnM.put("error", error);
		getRequest().setAttribute("result",returnM);
		// The action always returns "forward", unlike the parent's "success".
		return "forward";
	}	
}
