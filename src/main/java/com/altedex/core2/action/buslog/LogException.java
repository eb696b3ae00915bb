package com.altedex.core2.action.buslog;

/**
 * <p>
 * 记录和读取业务日志信息出错后抛出的异常
 * </p>
 */
public class LogException extends Exception {
	/**
	 * 默认构造方法
	 */
	public LogException() {
		super();
	}

	/**
	 * 构造方法（键入异常说明）
	 * 
	 * @param message
	 */
	public LogException(String message) {
		super(message);
	}

	/**
	 * 构造方法（键入异常说明和异常）
	 * 
	 * @param message
	 * @param cause
	 */
	public LogException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 构造方法键入异常
	 * 
	 * @param cause
	 */
	public LogException(Throwable cause) {
		super(cause);
	}

}
