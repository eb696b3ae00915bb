/*
 * Describes one table column: its id, lowercased name, display and type settings, key and null
 * flags, size limits and dictionary references. Constructors and setName lowercase the name, and
 * the two name helpers split it on an " as " alias or a dot qualifier, so the lowercasing keeps an
 * uppercase " AS " from being missed. Overloaded setters accept int, Integer or String for sizes
 * and boolean, Boolean or String for flags.
 */
package com.altedex.core2.dao.tablemap;

/**
 * 
 * 描述：表列集合
 */
public class ColumnDefine {
	
	/**
	 * Not final, so reassigning it changes what isAssistantColumn matches for every instance.
	 */
	public static String ASSISTANT = "ass";
	
	private String format;
	private String filter;
	private boolean modified = false;
	
	private String id;			//编号
	private String name;		//名称
	private String contrastName;//对照名称
	private String description; //描述
	/**
	 * Defaults apply when a setter is never called: type "String", length 20, precision and scale
	 * 0, nullable true, not primary and not unique.
	 */
	private String dataType = "String"; //数据类型
	private boolean primary = false; //主键
	private boolean unique = false;		//唯一
	
	private boolean nullable =true;		//可空
	
	private int dataLength = 20; //字段长度
	
	private int dataPrecision = 0;//整数部分长度
	private int dataScale = 0;//小数部分长度
	
	private String dictionary;
	private String dictionaryId;
	private String dictionaryName;
	private String dictionaryShow;
	private String mdproperty;
	
	/**
	 * Only the core definition is printed; format, filter and dictionary fields are left out.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("列定义信息：");
		sb.append("编号:"+this.id);
		sb.append("\t名称:"+this.name);
		sb.append("\t对照名称:"+this.contrastName);
		sb.append("\t描述:"+this.description);
		sb.append("\t数据类型:"+this.dataType);
		sb.append("\t主键:"+this.primary);
		sb.append("\t可空:"+this.nullable);
		sb.append("\t可重复:"+this.unique);
		sb.append("\t数据长度:"+this.dataLength);
		sb.append("\t整数据部分长度:"+this.dataPrecision);
		sb.append("\t小数部分长度:"+this.dataScale);
		return sb.toString();

	}
	
	public ColumnDefine(){
		
	}
	public ColumnDefine(String id){
		this.id = id;
	}
	/**
	 * name must not be null here or in the longer constructors, since it is lowercased straight
	 * away.
	 */
	public ColumnDefine(String id,String name){
		this.id = id;
		this.name = name.toLowerCase();
	}

	public ColumnDefine(String id,String name,String contrastName){
		this.id = id;
		this.name = name.toLowerCase();
		this.contrastName = contrastName;
	}

	public ColumnDefine(String id,String name,String contrastName,String description){
		this.id = id;
		this.name = name.toLowerCase();
		this.contrastName = contrastName;
		this.description = description;
	}

	public ColumnDefine(String id,String name,String contrastName,String description,String dataType){
		this.id = id;
		this.name = name.toLowerCase();
		this.contrastName = contrastName;
		this.description = description;
		this.dataType = dataType;
	}
	
	public ColumnDefine(String id,String name,String contrastName,String description,String dataType,boolean primary){
		this.id = id;
		this.name = name.toLowerCase();
		this.contrastName = contrastName;
		this.description = description;
		this.dataType = dataType;
		this.primary = primary;
	}
	public ColumnDefine(String id,String name,String contrastName,String description,String dataType,boolean primary,boolean unique){
		this.id = id;
		this.name = name.toLowerCase();
		this.contrastName = contrastName;
		this.description = description;
		this.dataType = dataType;
		this.primary = primary;
		this.unique = unique;
	}
	
	public boolean isAssistantColumn(){
		return ASSISTANT.equals(this.id);
	}
	public String getShortName(){
		// indexOf must be greater than 0, so a match at the very start is ignored. Example:
		// "t.user_id as uid" gives "uid", "t.user_id" gives "user_id", and "user_id" is returned
		// as is. Throws NullPointerException if no name was set.
		if (name.indexOf(" as ")>0){
			int pos= name.indexOf(" as ");
			return name.substring(pos+4);
		}else if(name.indexOf(".")>0){
			return name.substring(name.indexOf(".")+1);
		}else{
			return name;
		}
	}
	
