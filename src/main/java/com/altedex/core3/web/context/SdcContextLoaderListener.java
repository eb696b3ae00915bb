/*
 * Creates the WebSdcContext when the web application starts and closes it when the application
 * stops. The context is shared through a ServletContext attribute that WebSdcContextUtils reads.
 */
package com.altedex.core3.web.context;

import com.altedex.core3.context.SdcContext;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 在web.xml中声明：应用启动时按容器配置建立WebSdcContext并放入ServletContext，停止时通知监听器
 * 配置文件为 context-param sdcConfigLocation，缺省 config/toft/Sdc-config.xml
 */
public class SdcContextLoaderListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		ServletContext servletContext = event.getServletContext();
		String configFile = servletContext.getInitParameter("sdcConfigLocation");
		try {
			// Uses the default configuration path from SdcContext when the init parameter is
			// absent.
			WebSdcContext context = new WebSdcContext(configFile == null ? SdcContext.CONFIG_FILE : configFile);
			// The context is published before start(), so code running during start can already
			// find it.
			servletContext.setAttribute(WebSdcContext.CONTEXT_ATTRIBUTE, context);
			context.start();
		} catch (Exception e) {
			// Any failure aborts initialization with an IllegalStateException that carries the
			// cause.
			throw new IllegalStateException("Sdc容器启动失败：" + e.getMessage(), e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		WebSdcContext context = (WebSdcContext) event.getServletContext().getAttribute(WebSdcContext.CONTEXT_ATTRIBUTE);
		// Does nothing when no context was stored.
		if (context != null) {
			context.close();
			event.getServletContext().removeAttribute(WebSdcContext.CONTEXT_ATTRIBUTE);
		}
	}
}
