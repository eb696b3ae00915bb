/*
 * Writes, reads and deletes business log records in the bzlogs table through DbUtils on the named
 * connection, mapping between LogInfo and the table's columns and wrapping any DBException in
 * LogException.
 */
package com.altedex.core2.action.buslog;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * <p>
 * 采用BZLOGS表的业务操作日志
 * </p>
 */
public class Log_BZLOGS implements ILog
{
	/**
	 * 构造方法
	 */
	public Log_BZLOGS()
	{
	}

	/**
	 * 写入数据表记录
	 * 
	 * @param lkName
	 * @param info
	 * @return
	 * @throws LogException
	 */
	public boolean addLog(String lkName, LogInfo info) throws LogException
	{
		String funcName = null;
		// funcName is cut to its first 15 characters and description, below, to 125; a
		// 200-character description keeps characters 0 to 124.
		if (info.getFuncName() != null && info.getFuncName().length() > 15)
			funcName = info.getFuncName().substring(0, 15);
		else
			funcName = info.getFuncName();
		String desc = null;
		if (info.getDescription() != null
				&& info.getDescription().length() > 125)
			desc = info.getDescription().substring(0, 125);
		else
			desc = info.getDescription();
		if (desc != null)
		{
			// Newlines become tabs and single quotes become backticks before the value is stored.
			desc = desc.replaceAll("\n", "\t");
			desc = desc.replaceAll("'", "`");
		}
		String sql = "insert into bzlogs (LOGDATE, LOGTIME, USERID, USERNAME, FUNCNAME, DESCRIPTION, SUCCESS) values (?, ?, ?, ?, ?, ?, ?)";
		try
		{
			// success is stored as "1" or "0"; the method returns true whenever the insert does
			// not throw.
			DbUtils.execute(sql, new Object[] { info.getDate(), info.getTime(), info.getUserId(), info.getUserName(),
					funcName, desc, info.isSuccess() ? "1" : "0" }, lkName);
		} catch (DBException e)
		{
			throw new LogException(e);
		}
		return true;
	}

	/**
	 * 读出数据表记录
	 * 
	 * @param lkName
	 * @param filter
	 * @return
	 * @throws LogException
	 */
	public Collection getLogs(String lkName, LogFilter filter)
			throws LogException
	{
		try
		{
			// The filter's WHERE text is appended as is, and rows come back newest first by date,
			// then time.
			ArrayList al = DbUtils.select("select * from bzlogs "
					+ (filter == null ? "" : filter.generantSqlWhere())
					+ " order by LOGDATE desc, LOGTIME desc", lkName);
			ArrayList logs = new ArrayList();
			if (al != null)
			{
				for (int i = 0; i < al.size(); i++)
				{
					Map m = (Map) al.get(i);
					LogInfo li = new LogInfo();
					li.setDate((String) m.get("LOGDATE"));
					li.setTime((String) m.get("LOGTIME"));
					li.setFuncName((String) m.get("FUNCNAME"));
					li.setDescription((String) m.get("DESCRIPTION"));
					li.setUserId((String) m.get("USERID"));
					li.setUserName((String) m.get("USERNAME"));
					// Only the seven columns written by addLog are copied back; any SUCCESS value
					// other than "1" reads as false.
					li.setSuccess("1".equals(m.get("SUCCESS")));
					logs.add(li);
				}
				return logs;
			}
			// A null result from DbUtils gives an empty list.
			return logs;
		} catch (DBException e)
		{
			throw new LogException(e);
		}
	}

	/**
	 * 清除数据表记录
	 * 
	 * @param lkName
	 * @param filter
	 * @return
	 * @throws LogException
	 */
	public boolean clearLogs(String lkName, LogFilter filter)
			throws LogException
	{
		try
		{
			// With a null filter no WHERE clause is added, so every row is deleted.
			String sql = "delete from bzlogs "
					+ (filter == null ? "" : filter.generantSqlWhere());
			DbUtils.execute(sql, lkName);
		} catch (DBException e)
		{
			throw new LogException(e);
		}

		return true;
	}

}
