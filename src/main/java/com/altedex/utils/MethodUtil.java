/*
 * Calls a bean's setter for the named property by reflection.
 */
package com.altedex.utils;

import java.lang.reflect.Method;

public class MethodUtil {

	/**
	 * 调用bean的公共单参数setter，没有时抛出NoSuchMethodException
	 */
	public static void methodSet(Object bean, String property, Object value) throws Exception {
		// "userName" becomes "setUserName"; an empty property throws
		// StringIndexOutOfBoundsException.
		String name = "set" + property.substring(0, 1).toUpperCase() + property.substring(1);
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			// The first public one-argument method with that name is used, so with overloads the
			// order in which getMethods lists them decides.
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1) {
				methods[i].invoke(bean, new Object[] { value });
				return;
			}
		}
		throw new NoSuchMethodException(bean.getClass().getName() + "." + name);
	}
}
