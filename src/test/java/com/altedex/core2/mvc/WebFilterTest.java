/*
 * Each test starts its own server with a different configuration. The first checks that
 * ActionFilter gives a plain JSP page an anonymous user, the request parameters and a local time.
 * The second checks that an encrypted action path works only with the safe time stored in the
 * session.
 */
package com.altedex.core2.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altedex.testapp.ToftServer;
import com.altedex.utils.UrlCipherUtil;

import java.net.HttpURLConnection;

import org.junit.After;
import org.junit.Test;

/**
 * ActionFilter为MVC之外的页面准备上下文；ToftFilter的URL安全
 */
public class WebFilterTest {

	/**
	 * The server is stopped after each test rather than once per class, because the second test
	 * needs an extra override descriptor.
	 */
	@After
	public void stop() throws Exception {
		ToftServer.stop();
	}

	@Test
	public void actionFilterGivesAPageAnAnonymousContext() throws Exception {
		ToftServer.start(ToftServer.TEST_CONFIG);
		String body = ToftServer.get("/context.jsp?code=p1");
		// The JSP prints account type 1 for the anonymous user, the code parameter, and the local
		// time in yyyy-MM-dd HH:mm:ss.
		assertTrue(body, body.matches("200 account=1\\|code=p1\\|local=\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*"));
		HttpURLConnection conn = ToftServer.open("/context.jsp");
		assertEquals("no-cache", conn.getHeaderField("pragma"));
	}

	@Test
	public void encryptedPathIsServedOnlyWithTheSessionSafeTime() throws Exception {
		ToftServer.start(ToftServer.TEST_CONFIG, "src/test/webapp/WEB-INF/url-security.xml");
		// The login action stores the safeTime parameter in the session. Encrypted URLs are then
		// checked against this value.
		assertEquals("200 result=null", ToftServer.get("/testapp/login.do?safeTime=123456"));
		// The encrypted URL keeps the /testapp/ prefix but hides the action name. The appended
		// &code=c shows that the URL already carries a query string.
		String url = UrlCipherUtil.SecurityUrl("/testapp/test.do", "123456");
		assertTrue(url, url.startsWith("/testapp/") && !url.contains("test.do"));
		assertEquals("200 result=c|null", ToftServer.get(url + "&code=c"));
		// A URL encrypted with a different safe time than the one in the session is rejected with
		// a 500 and the URL security message.
		String body = ToftServer.get(UrlCipherUtil.SecurityUrl("/testapp/test.do", "654321"));
		assertTrue(body, body.startsWith("500 ") && body.contains("URL安全校验失败，请重新打开页面"));
	}
}
