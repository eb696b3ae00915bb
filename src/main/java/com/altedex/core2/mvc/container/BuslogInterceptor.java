/*
 * Records a business-log entry around calls that ActionLogConfig defines for the target class and
 * method. Calls without a definition simply proceed. For defined calls, it builds a LogInfo from
 * the current user, the module and function names, a description with placeholders filled from the
 * request parameters, the parameters as JSON, the current date and time, and the client address.
 * The entry goes to LogManager in a finally block, so failed calls are logged too, marked
 * unsuccessful. getOrder returns 1, against 0 for the other two interceptors.
 */
package com.altedex.core2.mvc.container;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.action.buslog.ActionLogConfig;
import com.altedex.core2.action.buslog.ActionLogDefine;
import com.altedex.core2.action.buslog.LogInfo;
import com.altedex.core2.action.buslog.LogManager;
import com.altedex.core2.action.buslog.function.FunctionManager;
import com.altedex.core3.Ordered;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.JSONUtils;
import com.altedex.utils.json.JSONException;

import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 业务日志拦截器<br>
 * 该拦截器主要负责拦截加入业务日志的事件，对产生日志的每一个事件进行组装<br> 
 */
public class BuslogInterceptor implements MethodInterceptor,Ordered{
	public int getOrder() {
		return 1;
	}
	
	public Object invoke(MethodInvocation invocation) throws Throwable {
		ToftContext toftContext = ToftContext.getToftContext();
		ToftServletContext ctx = ToftServletContext.getContext();
		String className = invocation.getThis().getClass().getName();
		String methodName = invocation.getMethod().getName();
		String clientIp = ctx.getRequest().getRemoteHost() + "(" + ctx.getRequest().getRemoteAddr() + ")";
		// 当前执行方法内放入的参数集合
		Map<String, Object> map = toftContext.getAllParams();
		// LogManager.init runs on every call, before the static config is read, including calls
		// that end up unlogged.
		LogManager.init();
		ActionLogConfig config = ActionLogConfig.config;
		ActionLogDefine actionLogDefine = config.getActionDefine(className, methodName);
		if (actionLogDefine == null) {
			// 未配置在config即不拦截
			return invocation.proceed();
		}
		LogInfo info = new LogInfo();
		info.setClassName(className);
		info.setMethodName(methodName);
		info.setUserId(toftContext.getUserInfo().getUserId());
		info.setUserName(toftContext.getUserInfo().getUserName());
		info.setModuleName(actionLogDefine.getModuleName());
		info.setFuncName(actionLogDefine.getFuncName());
		info.setDescription(parse(actionLogDefine.getDescription(), map));
		try {
			info.setParamList(JSONUtils.toJSON(map));
		} catch (JSONException e) {
			// 转换JSON失败时退回使用toString
			e.printStackTrace();
			info.setParamList(map.toString());
		}
		info.setDate(DateTimeUtils.getCurrentDate());
		info.setTime(DateTimeUtils.getCurrentTime());
		info.setClientIP(clientIp);
		// Success is set true in advance and flipped only in the catch below, so the log records
		// false only when proceed throws.
		info.setSuccess(true);
		try {
			return invocation.proceed();
		} catch (Throwable t) {
			info.setSuccess(false);
			throw t;
		} finally {
			// This runs after both return and throw, so the entry is added once per logged call
			// and a rethrown failure still propagates afterwards.
			LogManager.addLog(toftContext.getAccountType(), info);
		}
	}
	/**
	 * 解析日志信息<br>
	 * 
	 * @param description
	 *            {d}:绑定表单字段现值,{@functionName:功能方法名}:值为功能方法的返回值
	 * @return 解析结果
	 */
	@SuppressWarnings("unchecked")
	private String parse(String description, Map map) {
		// Replaces each {name} with the map value and each {@name} with the named function's
		// convert result. With map id=7, "saved {id} ok" gives begin 6 and end 9, param "id", and
		// the result "saved 7 ok". Missing keys, null results and failing functions all become the
		// text "null". An unclosed brace stops the scan and leaves the rest unchanged.
		int begin = description.indexOf("{");
		String desc = description;
		String result = null;
		while (begin >= 0) {
			int end = desc.indexOf("}", begin);
			result = null;
			if (end > 0) {
				String param = desc.substring(begin + 1, end);
				if (param.startsWith("@")) {
					try {
						result = FunctionManager.getFunction((param.substring(1))).convert();
						if (result == null) {
							result = "null";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = "null";
					}
				} else {
					Object s = map.get(param);
					if (s == null) {
						result = "null";
					} else {
						result = String.valueOf(s);
					}
				}
				desc = desc.substring(0, begin) + result + desc.substring(end + 1);
			} else {
				// 没有闭合的"}"，后面不再有可替换的内容
				break;
			}
			// The search resumes after the inserted text, so braces that appear inside a
			// substituted value are never expanded again.
			begin = desc.indexOf("{", begin + result.length());
		}
		return desc;
	}
}
