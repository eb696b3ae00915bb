/*
 * Reads the plugin list from every toft-plugin.xml on the classpath and checks that their
 * dependencies hold and that the actions of a plugin are registered in the MVC factory.
 */
package com.altedex.core2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.altedex.core2.mvc.ToftMvcFactory;
import com.altedex.core2.widget.bean.Plugin;

import java.util.List;

import org.junit.Test;

/**
 * 类路径上每个 config/plugin/toft-plugin.xml 都被读入，插件的Action文件加入MVC配置
 */
public class PluginTest {

	@Test
	public void everyPluginFileIsReadAndItsActionsJoin() {
		// The test expects exactly two plugin files on the classpath, testapp first and second
		// after it, so adding a plugin file to the test resources changes these assertions.
		List plugins = WidgetManager.getConfig();
		assertEquals(2, plugins.size());
		assertEquals("testapp", ((Plugin) plugins.get(0)).getName());
		assertEquals("second", ((Plugin) plugins.get(1)).getName());
		assertTrue(WidgetManager.dependValid(plugins));
		assertNotNull(ToftMvcFactory.getAction("/testapp/traced"));
	}
}
