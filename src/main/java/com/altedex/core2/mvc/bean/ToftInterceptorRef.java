/*
 * Bean naming one interceptor that a stack refers to.
 */
package com.altedex.core2.mvc.bean;

/**
 * interceptor-ref 元素
 */
public class ToftInterceptorRef {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
