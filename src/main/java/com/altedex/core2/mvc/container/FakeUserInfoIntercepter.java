/*
 * Makes sure a UserInfo is bound to ToftContext before the call proceeds. It reads the user from
 * the session, or creates one with account type "1" and stores it there. The session locale key is
 * set to "zh_CN" on every call.
 */
package com.altedex.core2.mvc.container;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.UserInfo;
import com.altedex.core3.Ordered;

import javax.servlet.http.HttpSession;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 模拟数据拦截器
 * 此拦截器主要完成模拟运行状态时，初始化默认登录用户类型、登录数据信息等工作 
 * 此拦截器使用在没有登录过程情况下的运行时
 */
public class FakeUserInfoIntercepter implements MethodInterceptor,Ordered{
	public int getOrder() {
		return 0;
	}
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// getSession() creates a session when none exists. With no request, both session and user
		// stay null, and a fresh user is built on every call.
		HttpSession session = ToftServletContext.getContext().getRequest() == null ? null : ToftServletContext.getContext().getRequest().getSession();
		//从session获取用户信息
		UserInfo user = session == null ? null : (UserInfo)session.getAttribute("Toft_SessionKey_UserData");
		if( user == null ){
			user = new UserInfo();
			user.setAccountType("1");
			if( session != null ) session.setAttribute("Toft_SessionKey_UserData", user);
		}
		if( session != null ) session.setAttribute("local_key", "zh_CN");
		ToftContext.getToftContext().setUserInfo(user);
		return invocation.proceed();
	}
}
