/*
 * Keeps the current HTTP request and response in a per-thread holder so that the static getRequest
 * and getResponse can reach them. createInstance stores a new holder when the thread has none, or
 * when the request or response differs by identity from the stored one.
 */
package com.altedex.core2.mvc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestContext {
	private static ThreadLocal localContext = new ThreadLocal();

	private HttpServletRequest request = null;

	private HttpServletResponse response = null;

	private RequestContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	private RequestContext() {
	}

	private static RequestContext getInstance() {
		RequestContext context = (RequestContext) localContext.get();
		// With nothing stored, this returns a new empty holder without storing it, so the getters
		// yield null.
		if (context == null) {
			context = new RequestContext();
		}
		return context;
	}

	public static RequestContext createInstance(HttpServletRequest request, HttpServletResponse response) {
		RequestContext context = (RequestContext) localContext.get();
		if (context == null || context.request != request || context.response != response) {
			context = new RequestContext(request, response);
			localContext.set(context);
		}
		return context;
	}

	public static HttpServletRequest getRequest() {
		return getInstance().request;
	}

	public static HttpServletResponse getResponse() {
		return getInstance().response;
	}
}
