/*
 * Builds the component container straight from the test configuration, without a web server. It
 * checks that data sources and ToftConfig are injected, that a component with interceptors is
 * handed out as a subclass proxy, and that a missing configuration fails. It also checks how
 * exception messages are looked up in the message bundle by code and arguments.
 */
package com.altedex.core3.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core3.container.ComponentsException;
import com.altedex.core3.transaction.datasource.MultiDataSource;
import com.altedex.core3.transaction.datasource.SdcDataSource;
import com.altedex.testapp.ContainerAction;
import com.altedex.testapp.ToftServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 容器按配置建立组件并注入；错误信息取自消息资源
 */
public class SdcContextTest {

	/**
	 * One container is built for the whole class and shared by the tests that read components from
	 * it.
	 */
	private static SdcContext context;

	@BeforeClass
	public static void create() throws Exception {
		context = new SdcContext(ToftServer.TEST_CONFIG);
	}

	@Test
	public void frameworkComponentsComeUpInjected() {
		assertTrue(context.getComponent(SdcDataSource.class) instanceof MultiDataSource);
		// The injected ToftConfig knows data source 2, and the static ToftConfig.getConfig()
		// reports data source 1 as Oracle. Both are set up by building the container.
		assertEquals("2", ((ToftConfig) context.getComponent(ToftConfig.class)).getDataSource("2").getId());
		assertEquals("oracle", ToftConfig.getConfig().getDataSource("1").getDatabaseType());
		// Runs a real query on data source 2, which shows that its connection is usable.
		assertEquals(1, DbUtils.selectInteger("select 1 from dual", "2"));
	}

	@Test
	public void componentWithInterceptorsIsHandedOutAsAProxy() {
		Object action = context.getComponent(ContainerAction.class);
		assertTrue(action instanceof ContainerAction);
		// The object is still a ContainerAction, but its runtime class differs, so callers receive
		// a subclass that applies the interceptors.
		assertNotSame(ContainerAction.class, action.getClass());
	}

	@Test
	public void missingConfigIsAComponentsException() {
		try {
			// A configuration path that cannot be found fails while the container is being built,
			// and the exception message names that path.
			new SdcContext("config/testapp/none.xml");
			fail();
		} catch (ComponentsException e) {
			assertTrue(e.getMessage().contains("config/testapp/none.xml"));
		}
	}

	@Test
	public void exceptionMessageIsTheBundleTextWithItsArguments() {
		// The text for TOFT_11108 has two placeholders, filled here with A and b. The factory
		// variant puts a prefix before the text in convertMessage.
		assertEquals("服务[A]中没有方法b", ToftException.ThrowToftException("TOFT_11108", new Object[] { "A", "b" }).getMessage());
		assertEquals("工厂错误：找不到Action：/x.do", ToftException.ThrowFactoryException("TOFT_MVC_00004", new Object[] { "/x.do" }).convertMessage());
		// 没有该编码时用编码本身
		assertEquals("NO_SUCH_CODE", ToftException.ThrowToftException("NO_SUCH_CODE").getMessage());
	}
}
