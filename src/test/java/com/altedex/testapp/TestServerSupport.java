/*
 * Starts the embedded server with the test configuration before a subclass's tests and stops it
 * after them.
 */
package com.altedex.testapp;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * 以测试容器配置启动应用的测试类的父类
 */
public abstract class TestServerSupport {

	@BeforeClass
	public static void startServer() throws Exception {
		ToftServer.start(ToftServer.TEST_CONFIG);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ToftServer.stop();
	}
}
