/*
 * Bean for a configured interceptor: its name, its class name and a name-to-value parameter map
 * filled from ToftMap entries.
 */
package com.altedex.core2.mvc.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * interceptor 元素：名称、类及参数(include、exclude)
 */
public class ToftInterceptor {

	private String name;

	private String clazz;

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

	public Map getParam() {
		return param;
	}

	public void addParam(ToftMap tm) {
		// A repeated parameter name overwrites the earlier value. getParam hands out this same
		// map, not a copy.
		this.param.put(tm.getName(), tm.getValue());
	}
}
