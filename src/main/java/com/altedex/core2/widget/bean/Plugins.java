/*
 * Builds a Plugins object holding Plugin beans from one XML stream with Commons Digester.
 * digesterMap registers rules by element path. The plugins root creates this object, and each
 * plugin-config creates a Plugin whose attributes become its properties and whose path child sets
 * its path. Nested depend and config elements create Depend or Info objects, which are handed to
 * the matching add method on that Plugin. When a plugin-config element ends, the finished Plugin
 * is passed to addPlugins.
 */
package com.altedex.core2.widget.bean;

import com.altedex.core2.ToftException;
import com.altedex.utils.ToftLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class Plugins {
	private List plugins;

	public Plugins() {
		plugins = new ArrayList();
	}

	public List getPlugins() {
		return this.plugins;
	}

	public void addPlugins(Plugin plugin) {
		plugins.add(plugin);
	}

	public static Plugins getInstance(InputStream inputStream) {

		try {
			Digester digester = new Digester();
			// Parses without validating against a DTD.
			digester.setValidating(false);
			digesterMap(digester);
			// The parse result is the root object created for the plugins element.
			return (Plugins) digester.parse(inputStream);
		} catch (Exception e) {
			ToftLogger.error(e.getMessage());
			// Any failure is logged and rethrown through ToftException.ThrowSYSException, so
			// callers get no partial result.
			throw ToftException.ThrowSYSException(e);
		}

	}

	private static void digesterMap(Digester digester) {
		digester.addObjectCreate("plugins", Plugins.class);

		digester.addObjectCreate("plugins/plugin-config", Plugin.class);
		digester.addSetProperties("plugins/plugin-config");
		// Digester sets path when the path element ends, so path must come before the config
		// elements for their stored paths to include it.
		digester.addBeanPropertySetter("plugins/plugin-config/path", "path");

		digester.addObjectCreate("plugins/plugin-config/depends/depend", Depend.class);
		digester.addSetProperties("plugins/plugin-config/depends/depend");
		digester.addSetNext("plugins/plugin-config/depends/depend", "addDepend");

		digester
				.addObjectCreate("plugins/plugin-config/actionConfigs/actionConfig", Info.class);
		digester.addSetProperties("plugins/plugin-config/actionConfigs/actionConfig");
		digester.addSetNext("plugins/plugin-config/actionConfigs/actionConfig", "addActionConfig");

		digester.addObjectCreate("plugins/plugin-config/logConfigs/logConfig", Info.class);
		digester.addSetProperties("plugins/plugin-config/logConfigs/logConfig");
		digester.addSetNext("plugins/plugin-config/logConfigs/logConfig", "addLogConfig");

		digester.addObjectCreate("plugins/plugin-config/initConfigs/initConfig", Info.class);
		digester.addSetProperties("plugins/plugin-config/initConfigs/initConfig");
		digester.addSetNext("plugins/plugin-config/initConfigs/initConfig", "addInitConfig");

		digester.addObjectCreate("plugins/plugin-config/errorConfigs/errorConfig", Info.class);
		digester.addSetProperties("plugins/plugin-config/errorConfigs/errorConfig");
		digester.addSetNext("plugins/plugin-config/errorConfigs/errorConfig", "addErrorConfig");

		digester.addObjectCreate("plugins/plugin-config/ibatisConfigs/ibatisConfig", Info.class);
		digester.addSetProperties("plugins/plugin-config/ibatisConfigs/ibatisConfig");
		digester.addSetNext("plugins/plugin-config/ibatisConfigs/ibatisConfig", "addIbatisConfig");

		digester.addObjectCreate("plugins/plugin-config/serviceConfigs/serviceConfig", Info.class);
		digester.addSetProperties("plugins/plugin-config/serviceConfigs/serviceConfig");
		digester.addSetNext("plugins/plugin-config/serviceConfigs/serviceConfig", "addServiceConfig");

		digester.addSetNext("plugins/plugin-config", "addPlugins");
	}
}
