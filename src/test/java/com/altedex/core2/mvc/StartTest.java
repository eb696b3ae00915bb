/*
 * Starts the embedded server once for the class with the default container configuration and
 * checks three kinds of request. A .do action answers through its view. An unknown action gives a
 * 500 with the message text. A plain HTML file is served unchanged.
 */
package com.altedex.core2.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altedex.testapp.ToftServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 以发布的配置(web.xml、Sdc-config.xml)启动：Action经视图应答，未知Action给出错误信息，普通文件直接通过
 */
public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		// Passing null sets no sdcConfigLocation init parameter, so the web.xml that ships with
		// the application decides the container configuration.
		ToftServer.start(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		ToftServer.stop();
	}

	@Test
	public void defaultActionAnswersThroughItsView() throws Exception {
		assertEquals("200 result=null", ToftServer.get("/toft/black.do"));
	}

	@Test
	public void unknownActionAnswersWithTheBundleText() throws Exception {
		String body = ToftServer.get("/toft/none.do");
		assertTrue(body, body.startsWith("500 "));
		assertTrue(body, body.contains("找不到Action：/toft/none.do"));
	}

	@Test
	public void plainFilePassesDownTheChain() throws Exception {
		assertTrue(ToftServer.get("/index.html").startsWith("200 <!DOCTYPE html>"));
	}
}
