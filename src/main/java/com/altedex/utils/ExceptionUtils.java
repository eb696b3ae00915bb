package com.altedex.utils;

import java.lang.reflect.InvocationTargetException;

public class ExceptionUtils {

	public static Exception getException(Exception exception) {
		Exception e = exception;
		while (e instanceof InvocationTargetException)
		{
		InvocationTargetException i = (InvocationTargetException)e;
		e = (Exception)i.getTargetException();
		}
		return e;
	}

	public static String getMessage(Exception ex){
		Exception exception = getException(ex);
		if (exception == null) return "null Exception";
		return exception.getClass().getName() + "(" + exception.getMessage() + ")";
	}

}
