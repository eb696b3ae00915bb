/*
 * Collects ActionLogDefine entries and fills in defaults as each one is added. An empty method or
 * module name takes the configured default. An action name not starting with "com." gets the base
 * package prefixed. The setters must run before add, because defaults are applied only at add
 * time, not to entries already stored.
 */
package com.altedex.core2.action.buslog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 业务日志文件包含类
 * </p>
 * 
 */
public class ActionLogDefineInclude
{

	private String basePackage = null;// 完整类名中缺失部分
	private String defaultModuleName = null;// 默认模块名称
	private String defaultMethodName = null;// 默认方法名
	private List defineList = new ArrayList();

	/**
	 * 默认构造方法
	 */
	public ActionLogDefineInclude()
	{

	}

	/**
	 * 增加ActionDefine
	 * 
	 * @param define
	 */
	public void add(ActionLogDefine define)
	{
		// 补缺
		if (define.getMethodName().length() == 0 && defaultMethodName != null)
			define.setMethodName(defaultMethodName);
		if (define.getModuleName().length() == 0 && defaultModuleName != null)
			define.setModuleName(defaultModuleName);
		// Example: basePackage "a.b" and action "Foo" give "a.b.Foo". The name is unchanged if it
		// starts with "com." or basePackage is null or empty.
		if (!define.getActionName().startsWith("com.") && basePackage != null
				&& basePackage.length() > 0)
			define.setActionName(basePackage + "." + define.getActionName());
		defineList.add(define);
	}

	/**
	 * @return 返回 defineList。
	 */
	public List getDefineList()
	{
		// Returns the stored list itself, so callers see later additions and can change it.
		return defineList;
	}

	public void setBasePackage(String basePackage)
	{
		this.basePackage = basePackage;
	}

	public void setDefaultMethodName(String defaultMethodName)
	{
		this.defaultMethodName = defaultMethodName;
	}

	public void setDefaultModuleName(String defaultModuleName)
	{
		this.defaultModuleName = defaultModuleName;
	}

}
