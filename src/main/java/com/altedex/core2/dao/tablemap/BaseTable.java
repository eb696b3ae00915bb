/*
 * Holds a table's name, description and ordered column definitions. Those definitions build a
 * SELECT column list, resolve either a column name or a contrast name to its definition, and
 * derive a comma-separated primary key. convertResultColumnName uses the same definitions to
 * rename query-result rows from database column names to contrast names, keeping only defined
 * columns.
 */
package com.altedex.core2.dao.tablemap;

import com.altedex.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class BaseTable{
	
	private String tableName = null;
	private String description = null;
	
	private String primary = null;	
	/**
	 * ColumnDefine entries in insertion order; addColumn skips any already present by equals.
	 */
	private Vector columnList = new Vector();
	
	protected String validateCondition = null;
	
	/**
	 * 是否监控该表数据权限的单个本地化字段（为防后期设置操作权限变更添加监控）
	 * 当只有一个字段有本地化属性时，就当做唯一本地化字段进行权限验证
	 * 当有多个字段有本地化属性，此值默认为空
	 */
	private String localeColumn = "";
	
	public String getLocaleColumn() {
		return localeColumn;
	}

	public void setLocaleColumn(String localeColumn) {
		this.localeColumn = localeColumn;
	}
	
	public Vector getColumnList(){
		return columnList;
	}
	
	public void addColumn(ColumnDefine column){
		if(!columnList.contains(column)){
			this.columnList.add(column);
		}
	}


	/**
	 * Builds a comma-separated SELECT list, with SqlDate columns wrapped as
	 * to_char(name,'yyyy-MM-dd') and aliased by first name; columns a and b give "a,b", and no
	 * columns gives "".
	 */
	public String getColumn(){
		String s = "";
		for(int i=0;i<columnList.size();i++){
			ColumnDefine column = (ColumnDefine)columnList.get(i);
			if("SqlDate".equalsIgnoreCase(column.getDataType())){
				s += "to_char("+column.getName()+",'yyyy-MM-dd') as "+column.getFirstName()+",";
			}else{
				s += column.getName()+",";
			}
			
		}
		return s.length()>0 ? s.substring(0, s.length()-1):s;
	}
	
	protected boolean isColumnName(String name){
		if(getColumn(name)!=null){
			return true;
		}
		return false;
	}
	
	protected boolean isContrastName(String contrastName){
		for(int i=0;i<columnList.size();++i){
			ColumnDefine column = (ColumnDefine)columnList.get(i);
			if(StringUtils.equals(column.getContrastName(), contrastName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first column whose name or contrast name equals colName, checking both per
	 * column in list order; null when none match.
	 */
	public ColumnDefine getColumn(String colName) {
		for(int i=0;i<columnList.size();i++){
			ColumnDefine column = (ColumnDefine)columnList.get(i);
			if(column.getName().equals(colName)){
				return column;
			}
			if(StringUtils.equals(column.getContrastName(), colName)){
				return column;
			}
		}
		return null;
	}
	
	/*根据对照名字得到字段名字*/
	public String getColumnName(String contrastName){
		// Returns the argument unchanged when no contrast name matches.
		for(int i=0;i<columnList.size();i++){
			ColumnDefine column = (ColumnDefine)columnList.get(i);
			if(StringUtils.equals(column.getContrastName(), contrastName)){
				return column.getName();
			}
		}
		return contrastName;
	}
	/*根据对照名字得到字段名字*/
	public String getColumnSqlName(String contrastName){
		// Returns the column's first name instead of its full name, falling back to the argument
		// when nothing matches.
		for(int i=0;i<columnList.size();i++){
			ColumnDefine column = (ColumnDefine)columnList.get(i);
			if(StringUtils.equals(column.getContrastName(), contrastName)){
				return column.getFirstName();
			}
		}
		return contrastName;
	}
	
	public String getPrimary(){
		// Computed once from the columns marked primary and then cached, so columns added later
		// change it only after setPrimary(null); primary columns id and code give "id,code".
		if(primary == null){		
			String s = "";
			for(int i=0;i<columnList.size();i++){
				ColumnDefine column = (ColumnDefine)columnList.get(i);
				if(column.isPrimary()){
					s += column.getName()+",";
				}
			}
			primary = s.length()>0 ? s.substring(0, s.length()-1):s;
		}
		return primary;
	}
	
	/**
	 * Builds one new map per row keyed by contrast name for each defined column, dropping row keys
	 * that match no definition; a null list returns null.
	 */
	public List convertResultColumnName(List list){

		//list null check
		if(list == null){
			return null;
		}
		
		//new result list
		List newList = new ArrayList();		
		for(int i=0;i<list.size();i++){
			//get row and change headname
			Map row = (Map)list.get(i);
			
			HashMap newRow = new HashMap();
			
			//row make up
			Vector columnList = getColumnList();
			for(int k=0;k<columnList.size();k++){
				ColumnDefine column = (ColumnDefine)columnList.get(k);
				String contrastName = column.getContrastName();
				String name = column.getShortName();
				Object value = null;
				// Looks up by short name, then by its upper-case form when that is null, since
				// drivers may report upper-case column names; short name "id" falls back to key
				// "ID".
				if(row.get(name)==null){
					value = row.get(name.toUpperCase());
				}
				else{
					value = row.get(name);
				}
				// TimeStamp values are replaced by a string formatted as yyyy-MM-dd HH:mm:ss.
				if ("TimeStamp".equalsIgnoreCase(column.getDataType())){
					value = DateTimeUtils.formatDate(value,"yyyy-MM-dd HH:mm:ss");
				}
				newRow.put(contrastName, value);
			}
			newList.add(newRow);
		}
		//return result
		return newList;
	}
	
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		// Falls back to the table name when no description is set.
		return description ==null ?tableName:description;
	}
	public String getValidateCondition() {
		return validateCondition;
	}
	public void setValidateCondition(String validateCondition) {
		this.validateCondition = validateCondition;
	}
	public void setPrimary(String primary) {
		this.primary = primary;
	}
}
