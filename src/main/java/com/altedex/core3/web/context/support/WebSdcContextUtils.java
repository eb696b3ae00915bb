/*
 * Reads the WebSdcContext that SdcContextLoaderListener stored, and returns null if none has been
 * stored.
 */
package com.altedex.core3.web.context.support;

import com.altedex.core3.web.context.WebSdcContext;

import javax.servlet.ServletContext;

public class WebSdcContextUtils {

	public static WebSdcContext getWebSdcContext(ServletContext servletContext) {
		return (WebSdcContext) servletContext.getAttribute(WebSdcContext.CONTEXT_ATTRIBUTE);
	}
}
