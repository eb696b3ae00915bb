/*
 * Plain bean for one configured key and value, with optional desc, where and param strings. All
 * fields start as null and are set only through setters, with no checks on what they contain.
 */
package com.altedex.core2.dao.tablemap;

/**
 * 配置中的键值描述：initParam、cannotEmpty、deleteCheck、updateCheck
 */
public class XmlDesc {

	private String key;

	private String value;

	private String desc;

	private String where;

	private String param;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
