/*
 * Runs the web application in an embedded Jetty server. The static fields hold the one server and
 * its base URL, so tests must call start before get or open. Every start stops the previous server
 * and begins a new cookie session. get returns the status and the body in one string so tests can
 * assert on both together.
 */
package com.altedex.testapp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * 测试用：以 src/main/webapp 的 web.xml 在嵌入的Jetty中启动应用，请求经过 ToftFilter
 */
public class ToftServer {

	/**
	 * Classpath location of the container configuration used by the test application.
	 */
	public static final String TEST_CONFIG = "config/testapp/Sdc-test.xml";

	/**
	 * The running server, or null before start and after stop.
	 */
	private static Server server;

	private static String base;

	/** sdcConfig为null时使用缺省的容器配置 */
	public static void start(String sdcConfig) throws Exception {
		start(sdcConfig, null);
	}

	/** overrideDescriptor：覆盖web.xml的描述文件，可为null */
	public static void start(String sdcConfig, String overrideDescriptor) throws Exception {
		// Stops any server left running so that each start runs a fresh application with its own
		// configuration.
		stop();
		// Port 0 lets the system pick a free port, which is read back below.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/");
		// 测试用的页面在 src/test/webapp
		webapp.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp" }));
		if (overrideDescriptor != null) {
			webapp.setOverrideDescriptor(overrideDescriptor);
		}
		// Classes come from the test classpath before the web application's own, so test classes
		// and resources are the ones loaded.
		webapp.setParentLoaderPriority(true);
		webapp.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
				new AnnotationConfiguration(), new JettyWebXmlConfiguration() });
		if (sdcConfig != null) {
			// Without this parameter the web.xml value of sdcConfigLocation applies.
			webapp.setInitParameter("sdcConfigLocation", sdcConfig);
		}
		// A failure while the application starts is thrown from server.start() instead of leaving
		// the application unavailable.
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		// The actual port is only known once the server has started.
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// A new cookie store drops the session of the previous server.
		newSession();
	}

	public static void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** 丢弃会话(cookie) */
	public static void newSession() {
		// Installs a new default cookie store for HttpURLConnection, so the next request starts a
		// new server session.
		CookieHandler.setDefault(new CookieManager());
	}

	/** GET请求，返回 状态码 + 空格 + 去掉首尾空白的响应内容 */
	public static String get(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		// Status 400 and above has no input stream, only the error stream, which can be null when
		// there is no body.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
		}
		// For example, a 500 whose page starts with a blank line comes back as 500 followed by a
		// space and the trimmed text.
		return conn.getResponseCode() + " " + out.toString("UTF-8").trim();
	}

	public static HttpURLConnection open(String path) throws Exception {
		// Returns the connection without sending anything. Reading a header or status sends the
		// request, which lets tests inspect headers.
		return (HttpURLConnection) new URL(base + path).openConnection();
	}
}
