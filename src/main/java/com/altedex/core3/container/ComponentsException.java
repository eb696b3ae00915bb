/*
 * Checked exception thrown by SdcContainer, with or without an underlying cause.
 */
package com.altedex.core3.container;

/**
 * 组件创建或查找失败
 */
public class ComponentsException extends Exception {

	public ComponentsException(String msg) {
		super(msg);
	}

	public ComponentsException(String msg, Throwable t) {
		super(msg, t);
	}
}
