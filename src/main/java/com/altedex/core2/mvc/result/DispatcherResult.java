/*
 * Forwards the current thread's request to the result path through the servlet RequestDispatcher.
 */
package com.altedex.core2.mvc.result;

import com.altedex.core2.ToftServletContext;

/**
 * 缺省结果类型：将请求转发到结果路径
 */
public class DispatcherResult implements Result {

	public void forward(String result) throws Exception {
		ToftServletContext context = ToftServletContext.getContext();
		// The path is trimmed so that whitespace around it in configuration does not become part
		// of the dispatched path.
		context.getRequest().getRequestDispatcher(result.trim()).forward(context.getRequest(), context.getResponse());
	}
}
