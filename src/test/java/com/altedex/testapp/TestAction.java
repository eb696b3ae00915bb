/*
 * Action methods used by the MVC tests. Each method either puts a value in the request attribute
 * result or throws a coded ToftException, so the tests can check dispatch, the view and error
 * handling.
 */
package com.altedex.testapp;

import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.action.CoreAction;

/**
 * 测试应用的Action
 */
public class TestAction extends CoreAction {

	/**
	 * Filled by the framework through setCode from the code request parameter. It stays null when
	 * the parameter is absent.
	 */
	private String code;

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The second part is read from the context parameters, not from a setter, so it shows how the
	 * context transformed the parameter.
	 */
	public String execute() {
		getRequest().setAttribute("result", code + "|" + getContext().getParam("name"));
		return SUCCESS;
	}

	public String fail() {
		throw ToftException.ThrowToftException("TOFT_11108", new Object[] { "Svc", "run" });
	}

	public String loginFail() {
		throw ToftException.ThrowToftException("TOFT_LOGIN_00006");
	}

	/**
	 * No result named nowhere is configured, so the filter reports this as an unconfigured result.
	 */
	public String unmapped() {
		return "nowhere";
	}

	/** 登录为测试用户，并设置会话语言 */
	public String login() {
		UserInfo user = new UserInfo();
		user.setAccountType("1");
		user.setUserId("u1");
		user.setUserName("张三");
		user.setUnitId("org1");
		// Under the Servlet API, setAttribute with null removes the attribute. So a login without
		// lang or safeTime clears any earlier value.
		getRequest().getSession().setAttribute("Toft_SessionKey_UserData", user);
		getRequest().getSession().setAttribute("local_key", getRequest().getParameter("lang"));
		getRequest().getSession().setAttribute("safeTime", getRequest().getParameter("safeTime"));
		return SUCCESS;
	}

	public String message() {
		// The exception is only created to read its message in the session language. It is never
		// thrown.
		getRequest().setAttribute("result", ToftException.ThrowToftException("Toft_21001", new Object[] { "x" }).getMessage());
		return SUCCESS;
	}

	public String logged() {
		getRequest().setAttribute("result", code);
		return SUCCESS;
	}

	/**
	 * The action adds its own name to the trace after the interceptors have added theirs, then
	 * returns the whole trace.
	 */
	public String traced() {
		TraceInterceptor.trace("action");
		getRequest().setAttribute("result", getRequest().getAttribute("trace"));
		return SUCCESS;
	}

	/** 与traced相同，按名称被trace2排除 */
	public String untraced() {
		TraceInterceptor.trace("action");
		getRequest().setAttribute("result", getRequest().getAttribute("trace"));
		return SUCCESS;
	}
}
