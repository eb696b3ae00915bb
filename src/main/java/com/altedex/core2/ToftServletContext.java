/*
 * Holds the servlet request and response for the current thread. A caller stores a context with
 * setContext, and later code on the same thread, such as DispatcherResult, reads it back through
 * getContext.
 */
package com.altedex.core2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 当前线程的请求与响应
 */
public class ToftServletContext {

	/**
	 * Static and shared by every instance, but each thread sees only the context it set itself.
	 */
	private static ThreadLocal localContext = new ThreadLocal();

	private HttpServletResponse response;

	private HttpServletRequest request;

	public ToftServletContext(HttpServletResponse response, HttpServletRequest request) {
		this.response = response;
		this.request = request;
	}

	public static void setContext(ToftServletContext context) {
		localContext.set(context);
	}

	/**
	 * 未设置时返回一个空的上下文(getRequest()为null)
	 */
	public static ToftServletContext getContext() {
		ToftServletContext context = (ToftServletContext) localContext.get();
		// When nothing was set, a new empty context is built on each call and is not stored, so
		// setContext must run first for getRequest to return a request.
		return context == null ? new ToftServletContext(null, null) : context;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
