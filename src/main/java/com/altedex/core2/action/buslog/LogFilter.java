/*
 * Holds up to three optional column conditions (user, function, date), each as an operator and
 * value pair, and turns them into a SQL where clause. The one-argument constructor or an add
 * method sets a pair, replacing any earlier one for that column. generantSqlWhere then joins the
 * set pairs in the fixed order USERID, FUNCNAME, LOGDATE.
 */
package com.altedex.core2.action.buslog;

/**
 * 业务日志读取过滤器
 */
public class LogFilter
{
	private String[] userId = null;// 用户登录名
	private String[] funcName = null;// 功能名称
	private String[] date = null;// 日志发生日期

	/**
	 * 默认构造方法
	 */
	public LogFilter()
	{

	}

	/**
	 * 构造方法，对用户登录名进行等于过滤
	 * 
	 * @param userid
	 */
	public LogFilter(String userid)
	{
		this.userId = new String[] { "=", userid };
	}

	/**
	 * 生成该Filter的sql语法的Where部分
	 * 
	 * @return
	 */
	public String generantSqlWhere()
	{
		StringBuffer sb = new StringBuffer();
		// Despite its name, the flag records that a condition has already been written, so later
		// ones join with " and " instead of " where ". With only funcName and date set, the output
		// starts " where FUNCNAME" and then continues " and LOGDATE". With nothing set, the result
		// is an empty string.
		boolean isFirst = false;
		if (this.userId != null)
		{
			sb.append(" where " + columnFilter("USERID", this.userId));
			isFirst = true;
		}
		if (this.funcName != null)
		{
			sb.append((isFirst ? " and " : " where "));
			sb.append(columnFilter("FUNCNAME", this.funcName));
			isFirst = true;
		}
		if (this.date != null)
		{
			sb.append((isFirst ? " and " : " where "));
			sb.append(columnFilter("LOGDATE", this.date));
		}
		return sb.toString();

	}

	/**
	 * 添加用户登录名过滤
	 * 
	 * @param filterType
	 * @param name
	 */
	public void addUserId(String filterType, String name)
	{
		this.userId = new String[] { filterType, name };
	}

	/**
	 * 添加功能名称过滤
	 * 
	 * @param filterType
	 * @param func
	 */
	public void addFuncName(String filterType, String func)
	{
		this.funcName = new String[] { filterType, func };
	}

	/**
	 * 添加日期过滤
	 * 
	 * @param filterType
	 * @param date
	 */
	public void addDate(String filterType, String date)
	{
		this.date = new String[] { filterType, date };
	}

	public String[] getDate()
	{
		return date;
	}

	public String[] getFuncName()
	{
		return funcName;
	}

	public String[] getUserId()
	{
		return userId;
	}

	/**
	 * 组织过滤条件语句
	 * 
	 * @param columnName
	 * @param filter
	 * @return
	 */
	private String columnFilter(String columnName, String[] filter)
	{
		// 转义值中的单引号，避免拼接的SQL被篡改
		String value = String.valueOf(filter[1]).replace("'", "''");
		// Example: ("USERID", {"=", "o'k"}) yields "USERID = 'o''k' ". The operator in filter[0]
		// is inserted as given. A null value becomes the text null.
		return columnName + " " + filter[0] + " '" + value + "' ";
	}
}
