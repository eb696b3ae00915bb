/*
 * Finds and calls public no-argument methods by reflection.
 */
package com.altedex.core3.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

	/**
	 * 查找无参数的公共方法，没有时返回null
	 */
	public static Method findMethod(Class clazz, String name) {
		try {
			// getMethod also finds inherited public methods.
			return clazz.getMethod(name);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static Object invokeMethod(Method method, Object target) throws IllegalAccessException,
			InvocationTargetException {
		// An exception thrown by the method arrives wrapped in InvocationTargetException.
		return method.invoke(target);
	}
}
