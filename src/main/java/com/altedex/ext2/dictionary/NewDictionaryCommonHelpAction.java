/*
 * Provides three easyui-style entry points over one dictionary, each reading the dictionary name
 * into the shared dicName field. execute stores the query rows and their count in the request as a
 * total/rows map. dictionaryColumns stores field/width/title descriptors for columns with a
 * positive data scale. autoDicConvert stores a map holding the first matching row and an error
 * message. Unlike the JSON variant, all results go into the request as Java objects.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.tablemap.ColumnDefine;
import com.altedex.utils.ToftLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * 适用于easyui的字典帮助，字典定义文件未做修改<br>
 * 列定义以field、width、title形式返回，数据以total、rows形式返回
 *
 */
public class NewDictionaryCommonHelpAction extends DictionaryAction {
	/**字典名称*/
	private String dicName = null;
	/**
	 * 取字典名称,<br>
	 * 在请求中配置dicName参数<br>
	 */
	protected String getDictionaryName(){
		// Returns the name set by whichever entry point ran last on this instance, or null before
		// any has run.
		return dicName;
	}
	
	@SuppressWarnings("unchecked")
	public synchronized String execute() throws ToftException {
		ToftLogger.info("DictionaryCommHelpAction begin:");
		dicName =(String) getContext().getParam("dicName");
		if(dicName == null || dicName.length()==0){
			throw ToftException.ThrowToftException("Toft_21002", new Object[0]);
		}
		DictionaryManager.getDic(getContext().getAccountType(),dicName).getColumnList();
		addExcludeColumn("dicName");
		
		
		List result = getResultFromDictionary(getRequest());
		//获取总记录数
		Map map =new HashMap();//总的Map
		// With no paging, total is simply the number of rows returned; for example, seven matching
		// rows give total 7.
		map.put("total", new Integer(result.size()));//总记录数
		map.put("rows", result);//放返回数据
		getRequest().setAttribute("result",map);
		
		return "success";
	}
	
	/**
	 * 取解析字典列
	 * @return
	 * @throws ToftException
	 */
	public String dictionaryColumns()throws ToftException{
		ToftLogger.info("DictionaryCommHelpAction begin:");
		dicName =(String) getContext().getParam("dicName");
		if(dicName == null || dicName.length()==0){
			throw ToftException.ThrowToftException("Toft_21002", new Object[0]);
		}
		List columns = new ArrayList();
		Dictionary dic = DictionaryManager.getDic(getContext().getAccountType(),dicName);
		Vector columnList = dic.getColumnList();
		for(int i=0;i<columnList.size();i++){
			ColumnDefine tmp = (ColumnDefine)columnList.get(i);
			// Same rule as the display grid: columns with a data scale of 0 or below are skipped,
			// and the scale becomes the width.
			if(tmp.getDataScale()>0){
				Map column =new HashMap();
				column.put("field", tmp.getContrastName());
				column.put("width", new Integer(tmp.getDataScale()));
				column.put("title", tmp.getDescription());
				columns.add(column);
			}
		}
		// If no columns qualify, this throws Toft_21003 instead of storing an empty list.
		if(columns.size()==0)
			throw ToftException.ThrowToftException("Toft_21003", new Object[0]);
	
		getRequest().setAttribute("result",columns);
		return "success";
	}
	
	
	public String autoDicConvert() throws ToftException {
		ToftLogger.info("进入字典类编码检查：");
//		放置返回信息的集合（result:第一条记录；error:错误信息；）
		String error = "";
		Map returnM = new HashMap();
		try {
			dicName = getRequest().getParameter("dicName");
			// A missing name only records an error; the query still runs. A later not-found or
			// exception message can overwrite this error.
			if(dicName == null || dicName.length()<=0){
				error ="没有传入字典名参数[_dicName]";
			}
			ToftLogger.debug("字典名称："+dicName);
			addExcludeColumn("dicName");
			
			
			List result = this.getResultFromDictionary(getRequest());
			if(result==null||result.size()<=0){
				ToftLogger.error("输入的值在字典中不存在");
				error ="输入的值在字典中不存在";
			}else{
				// Only the first matching row is returned, even when several match.
				Map item = (Map)result.get(0);
				returnM.put("result", item);//填写字段
			}
		} catch (Exception e) {
			// Any exception is turned into its message rather than propagated, and that message
			// may be null.
			error = e.getMessage();
		}
		// The error key is always written. An empty string means a row was found without problems.
		returnM.put("error", error);
		getRequest().setAttribute("result",returnM);
		return "success";
	}
}
