/*
 * Bean for a result type: its name, handler class name, default flag and a parameter map filled
 * from ToftMap entries.
 */
package com.altedex.core2.mvc.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * result-type 元素：名称、处理类、是否缺省及参数
 */
public class ToftResultType {

	private String name;

	private String clazz;

	/**
	 * Named with a trailing underscore because default is a Java keyword. The value is kept as a
	 * raw string and is never parsed to a boolean.
	 */
	private String default_;

	private Map param = new HashMap();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getDefault() {
		return default_;
	}

	public void setDefault(String default_) {
		this.default_ = default_;
	}

	public Map getParam() {
		return param;
	}

	/**
	 * A repeated parameter name overwrites the earlier value.
	 */
	public void addParam(ToftMap tm) {
		this.param.put(tm.getName(), tm.getValue());
	}
}
