/*
 * Calls the service named by the service parameter, or TestService when that parameter is absent,
 * running the method named by call.
 */
package com.altedex.testapp;

import com.altedex.core2.action.CoreAction;

/**
 * 以请求参数service、call调用服务代理
 */
public class ServiceAction extends CoreAction {

	public String execute() {
		String service = getRequest().getParameter("service");
		callServiceProxy(service == null ? "TestService" : service, getRequest().getParameter("call"));
		return SUCCESS;
	}
}