	/**
	 * Unlike getShortName, the alias branch returns everything before " as ", keeping any
	 * qualifier: "t.user_id as uid" gives "t.user_id", while "t.user_id" without an alias gives
	 * "user_id".
	 */
	public String getFirstName(){
		if (name.indexOf(" as ")>0){
			return name.substring(0,name.indexOf(" as "));
		}else if(name.indexOf(".")>0){
			return name.substring(name.indexOf(".")+1);
		}else{
			return name;
		}	
	}
	
	public int getDataLength(){
		return dataLength;
	}
	
	public int getDataPrecision(){
		return dataPrecision;
	}
	public int getDataScale(){
		return dataScale;
	}
	
	public String getDataType(){
		return dataType;
	}
	
	public String getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}

	public boolean isNullable(){
		return nullable;
	}
	public boolean isPrimary(){
		return primary;
	}
	public boolean isUnique(){
		return unique;
	}
	public String getContrastName() {
		return contrastName;
	}
	public String getDescription() {
		return description;
	}
	/**
	 * Unboxing a null Integer throws NullPointerException; the same holds for the other Integer
	 * and Boolean overloads.
	 */
	public void setDataLength(Integer value) {
		this.dataLength = value;
	}
	public void setDataLength(String value) {
		// Throws NumberFormatException for null or non-numeric text such as "20.5".
		this.dataLength = Integer.parseInt(value);
	}
	
	public void setDataLength(int dataLength){
		this.dataLength = dataLength;
	}
	
	public void setDataPrecision(Integer value) {
		this.dataPrecision = value;
	}
	public void setDataPrecision(String value) {
		this.dataPrecision = Integer.parseInt(value);
	}	
	public void setDataPrecision(int dataPrecision){
		this.dataPrecision = dataPrecision;
	}
	public void setDataScale(Integer value) {
		this.dataScale = value;
	}
	public void setDataScale(String value) {
		this.dataScale = Integer.parseInt(value);
	}	
	public void setDataScale(int dataScale){
		this.dataScale = dataScale;
	}	
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name){
		// Lowercasing keeps names consistent with the constructors so getShortName and
		// getFirstName find " as ".
		this.name = name.toLowerCase();
	}

	public void setNullable(String value){
		// Only "true" or "yes" in any case, or exactly "1", give true; null or any other text such
		// as "Y" gives false, overriding the true default.
		this.nullable = "true".equalsIgnoreCase(value)
			|| "1".equals(value)
			|| "yes".equalsIgnoreCase(value);
	}
	public void setNullable(Boolean value){
		this.nullable = value;
	}	

	public void setNullable(boolean value){
		this.nullable = value;
	}

	public void setUnique(Boolean value){
		this.unique = value;
	}

	public void setUnique(boolean value){
		this.unique = value;
	}
	public void setPrimary(Boolean value) {
		this.primary = value;
	}
	
	
	public void setPrimary(String value){
		// Same parsing as setNullable(String): "YES" gives true, while "0", "no" or null give
		// false.
		this.primary = "true".equalsIgnoreCase(value)
			|| "1".equals(value)
			|| "yes".equalsIgnoreCase(value);
	}	
	
	public void setPrimary(boolean value){
		this.primary = value;
	}	
	public void setContrastName(String contrastName) {
		this.contrastName = contrastName;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getDictionary() {
		return dictionary;
	}

	public void setDictionary(String dictionary) {
		this.dictionary = dictionary;
	}


	public String getDictionaryId() {
		return dictionaryId;
	}

	public void setDictionaryId(String dictionaryId) {
		this.dictionaryId = dictionaryId;
	}

	public String getDictionaryName() {
		return dictionaryName;
	}

	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}

	public String getDictionaryShow() {
		return dictionaryShow;
	}

	public void setDictionaryShow(String dictionaryShow) {
		this.dictionaryShow = dictionaryShow;
	}

	public String getMdproperty() {
		return mdproperty;
	}

	public void setMdproperty(String mdproperty) {
		this.mdproperty = mdproperty;
	}

	
}
