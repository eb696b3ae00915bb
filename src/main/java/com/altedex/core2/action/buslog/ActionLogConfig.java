/*
 * Loads the business-log configuration from XML with Commons Digester and keeps it in the static
 * config as a lookup table of ActionLogDefine entries, keyed by action class and method. init
 * builds it once, or again on each call in debug mode. getXmlInstance parses the main file, then
 * readInclude loads each listed include file and readPlugin loads each log file named by the
 * widget plugins. Every define from any source passes through addActionDefine, which fills missing
 * names from the defaults and prefixes basePackage.
 */
package com.altedex.core2.action.buslog;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftContext;
import com.altedex.core2.widget.WidgetManager;
import com.altedex.core2.widget.bean.Plugin;
import com.altedex.utils.PropertiesUtils;
import com.altedex.utils.ToftLogger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;

/**
 * <p>
 * 业务日志配置文件管理
 * </p>
 *
 */
public class ActionLogConfig
{
	/**
	 * Shared instance that init replaces; stays null until init has run.
	 */
	public static ActionLogConfig config = null;
	private List includes = new ArrayList();
	private boolean enabled = true;
	private String basePackage = null;// 完整类名中缺失部分
	private String defaultModuleName = null;// 默认模块名称
	private String defaultMethodName = null;// 默认方法名
	/**
	 * Maps "actionName.methodName" to its define; a later define with the same key replaces the
	 * earlier one, so include and plugin files override the main file.
	 */
	private Map actionDefineMap = new HashMap();
	private List logClassNames = new ArrayList();

	/**
	 * 初始化
	 */
	public static void init()
	{
		// Outside debug mode the file is parsed once; in debug mode every call rereads it, so
		// edited files take effect on the next call.
		if (config == null || ToftConfig.getConfig().isDebug())
			config = getXmlInstance();
	}

	/**
	 * 默认构造方法
	 */
	public ActionLogConfig()
	{

	}

	public String getDefaultMethodName()
	{
		return defaultMethodName;
	}

	public String getDefaultModuleName()
	{
		return defaultModuleName;
	}

	public String getBasePackage()
	{
		return basePackage;
	}

	public void setDefaultMethodName(String defaultMethodName)
	{
		this.defaultMethodName = defaultMethodName;
	}

	public void setDefaultModuleName(String defaultModuleName)
	{
		this.defaultModuleName = defaultModuleName;
	}

