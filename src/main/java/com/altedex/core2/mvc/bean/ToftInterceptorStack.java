/*
 * Bean for a named interceptor stack whose references keep the order in which they were added.
 */
package com.altedex.core2.mvc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * interceptor-stack 元素：名称及按顺序引用的拦截器
 */
public class ToftInterceptorStack {

	private String name;

	private List interceptorRefs = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so entries added later are visible to earlier callers.
	 */
	public List getInterceptorRefs() {
		return interceptorRefs;
	}

	public void addInterceptorRef(ToftInterceptorRef ref) {
		interceptorRefs.add(ref);
	}
}
