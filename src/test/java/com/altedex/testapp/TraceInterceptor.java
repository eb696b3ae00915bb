/*
 * Interceptor that records the order in which it runs by adding its name to the comma-separated
 * request attribute trace. The action adds its own name the same way after the interceptors.
 */
package com.altedex.testapp;

import com.altedex.core2.ToftServletContext;
import com.altedex.core2.mvc.proxy.MethodFilterInterceptor;
import com.altedex.core2.mvc.proxy.ProxyInvocation;

/**
 * 在请求属性trace中记下经过的拦截器
 */
public class TraceInterceptor extends MethodFilterInterceptor {

	public Object doIntercept(ProxyInvocation invocation) throws Throwable {
		// The name is recorded before the rest of the chain runs, so the trace follows the order
		// of the stack.
		trace(name());
		return invocation.invoke();
	}

	protected String name() {
		return "first";
	}

	static void trace(String name) {
		// For example, first, then second, then action gives first,second,action. The first call
		// finds no attribute and stores the name alone.
		Object trace = ToftServletContext.getContext().getRequest().getAttribute("trace");
		ToftServletContext.getContext().getRequest().setAttribute("trace", trace == null ? name : trace + "," + name);
	}

	/**
	 * Same behaviour, recorded as second. This lets a stack tell two interceptors apart in the
	 * trace.
	 */
	public static class Second extends TraceInterceptor {
		protected String name() {
			return "second";
		}
	}
}
