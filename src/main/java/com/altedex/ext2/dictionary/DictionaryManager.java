/*
 * Caches Dictionary instances in a two-level map keyed by account type and then dictionary name,
 * so lookups for the same pair return the same object. getDic creates missing entries through
 * DictionaryFactory, sets their names and account type, and turns caching off in debug mode.
 * getOptions and getNameById build on getDic to render HTML option tags or to look up one name.
 * getDic is synchronized on the class, which guards the shared static map.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取字典箱，同一个accountType所拿到的都是同一个字典的实例<br>
 * 在debug为true的时候，不开启缓存，每次实际取数据库数据<br>
 * 
 */
public class DictionaryManager {
	/**
	 * 字典箱<br>
	 * -key:accountType<br>
	 * -value:<br>
	 * 		-key:dicName<br>
	 * 		-value:Dictionary<br>
	 */
	private static Map accountList = new HashMap();
	
	
	/**
	 * 取Dictionary
	 * @param accountType
	 * @param dicName
	 * @return
	 * @throws ToftException
	 */
	public static synchronized Dictionary getDic(String accountType,String dicName) throws ToftException{
		Map subMap = (Map)accountList.get(accountType);
		if(subMap==null){
			subMap = new HashMap();
			accountList.put(accountType, subMap);
		}
		Dictionary dic = (Dictionary)subMap.get(dicName);
		if(dic==null){
			dic = DictionaryFactory.getFactoryInstance().getClassInstance(dicName);
			// An unknown name throws Toft_21001 and nothing is cached, so the next call tries the
			// factory again.
			if(dic == null)
				throw ToftException.ThrowToftException("Toft_21001", new Object[]{dicName});
			dic.setDicName(dicName);
			dic.setAccountType(accountType);
			// The debug flag is read only when the dictionary is first created; entries already
			// cached keep their setting.
			if(ToftConfig.getConfig().isDebug()){
				dic.setHasCache(false);
			}
			dic.setDictionaryName(dicName);
			subMap.put(dicName, dic);		
		}
		return dic;
	}

	
	/**
	 * 将符合要求的记录转换成标签option
	 * @param accountType
	 * @param dicName
	 * @param valueColumn
	 * @param textColumn
	 * @param conditions
	 * @return
	 * @throws ToftException
	 */
	public static String getOptions(String accountType
			, String dicName, String valueColumn, String textColumn, String conditions)throws ToftException{
		List list = null;
		Dictionary dic = DictionaryManager.getDic(accountType, dicName);
		Map map = null;
		// Example: "type=1&state=" gives columns {type, state} and values {"1", ""}. The split
		// limit of 2 keeps later "=" in the value, so "a=b=c" gives "b=c", and a piece without "="
		// gets "".
		if(conditions!=null&&conditions.length()>0){
			String[] tmp = conditions.split("\\&");
			String[] columns = new String[tmp.length];
			Object[] values = new Object[tmp.length];
			for(int i=0;i<tmp.length;i++){
				String[] cv = tmp[i].split("=", 2);
				columns[i] = cv[0];
				values[i] = cv.length > 1 ? cv[1] : "";
			}
			// This overload passes no operators, unlike DictionaryAction, which sends one per
			// column.
			list = dic.getAllRecord(columns, values);
		}else{
			list = dic.getAllRecord();
		}
		StringBuffer result =new StringBuffer();
		if(list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				map = (Map) list.get(i);
				// A column missing from a record is rendered as the text "null" by string
				// concatenation.
				result.append("<option value='" + map.get(valueColumn)
						+ "'>" + map.get(textColumn) + "</option>");
			}
		}else{
			// An empty result still yields one blank option.
			result.append("<option value=''></option>");
		}
		return result.toString();
	}


	/**
	 * 根据ID取名称
	 * @param accountType
	 * @param dicName
	 * @param keyValue
	 * @param keyColumn
	 * @param nameColumn
	 * @return
	 */
	public static String getNameById(String accountType,String dicName,String keyValue, String keyColumn, String nameColumn) throws ToftException {
		Dictionary dic = getDic(accountType,dicName);
		Map record = dic.getRecord(keyColumn,keyValue);
		if(record!=null){
			// The cast requires the name column to hold a String; a missing record gives null.
			return (String) record.get(nameColumn);
		}
		return null;
	}
}
