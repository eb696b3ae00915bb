/*
 * Name-value bean for one param entry. ToftInterceptor and ToftResultType copy its two strings
 * into their parameter maps.
 */
package com.altedex.core2.mvc.bean;

/**
 * param 元素：名称与值
 */
public class ToftMap {

	private String name;

	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
