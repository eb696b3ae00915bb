package com.altedex.core2.action.buslog;

import java.util.Collection;

/**
 * 业务日志实现接口类。<ul>
 * <li>提供业务日志的写入，读出和清除接口方法。
 * </ul>
 */
public interface ILog {
	/**
	 * 写入业务日志
	 * 
	 * @param lkName
	 *            数据连接池名称
	 * @param logInfo
	 *            日志信息
	 * @return 是否成功
	 * @throws LogException
	 */
	public boolean addLog(String lkName, LogInfo logInfo) throws LogException;

	/**
	 * 获取业务日志列表
	 * 
	 * @param lkName
	 *            数据连接池名称
	 * @param logFilter
	 *            日志过滤条件
	 * @return 日志列表
	 * @throws LogException
	 */
	public Collection getLogs(String lkName, LogFilter logFilter)
			throws LogException;

	/**
	 * 清除日志
	 * 
	 * @param lkName
	 *            数据连接池名称
	 * @param logFilter
	 *            日志过滤条件
	 * @return
	 * @throws LogException
	 */
	public boolean clearLogs(String lkName, LogFilter logFilter)
			throws LogException;

}
