package com.altedex.core2.action.buslog;

/**
 * 业务日志的action定义类
 */
public class ActionLogDefine
{
	private String actionName = null;// 要记录日志的action名称
	private String methodName = null;// 要记录日志的方法名
	private String moduleName = null;// 要记录日志的对应功能模块名称
	private String funcName = null;// 日志中的操作名称
	private String description = null;// 日志中的操作描述信息

	/**
	 * @return 返回 actionName。
	 */
	public String getActionName()
	{
		return this.actionName;
	}

	/**
	 * @return 返回 methodName。
	 */
	public String getMethodName()
	{
		return this.methodName == null ? "" : this.methodName;
	}

	/**
	 * @return 返回 moduleName。
	 */
	public String getModuleName()
	{
		return this.moduleName == null ? "" : this.moduleName;
	}

	/**
	 * @return 返回 funcName。
	 */
	public String getFuncName()
	{
		return this.funcName;
	}

	/**
	 * @return 返回 description。
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * @param actionName
	 *            要设置的 actionName。
	 */
	public void setActionName(String actionName)
	{
		this.actionName = actionName;
	}

	/**
	 * @param methodName
	 *            要设置的 methodName。
	 */
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}

	/**
	 * @param moduleName
	 *            要设置的 moduleName。
	 */
	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	/**
	 * @param funcName
	 *            要设置的 funcName。
	 */
	public void setFuncName(String funcName)
	{
		this.funcName = funcName;
	}

	/**
	 * @param description
	 *            要设置的 description。
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
}
