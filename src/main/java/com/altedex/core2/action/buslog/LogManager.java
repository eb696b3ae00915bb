/*
 * Keeps a static list of ILog implementations, created by class name from ActionLogConfig, and
 * forwards add, query and clear calls to them. init fills the list. While logging is disabled in
 * the config or the list is empty, add and clear report true without doing anything, and getLogs
 * returns null.
 */
package com.altedex.core2.action.buslog;

import com.altedex.core2.ToftConfig;
import com.altedex.utils.ToftLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * 业务日志管理器：管理和协调业务日志的添加，清除和移除工作。可以有多个日志
 * 信息记录模块，同时进行工作。
 * </p>
 */
public class LogManager
{
	private static List logs = new ArrayList();
	private static boolean initFlag = false;

	/**
	 * 初始化日志功能
	 */
	public static void init()
	{
		// Loads only on the first call, but in debug mode every call reloads the config and
		// rebuilds the instances.
		if (!initFlag || ToftConfig.getConfig().isDebug())
		{
			ActionLogConfig.init();
			initLogInstance();
			initFlag = true;
		}
	}

	/**
	 * 按配置文件中指定的类名初始化日志实现类。
	 */
	protected static void initLogInstance()
	{
		List classNames = ActionLogConfig.config.getLogClassNames();
		try
		{
			// Clearing first makes a reload replace the list rather than append to it. If any
			// class fails, the loop stops: instances created before it stay in the list, later
			// ones are skipped, and only an info message is written.
			logs.clear();
			for (int i = 0; i < classNames.size(); i++)
			{
				String className = (String) classNames.get(i);
				if (className != null && className.length() > 0)
				{
					ILog ilog = (ILog) Class.forName(className).newInstance();
					logs.add(ilog);
				}
			}
		} catch (Exception e)
		{
			ToftLogger.info("业务日志实现类{}初始化失败:{}", new Object[] { classNames,
					e.getMessage() });
		}
	}

	/**
	 * 写入日志记录
	 * 
	 * @param lkName
	 *            数据库连接池名称
	 * @param info
	 *            日志信息
	 * @return 是否成功
	 * @throws LogException
	 */
	public static boolean addLog(String lkName, LogInfo info)
			throws LogException
	{
		if (ActionLogConfig.config.isEnabled() && logs.size() > 0)
		{
			// Implementations run in list order. The first one returning false stops the loop, so
			// later ones never get the record. Exceptions pass to the caller.
			for (int i = 0; i < logs.size(); i++)
			{
				ILog curLog = (ILog) logs.get(i);
				if (!curLog.addLog(lkName, info))
				{
					return false;
				}
			}
		} else
		{
			return true;
		}
		return true;
	}

	/**
	 * 获取日志列表（只取第一个日志实现类）
	 * 
	 * @param lkName
	 * @param filter
	 * @return 日志列表
	 * @throws LogException
	 */
	public static Collection getLogs(String lkName, LogFilter filter)
			throws LogException
	{
		if (ActionLogConfig.config.isEnabled() && logs.size() > 0)
		{
			for (int i = 0; i < 1; i++)
			{
				// Only the first implementation is queried, so results held by any others are
				// never read.
				ILog curLog = (ILog) logs.get(i);
				return curLog.getLogs(lkName, filter);
			}
		} else
		{
			return null;
		}
		return null;
	}

	/**
	 * 清除日志
	 * 
	 * @param lkName
	 * @param filter
	 * @return 是否成功
	 * @throws LogException
	 */
	public static boolean clearLogs(String lkName, LogFilter filter)
			throws LogException
	{
		if (ActionLogConfig.config.isEnabled() && logs.size() > 0)
		{
			for (int i = 0; i < logs.size(); i++)
			{
				ILog curLog = (ILog) logs.get(i);
				if (!curLog.clearLogs(lkName, filter))
				{
					return false;
				}
			}
		} else
		{
			return true;
		}
		return true;
	}
}
