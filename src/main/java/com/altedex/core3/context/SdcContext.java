/*
 * Builds an SdcContainer from an XML config on the class path. Digester calls back into this
 * object to collect data sources, component declarations, listener instances and the message
 * basename. The chosen data source and the context itself are then registered as components and
 * the container is initialised. After construction, start notifies listeners in configuration
 * order and close in reverse order. getMessage resolves error texts from the configured bundle in
 * the current locale.
 */
package com.altedex.core3.context;

import com.altedex.core3.container.ComponentsException;
import com.altedex.core3.container.core.SdcContainer;
import com.altedex.core3.i18n.LocaleContext;
import com.altedex.core3.transaction.datasource.MultiDataSource;
import com.altedex.core3.transaction.datasource.SdcDataSource;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.digester.Digester;

/**
 * Sdc上下文：按容器配置文件建立容器(数据源、组件、监听器、消息资源)，提供组件与错误信息
 */
public class SdcContext {

	// 配置文件-Sdc容器
	public static final String CONFIG_FILE = "config/toft/Sdc-config.xml";

	private SdcContainer container = new SdcContainer();

	private List dataSources = new ArrayList();

	private List listeners = new ArrayList();

	/**
	 * Stays null when the config has no messages element; getMessage then returns null for every
	 * key.
	 */
	private String messageBasename;

	public SdcContext(String configFile) throws ComponentsException {
		InputStream in = SdcContext.class.getClassLoader().getResourceAsStream(configFile);
		if (in == null) {
			throw new ComponentsException("Sdc配置文件[" + configFile + "]不存在");
		}
		try {
			Digester digester = new Digester();
			digester.setValidating(false);
			// Pushing this as the root makes the set-next and call-method rules below invoke
			// addDataSource, addComponent, addListener and setMessageBasename on this context.
			digester.push(this);
			// A dataSource element's class attribute overrides the DefaultDataSource class; its
			// other attributes are set as bean properties before it is passed to addDataSource.
			digester.addObjectCreate("sdc-config/dataSource",
					"com.altedex.core3.transaction.datasource.DefaultDataSource", "class");
			digester.addSetProperties("sdc-config/dataSource");
			digester.addSetNext("sdc-config/dataSource", "addDataSource");
			digester.addCallMethod("sdc-config/component", "addComponent", 2);
			digester.addCallParam("sdc-config/component", 0, "class");
			digester.addCallParam("sdc-config/component", 1, "interceptors");
			digester.addCallMethod("sdc-config/listener", "addListener", 1);
			digester.addCallParam("sdc-config/listener", 0, "class");
			digester.addCallMethod("sdc-config/messages", "setMessageBasename", 1);
			digester.addCallParam("sdc-config/messages", 0, "basename");
			digester.parse(in);
		} catch (Exception e) {
			// Failures inside the callbacks surface here too, because Digester runs them during
			// parse, for example a listener class that cannot be loaded.
			throw new ComponentsException("Sdc配置文件[" + configFile + "]读取失败：" + e.getMessage(), e);
		}
		if (dataSources.isEmpty()) {
			throw new ComponentsException("Sdc配置文件[" + configFile + "]没有配置数据源");
		}
		// With one data source it is used directly; with several, all are added in file order to a
		// MultiDataSource that is registered instead.
		SdcDataSource dataSource = (SdcDataSource) dataSources.get(0);
		if (dataSources.size() > 1) {
			MultiDataSource multi = new MultiDataSource();
			for (int i = 0; i < dataSources.size(); i++) {
				multi.addDataSource((SdcDataSource) dataSources.get(i));
			}
			dataSource = multi;
		}
		container.registerComponent("__SdcDataSource__", dataSource);
		container.registerComponent("__SdcContext__", this);
		container.init();
	}

	public void addDataSource(SdcDataSource dataSource) {
		dataSources.add(dataSource);
	}

	public void addComponent(String className, String interceptors) {
		container.addComponent(className, interceptors);
	}

	public void addListener(String className) throws Exception {
		listeners.add(Class.forName(className).newInstance());
	}

	public void setMessageBasename(String messageBasename) {
		this.messageBasename = messageBasename;
	}

	protected SdcContainer getContainer() {
		return container;
	}

	public Object getComponent(Class type) {
		return container.getComponent(type);
	}

	/**
	 * 通知监听器容器已启动
	 */
	public void start() {
		// Listener objects must implement SdcContextListener, or this cast fails at start.
		for (int i = 0; i < listeners.size(); i++) {
			((SdcContextListener) listeners.get(i)).contextInitialized(new SdcContextEvent(this));
		}
	}

	/**
	 * 通知监听器容器停止(与启动顺序相反)
	 */
	public void close() {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((SdcContextListener) listeners.get(i)).contextDestroyed(new SdcContextEvent(this));
		}
	}

	/**
	 * 取得错误编码在当前语言下的信息，没有此编码时返回null
	 */
	public String getMessage(String key, Object[] args) {
		if (key == null || messageBasename == null) {
			return null;
		}
		Locale locale = LocaleContext.getLocaleProvider().getLocale();
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// 没有该语言的资源时使用基本资源(代码所用的语言)，不退到系统缺省语言
		ResourceBundle bundle = ResourceBundle.getBundle(messageBasename, locale, SdcContext.class.getClassLoader(),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		if (!bundle.containsKey(key)) {
			return null;
		}
		// Null args become an empty array, so a pattern such as "x {0}" formats as "x {0}" with
		// its placeholder left in place.
		return new MessageFormat(bundle.getString(key), locale).format(args == null ? new Object[0] : args);
	}
}
