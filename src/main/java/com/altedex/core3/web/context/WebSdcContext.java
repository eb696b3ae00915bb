/*
 * SdcContext for a web application, stored in the ServletContext under its own class name.
 */
package com.altedex.core3.web.context;

import com.altedex.core3.container.ComponentsException;
import com.altedex.core3.context.SdcContext;

/**
 * Web应用的Sdc上下文，保存在ServletContext中
 */
public class WebSdcContext extends SdcContext {

	public static final String CONTEXT_ATTRIBUTE = WebSdcContext.class.getName();

	public WebSdcContext(String configFile) throws ComponentsException {
		super(configFile);
	}

	public boolean containsComponent(String name) {
		return getContainer().containsComponent(name);
	}

	public Object getComponent(String name) {
		// Looks up the container by name and returns null instead of throwing when the name is
		// unknown.
		return getContainer().getComponent(name);
	}
}
