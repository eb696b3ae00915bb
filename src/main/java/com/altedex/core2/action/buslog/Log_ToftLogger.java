/*
 * The default ILog implementation writes each business log record as one tab-separated info line
 * through ToftLogger and stores nothing. So reading returns null and clearing reports success
 * without effect.
 */
package com.altedex.core2.action.buslog;

import com.altedex.core2.ToftException;
import com.altedex.utils.ToftLogger;

import java.util.Collection;

/**
 * <p>
 * 缺省的业务日志：ToftLogger
 * </p>
 * 
 */
public class Log_ToftLogger implements ILog
{

	/**
	 * 添加日志
	 * 
	 * @param lkName
	 * @param info
	 * @return
	 * @throws LogException
	 */
	public boolean addLog(String lkName, LogInfo info) throws LogException
	{
		// lkName fills the account-set field. The last field is the text
		// ToftException.convertMessageFromCode builds from the error code and error info. The
		// success flag is boxed as a Boolean to fit the argument array.
		ToftLogger.info("业务日志记录：日期：{}\t时间：{}\t账套编号：{}\t用户编号：{}\t用户名称：{}\t模块名称：{}\t功能名称：{}\t详细描述：{}\t参数列表：{}\t调用IP：{}\t结果:{}\t错误码：{}\t错误信息：{}",
						new Object[]
						{ info.getDate(), info.getTime(), lkName,
								info.getUserId(), info.getUserName(),
								info.getModuleName(), info.getFuncName(),
								info.getDescription(), info.getParamList(),
								info.getClientIP(), new Boolean(info.isSuccess()),
								info.getErrorCode(),
								ToftException.convertMessageFromCode(
												info.getErrorCode(),
												info.getErrorInfo()) });
		return true;
	}

	/**
	 * 获取日志
	 */
	public Collection getLogs(String lkName, LogFilter filter)
			throws LogException
	{
		return null;
	}

	/*
	 * 清除日志
	 */
	public boolean clearLogs(String lkName, LogFilter filter)
			throws LogException
	{
		return true;
	}

}
