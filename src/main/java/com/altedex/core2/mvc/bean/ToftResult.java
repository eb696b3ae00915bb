/*
 * Bean for one result entry: a name, a type, a handler class name and the element text. All four
 * are plain strings set through setters, with no checks on their values.
 */
package com.altedex.core2.mvc.bean;

/**
 * result 元素：名称、类型、结果类型的类，result为元素内容(转向的路径)
 */
public class ToftResult {

	private String name;

	private String type;

	private String clazz;

	private String result;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
