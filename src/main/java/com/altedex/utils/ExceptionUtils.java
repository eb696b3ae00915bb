/*
 * Unwraps reflection exceptions: getException follows InvocationTargetException targets to the
 * first other cause and wraps a non-Exception target in a new Exception. getMessage formats the
 * result as class name and message, and gives null Exception for null input.
 */
package com.altedex.utils;

import java.lang.reflect.InvocationTargetException;

public class ExceptionUtils {

	public static Exception getException(Exception exception) {
		Exception e = exception;
		while (e instanceof InvocationTargetException)
		{
		InvocationTargetException i = (InvocationTargetException)e;
		Throwable t = i.getTargetException();
		e = t instanceof Exception ? (Exception)t : new Exception(t);
		}
		return e;
	}

	public static String getMessage(Exception ex){
		Exception exception = getException(ex);
		if (exception == null) return "null Exception";
		return exception.getClass().getName() + "(" + exception.getMessage() + ")";
	}

}