	public void setBasePackage(String basePackage)
	{
		this.basePackage = basePackage;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * 增加ActionDefine
	 * 
	 * @param define
	 */
	public void addActionDefine(ActionLogDefine define)
	{
		// 补缺
		if (define.getMethodName().length() == 0)
			define.setMethodName(this.defaultMethodName);
		// The getters turn null into "", so an absent attribute also takes the default; defaults
		// are whatever was set before this call, so in the XML they must come before the actions.
		if (define.getModuleName().length() == 0)
			define.setModuleName(this.defaultModuleName);
		// Names not starting with "com." get the base package in front, e.g. basePackage
		// "org.demo", action "UserAction", no method and default method "execute" give the key
		// "org.demo.UserAction.execute".
		if (!define.getActionName().startsWith("com.")
				&& this.basePackage != null && this.basePackage.length() > 0)
			define.setActionName(this.basePackage + "." + define.getActionName());
		String key = define.getActionName() + "." + define.getMethodName();
		actionDefineMap.put(key, define);
	}

	/**
	 * 输入自定义日志实现类
	 * 
	 * @param logClassName
	 */
	public void setLogClassName(String logClassName)
	{
		// This appends rather than replaces: Digester calls it once per ILogClass/className
		// element, so several classes can be listed.
		logClassNames.add(logClassName);
	}

	/**
	 * 输入要包含的文件名
	 * 
	 * @param include
	 */
	public void setInclude(String include)
	{
		this.includes.add(include);
	}

	/**
	 * 获取Action定义
	 * 
	 * @param actionName
	 *            足够全的类名
	 * @param methodName
	 *            方法名
	 * @return
	 */
	public ActionLogDefine getActionDefine(String actionName, String methodName)
	{
		// Only null falls back to the default method; an empty string is used as is, unlike in
		// addActionDefine. Returns null when no define matches.
		String key = actionName
				+ "."
				+ (methodName == null ? this.defaultMethodName : methodName);
		return (ActionLogDefine) this.actionDefineMap.get(key);
	}

	/**
	 * @return 返回自定义日志实现类种类
	 */
	public List getLogClassNames()
	{
		return this.logClassNames;
	}

	/**
	 * @return 功能是否可用
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * 从xml文件中读取配置信息
	 * 
	 * @return
	 */
	static ActionLogConfig getXmlInstance()
	{
		String suffix = "";
		String fileName = ToftConfig.getConfig().getActionLogConfigFileName();

		if (suffix == null || suffix.length() == 0)
		{
			fileName += ".xml";
		} else
		{
			fileName += "_" + suffix + ".xml";
		}
		try
		{
			Digester digester = new Digester();
			digester.setValidating(false);
			digesterMap(digester);
			// Includes and plugins are read only after the whole main file is parsed, so its
			// defaults and basePackage apply to their defines.
			ActionLogConfig logConfig = (ActionLogConfig) parse(digester, fileName);
			logConfig.readInclude();
			logConfig.readPlugin();
			return logConfig;
		} catch (Exception e)
		{
			ToftLogger.info("业务日志配置文件{}读取失败：{}", new Object[] { fileName,
					e.getMessage() });
			// Any failure leaves a config that is still enabled but has no defines, so every
			// lookup returns null.
			return new ActionLogConfig();
		}

	}

	/**
	 * 将include文件中的配置信息读出来
	 */
	private void readInclude()
	{
		String local = ToftContext.getToftContext().getLocal();
		String fileName = null;
		for (int i = 0; i < this.includes.size(); i++)
		{
			// An include "log/sales" with local "zh" becomes "log/sales_zh.xml"; with no locale it
			// is "log/sales.xml".
			if (local == null || local.length() == 0)
				fileName = this.includes.get(i) + ".xml";
			else
				fileName = this.includes.get(i) + "_" + local + ".xml";
			try
			{
				Digester digester = new Digester();
				digester.setValidating(false);
				digesterInclude(digester);
				ActionLogDefineInclude include = (ActionLogDefineInclude) parse(digester, fileName);
				List l = include.getDefineList();
				for (int j = 0; j < l.size(); j++)
				{
					addActionDefine((ActionLogDefine) l.get(j));
				}
			} catch (Exception e)
			{
				// A file that fails is logged and skipped; the remaining files are still read.
				ToftLogger.info("业务日志配置文件{}读取失败：{}", new Object[] { fileName,
						e.getMessage() });
			}
		}
	}

	/**
	 * 将表现层插件中的配置信息读出来
	 */
	private void readPlugin()
	{
		String local = ToftContext.getToftContext().getLocal();
		String fileName = null;
		List list = WidgetManager.getConfig();
		for (int i = 0; i < list.size(); i++)
		{
			Plugin plugin = (Plugin) list.get(i);
			List cfgs = plugin.getLogConfigs();
			for (int j = 0; j < cfgs.size(); j++)
			{
				fileName = (String) cfgs.get(j);
				// A trailing ".xml" is removed first so the locale can go before it, e.g.
				// "plugin/log.xml" with local "en" becomes "plugin/log_en.xml".
				if (fileName.indexOf(".xml") > 0)
					fileName = fileName.substring(0, fileName.length() - 4);
				if (local == null || local.length() == 0)
					fileName += ".xml";
				else
					fileName += "_" + local + ".xml";
				try
				{
					Digester digester = new Digester();
					digester.setValidating(false);
					digesterInclude(digester);
					ActionLogDefineInclude include = (ActionLogDefineInclude) parse(digester, fileName);
					List l = include.getDefineList();
					for (int k = 0; k < l.size(); k++)
					{
						addActionDefine((ActionLogDefine) l.get(k));
					}
				} catch (Exception e)
				{
					ToftLogger.info("业务日志配置文件{}读取失败：{}", new Object[] { fileName,
							e.getMessage() });
				}
			}
		}
	}

	/**
	 * 解析配置文件，读完即关闭
	 */
	private static Object parse(Digester digester, String fileName) throws Exception
	{
		Reader reader = getFileReader(fileName, "utf-8");
		try
		{
			return digester.parse(reader);
		} finally
		{
			// Runs whether or not parsing succeeds; if opening the reader throws, there is nothing
			// to close.
			reader.close();
		}
	}

	private void digesterInclude(Digester digester)
	{
		// Same paths as digesterMap, but the root is an ActionLogDefineInclude and each action
		// goes to its add method; callers then feed the list through addActionDefine.
		digester.addObjectCreate("log-config", ActionLogDefineInclude.class);
		digester.addBeanPropertySetter("log-config/default/basePackage",
				"basePackage");
		digester.addBeanPropertySetter("log-config/default/moduleName",
				"defaultModuleName");
		digester.addBeanPropertySetter("log-config/default/methodName",
				"defaultMethodName");
		digester.addObjectCreate("log-config/action", ActionLogDefine.class);
		digester.addSetProperties("log-config/action");
		digester.addBeanPropertySetter("log-config/action/funcName", "funcName");
		digester.addBeanPropertySetter("log-config/action/description",
				"description");
		digester.addSetNext("log-config/action", "add");
	}

	/**
	 * 设置 Digester 解析规则
	 * 
	 * @param digester
	 */
	private static void digesterMap(Digester digester)
	{
		digester.addObjectCreate("log-config", ActionLogConfig.class);
		digester.addSetProperties("log-config");
		digester.addBeanPropertySetter("log-config/enabled", "enabled");
		digester.addBeanPropertySetter("log-config/ILogClass/className",
				"logClassName");
		digester.addBeanPropertySetter("log-config/includes/include", "include");
		digester.addBeanPropertySetter("log-config/default/basePackage",
				"basePackage");
		digester.addBeanPropertySetter("log-config/default/moduleName",
				"defaultModuleName");
		digester.addBeanPropertySetter("log-config/default/methodName",
				"defaultMethodName");
		digester.addObjectCreate("log-config/action", ActionLogDefine.class);
		digester.addSetProperties("log-config/action");
		digester.addBeanPropertySetter("log-config/action/funcName", "funcName");
		digester.addBeanPropertySetter("log-config/action/description",
				"description");
		// Called when each action element ends, after its attributes and child elements have been
		// applied.
		digester.addSetNext("log-config/action", "addActionDefine");
	}

	/**
	 * 按照指定编码打开文本文件。
	 * 
	 * @param fileName
	 * @param code
	 * @return
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 */
	private static Reader getFileReader(String fileName, String code)
			throws FileNotFoundException, UnsupportedEncodingException
	{
		return new BufferedReader(new InputStreamReader(PropertiesUtils
				.readFile(fileName, ActionLogConfig.class), code));
	}
}
