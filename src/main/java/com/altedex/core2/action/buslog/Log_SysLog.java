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
		String funcName = null;
		if (info.getFuncName() != null && info.getFuncName().length() > 15)
			funcName = info.getFuncName().substring(0, 15);
		else
			funcName = info.getFuncName();
		
		info.setDescription(info.getDescription().replaceAll("\n", "\\n"));
		info.setDescription(info.getDescription().replaceAll("'", "‘"));
		info.setDescription(info.getDescription().replaceAll("\"", "“"));
		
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
				+ ") values ( '" 
				+ UUIDHexGenerator.generater() + "', '"//id
				+ info.getUserId() + "', '"//commiterid
				+ "1" + "','"//flag
				+ info.getUserId() + "',"//操作者登录名
				+ "to_date('" + info.getDate() + " " + info.getTime() + "','yyyy-MM-dd HH24:mi:ss'), '"//修改时间
				+ "1" + "',"//status
				+ 0 + ",'"//版本号
				+ context.getUserInfo().getUnitId() + "','"//用户机构代码
				+ info.getModuleName() + "-" + info.getFuncName() + "', '"//业务类型
				+ info.getClientIP() + "', '"//客户端ip
				+ "','"//货币编码
				+ "','"//实体ID
				+ info.getDescription() + "','"//实体参数
				+ info.getErrorCode() + "', '"//异常
				+ info.getClassName() + "', '"//异常类
				+ info.getMethodName() + "', '"//执行方法
				+ info.getClassName() + "', '"//调用类,,这里使用传进来的className
				+ "INFO" + "','"//日志级别
				+ "','"//登录名,这里取不到
				+ info.getDescription() + "', '"//消息
				+ info.getUserName() + "')";//用户名称
		try
		{
			DbUtils.execute(sql, lkName);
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
