/*
 * Writes one business log row per addLog call into sys_business_log, filling it from the LogInfo
 * and from the unit of the current ToftContext user.
 */
package com.altedex.core2.action.buslog;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.UUIDHexGenerator;

import java.util.Collection;

/**
 * <p>
 * 写入sys_business_log表的业务日志
 * </p>
 * 
 */
public class Log_SysLog implements ILog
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
		ToftContext context = ToftContext.getToftContext();
		
		String desc = info.getDescription();
		if (desc != null)
		{
			// Newlines become the two characters backslash and n, and ASCII quotes become
			// full-width ones, so the stored description stays on one line.
			desc = desc.replace("\n", "\\n");
			desc = desc.replaceAll("'", "‘");
			desc = desc.replaceAll("\"", "“");
		}
		
		// The statement has fourteen placeholders, filled by position from the array below; the
		// remaining columns take constants.
		String sql = "insert into sys_business_log(" + "id,"
				+ "commiterid," + "flag," + "modifierid,"
				+ "modtime," + "status," + "version," + "agencyid,"
				+ "businesstype," + "clientaddress,"
				+ "currencycode," + "entityid,"
				+ "entityparameter," + "exceptions,"
				+ "exceptionclass," + "executedmethod,"
				+ "invokedclass," + "loglevel," 
				+ "loginname," + "message,"
				+ "username"
				+ ") values ( " 
				+ "?, "//id
				+ "?, "//commiterid
				+ "'1', "//flag
				+ "?, "//操作者登录名
				+ "to_date(?,'yyyy-MM-dd HH24:mi:ss'), "//修改时间
				+ "'1', "//status
				+ "0, "//版本号
				+ "?, "//用户机构代码
				+ "?, "//业务类型
				+ "?, "//客户端ip
				+ "'', "//货币编码
				+ "'', "//实体ID
				+ "?, "//实体参数
				+ "?, "//异常
				+ "?, "//异常类
				+ "?, "//执行方法
				+ "?, "//调用类,,这里使用传进来的className
				+ "'INFO', "//日志级别
				+ "'', "//登录名,这里取不到
				+ "?, "//消息
				+ "?)";//用户名称
		try
		{
			// modtime is date and time joined by a space and must match the to_date pattern;
			// businesstype is moduleName, a dash and funcName; the description fills both
			// entityparameter and message.
			DbUtils.execute(sql, new Object[] { UUIDHexGenerator.generater(), info.getUserId(), info.getUserId(),
					info.getDate() + " " + info.getTime(), context.getUserInfo().getUnitId(),
					info.getModuleName() + "-" + info.getFuncName(), info.getClientIP(), desc, info.getErrorCode(),
					info.getClassName(), info.getMethodName(), info.getClassName(), desc, info.getUserName() }, lkName);
		} catch (DBException e)
		{
			throw new LogException(e);
		}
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
		return false;
	}

}
