/*
 * Sends real HTTP requests through the filter on the server that TestServerSupport starts with the
 * test configuration. The tests cover dispatch by path and extension, interceptor stacks, the
 * mapping of results and errors, and the switches in the shared ToftConfig. Tests that change
 * ToftConfig flags reset them in finally, because the config is one object shared by every test in
 * the run. Tests that depend on who is logged in call newSession first, so they do not inherit the
 * cookie of an earlier login.
 */
package com.altedex.core2.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.mvc.container.FakeUserInfoIntercepter;
import com.altedex.testapp.TestServerSupport;
import com.altedex.testapp.ToftServer;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;

import org.aopalliance.intercept.MethodInvocation;

import org.junit.Test;

/**
 * 经ToftFilter的请求：分派、拦截器栈、结果与错误
 */
public class ToftFilterTest extends TestServerSupport {

	@Test
	public void actionOfAnIncludedPackageGetsTheInheritedDefaultClass() throws Exception {
		assertEquals("200 result=null", ToftServer.get("/testapp/black.do"));
		// 继承 toft-default 的Action
		assertTrue(ToftServer.get("/testapp/dictionaryHelp.do").contains("没有指定数据字典名称"));
	}

	/**
	 * The replace builds the expected body 200 result=A''1|O''Brien. Both the value given to
	 * setCode and the name parameter read from the context arrive with their quotes doubled.
	 */
	@Test
	public void pluginActionGetsRequestParametersThroughTheDefaultStack() throws Exception {
		// ParamInterceptor 将单引号成对，AutoParamProxy 调用 setCode
		assertEquals("200 result=A'1|O''Brien".replace("A'1", "A''1"), ToftServer.get("/testapp/test.do?code=A'1&name=O'Brien"));
	}

	@Test
	public void customExtensionIsAnAction() throws Exception {
		// The .ajax extension dispatches to the same action as .do. No name parameter is sent, so
		// the second part of the result is null.
		assertEquals("200 result=x|null", ToftServer.get("/testapp/test.ajax?code=x"));
	}

	@Test
	public void methodAttributeChoosesTheActionMethod() throws Exception {
		// The configured method makes the action throw TOFT_11108 with Svc and run. The error is
		// rendered through the view with status 200, not as a server error.
		assertEquals("200 error=服务[Svc]中没有方法run", ToftServer.get("/testapp/fail.do"));
	}

	@Test
	public void exceptionOfAnAjaxRequestGivesAjaxFailure() throws Exception {
		// The same exception on an .ajax request comes back as a HasErrorResult body that carries
		// the message and hasError=true, still with status 200.
		String body = ToftServer.get("/testapp/fail.ajax");
		assertTrue(body, body.startsWith("200 HasErrorResult="));
		assertTrue(body, body.contains("errorMsg=服务[Svc]中没有方法run"));
		assertTrue(body, body.contains("hasError=true"));
	}

	@Test
	public void loginErrorGivesRlogin() throws Exception {
		assertEquals("200 error=用户未登录或会话已过期，请重新登录", ToftServer.get("/testapp/loginFail.do"));
		// On an ajax request the login error is flagged with needReload=true instead of the plain
		// error text.
		assertTrue(ToftServer.get("/testapp/loginFail.ajax").contains("needReload=true"));
	}

	@Test
	public void actionInterceptorRefusesASessionWithoutUser() throws Exception {
		// Dropping the cookie leaves the session without a user, so the login check refuses the
		// action.
		ToftServer.newSession();
		assertEquals("200 error=用户未登录或会话已过期，请重新登录", ToftServer.get("/testapp/noLogin.do"));
		HttpURLConnection conn = ToftServer.open("/testapp/test.do");
		assertEquals("no-cache", conn.getHeaderField("pragma"));
	}

	@Test
	public void stackRunsInOrderAndExcludeSkipsAnInterceptor() throws Exception {
		// TraceInterceptor appends each name to the request attribute trace, so the result shows
		// the run order. In traced both interceptors run before the action. In untraced the second
		// is excluded by method name.
		assertEquals("200 result=first,second,action", ToftServer.get("/testapp/traced.do"));
		assertEquals("200 result=first,action", ToftServer.get("/testapp/untraced.do"));
		// 引用单个拦截器
		assertEquals("200 result=first,action", ToftServer.get("/testapp/traceOne.do"));
	}

	@Test
	public void unmappedResultIsAnError() throws Exception {
		String body = ToftServer.get("/testapp/unmapped.do");
		assertTrue(body, body.startsWith("500 ") && body.contains("Action返回的结果[nowhere]没有配置"));
	}

	@Test
	public void unknownActionIsAnErrorOrPassesDownWithStruts() throws Exception {
		assertTrue(ToftServer.get("/testapp/none.do").contains("找不到Action：/testapp/none.do"));
		// With the struts flag on, an unknown action is passed down the filter chain and the
		// container answers 404, instead of the filter answering with the not-found message.
		ToftConfig.getConfig().setStruts(true);
		try {
			assertTrue(ToftServer.get("/testapp/none.do").startsWith("404 "));
		} finally {
			ToftConfig.getConfig().setStruts(false);
		}
	}

	@Test
	public void shutdownRefusesOperations() throws Exception {
		// While the shutdown flag is set, only requests with isOp=1 are refused with the
		// maintenance message. A request without it still gets a 200.
		ToftConfig.getConfig().setShutdown(true);
		try {
			assertTrue(ToftServer.get("/testapp/test.do?isOp=1").contains("系统正在停机维护，请稍后再登录"));
			assertTrue(ToftServer.get("/testapp/test.do").startsWith("200 "));
		} finally {
			ToftConfig.getConfig().setShutdown(false);
		}
	}

	@Test
	public void sessionLocaleChoosesTheMessageLanguage() throws Exception {
		// The login action stores lang in the session under local_key. The next message lookup for
		// Toft_21001 is then made in that language.
		ToftServer.get("/testapp/login.do?lang=en_US");
		assertEquals("200 result=Dictionary [x] is not registered", ToftServer.get("/testapp/message.do"));
		ToftServer.get("/testapp/login.do?lang=zh_CN");
		assertEquals("200 result=数据字典[x]未注册", ToftServer.get("/testapp/message.do"));
	}

	@Test
	public void containerActionRunsItsInterceptorsInOrder() throws Throwable {
		// A fresh session has no logged-in user. The pattern expects the row count of t_color,
		// then account type 1, which FakeUserInfoIntercepter puts in place before the action runs.
		ToftServer.newSession();
		// FakeUserInfoIntercepter(0) 在 BuslogInterceptor(1) 之前放入用户
		assertTrue(ToftServer.get("/testapp/container.do?code=c1").matches("200 result=\\d+\\|1"));
		// ExceptionIntercepter(0) 在最外层
		assertEquals("200 error=服务[Container]中没有方法fail", ToftServer.get("/testapp/containerFail.do"));
		// 没有请求时仍放入匿名用户
		ToftServletContext.setContext(null);
		// With no servlet context the interceptor has no request to read. A fresh ToftContext is
		// set so the anonymous user it creates can be read back afterwards.
		ToftContext.setToftContext(new ToftContext());
		// The proxy returns "done" for every method, proceed included. So the interceptor's result
		// shows that it passed the call through.
		MethodInvocation invocation = (MethodInvocation) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MethodInvocation.class }, (proxy, method, args) -> "done");
		assertEquals("done", new FakeUserInfoIntercepter().invoke(invocation));
		assertEquals("1", ToftContext.getToftContext().getUserInfo().getAccountType());
	}
}
