/*
 * Bean holding the exception attribute of one parsed element as a string.
 */
package com.altedex.core2.mvc.bean;

/**
 * exception-map 元素
 */
public class ToftExceptionMap {

	private String exception;

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}
}
