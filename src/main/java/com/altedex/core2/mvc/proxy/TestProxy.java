/*
 * A pass-through MethodAop that calls the given method reflectively. It has no include or exclude
 * lists, so only the default exclusions apply; on failure it prints the wrapper and rethrows the
 * cause.
 */
package com.altedex.core2.mvc.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class TestProxy implements MethodAop {
	public List getExclude() {
		return null;
	}

	public List getInclude() {
		return null;
	}

	public Object invoke(Method method, Object object, Object[] args, Map context)
			throws Throwable {
		try {
			return method.invoke(object, args);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw e.getTargetException();
		}
	}
}
