package com.altedex.core2.action.buslog;

/**
 * <p>
 * 业务日志信息类
 * </p>
 * 
 */
public class LogInfo
{
	private String userId = null;// 用户登录名
	private String userName = null;// 用户名称
	private String moduleName = null;// 模块名称
	private String funcName = null;// 功能名称
	private String description = null;// 功能描述
	private String paramList = null;// 参数列表
	private String date = null;// 日期
	private String time = null;// 时间
	private String errorCode = null;// 错误代码
	private Object[] errorInfo = null;// 错误信息
	private boolean success = false;// 是否成功
	private String clientIP = null;// 客户端IP
	private String className = null;// 类名
	private String methodName = null;

	/**
	 * 缺省构造方法
	 */
	public LogInfo()
	{

	}

	/**
	 * @return Returns the date.
	 */
	public String getDate()
	{
		return this.date;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * @return Returns the funcName.
	 */
	public String getFuncName()
	{
		return this.funcName;
	}

	/**
	 * @return Returns the success.
	 */
	public boolean isSuccess()
	{
		return this.success;
	}

	/**
	 * @return Returns the userId.
	 */
	public String getUserId()
	{
		return this.userId;
	}

	/**
	 * @return Returns the userName.
	 */
	public String getUserName()
	{
		return this.userName;
	}

	/**
	 * @param date
	 *            The date to set.
	 */
	public void setDate(String date)
	{
		this.date = date;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @param funcName
	 *            The funcName to set.
	 */
	public void setFuncName(String funcName)
	{
		this.funcName = funcName;
	}

	/**
	 * @param success
	 *            The success to set.
	 */
	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	/**
	 * @param userId
	 *            The userId to set.
	 */
	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	/**
	 * @param userName
	 *            The userName to set.
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * @return 返回 time。
	 */
	public String getTime()
	{
		return this.time;
	}

	/**
	 * @return 返回 moduleName。
	 */
	public String getModuleName()
	{
		return this.moduleName;
	}

	/**
	 * @return 返回 paramList。
	 */
	public String getParamList()
	{
		return this.paramList;
	}

	/**
	 * @return 返回 errorCode。
	 */
	public String getErrorCode()
	{
		return this.errorCode;
	}

	/**
	 * @return 返回 errorInfo。
	 */
	public Object[] getErrorInfo()
	{
		return this.errorInfo;
	}

	/**
	 * @return 返回 clientIP。
	 */
	public String getClientIP()
	{
		return this.clientIP;
	}

	/**
	 * @return 返回 className。
	 */
	public String getClassName()
	{
		return this.className;
	}

	/**
	 * @return 返回 methodName。
	 */
	public String getMethodName()
	{
		return this.methodName;
	}

	/**
	 * @param time
	 *            要设置的 time。
	 */
	public void setTime(String time)
	{
		this.time = time;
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
	 * @param paramList
	 *            要设置的 paramList。
	 */
	public void setParamList(String paramList)
	{
		this.paramList = paramList;
	}

	/**
	 * @param errorCode
	 *            要设置的 errorCode。
	 */
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	/**
	 * @param errorInfo
	 *            要设置的 errorInfo。
	 */
	public void setErrorInfo(Object[] errorInfo)
	{
		this.errorInfo = errorInfo;
	}

	/**
	 * @param clientIP
	 *            要设置的 clientIP。
	 */
	public void setClientIP(String clientIP)
	{
		this.clientIP = clientIP;
	}

	/**
	 * @param className
	 *            要设置的 className。
	 */
	public void setClassName(String className)
	{
		this.className = className;
	}

	/**
	 * @param methodName
	 *            要设置的 methodName。
	 */
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
}
