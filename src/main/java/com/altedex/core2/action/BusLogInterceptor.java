/*
 * Logging interceptor that wraps a service call and looks up a log definition for the target class
 * and method; when none exists it just invokes the method. With a definition it fills a LogInfo
 * with the user, module, function, a description expanded from the definition's template, the JSON
 * request parameters, date, time and client address. The entry goes to LogManager in a finally
 * block, so it is added whether the call succeeds or throws.
 */
package com.altedex.core2.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.action.buslog.ActionLogConfig;
import com.altedex.core2.action.buslog.ActionLogDefine;
import com.altedex.core2.action.buslog.LogInfo;
import com.altedex.core2.action.buslog.LogManager;
import com.altedex.core2.action.buslog.function.FunctionManager;
import com.altedex.core2.mvc.proxy.MethodAop;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.JSONUtils;
import com.altedex.utils.json.JSONException;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * <p>Interceptor used for log action</p>
 */
public class BusLogInterceptor implements MethodAop{

	@SuppressWarnings("unchecked")
	public Object invoke(Method method, Object obj, Object[] args, Map pro)
			throws Throwable {
		ToftContext toftContext = ToftContext.getToftContext();
		ToftServletContext servletContext = ToftServletContext.getContext();
		//初始化客户端IP
		String clientIP = "";
		clientIP = servletContext.getRequest().getRemoteHost()+"("+servletContext.getRequest().getRemoteAddr()+")";
		//初始化日志参数
		Map params = toftContext.getAllParams();
		//service类及方法名
		String serviceClass = pro.get("obj")==null ? "" : pro.get("obj").getClass().getName().replaceAll("\\$.*", "");
		// The class name above is cut at its first $, so com.x.Foo$$abc is looked up as com.x.Foo.
		// Missing obj or method entries become empty strings.
		String serviceMethod = pro.get("method")==null ? "" : ((Method)pro.get("method")).getName();
		//初始化配置文件
		LogManager.init();
		//获取日志定义
		ActionLogDefine define = ActionLogConfig.config.getActionDefine(serviceClass, serviceMethod);
		//如果日志定义为空 则直接调用
		if(define==null){
			return (String)method.invoke(obj, args);
		}else{
			LogInfo logInfo = new LogInfo();
			logInfo.setClassName(serviceClass);
			logInfo.setMethodName(serviceMethod);
			logInfo.setUserId(toftContext.getUserInfo().getUserId());
			logInfo.setUserName(toftContext.getUserInfo().getUserName());
			logInfo.setModuleName(define.getModuleName());
			logInfo.setFuncName(define.getFuncName());	
			logInfo.setDescription(parse(define.getDescription(), params));
			try {
				// If JSON encoding fails, the map's toString text is stored instead.
				logInfo.setParamList(JSONUtils.toJSON(params));
			} catch (JSONException e) {
				e.printStackTrace();
				logInfo.setParamList(params.toString());
			}
			logInfo.setDate(DateTimeUtils.getCurrentDate());
			logInfo.setTime(DateTimeUtils.getCurrentTime());
			logInfo.setClientIP(clientIP);
			logInfo.setSuccess(true);
			try{
				return (String)method.invoke(obj, args);
			}catch(Throwable t){
				// Failures are marked before rethrowing so that the finally block records them as
				// unsuccessful.
				logInfo.setSuccess(false);
				throw t;
			}finally{
				LogManager.addLog(toftContext.getAccountType(), logInfo);
			}
			
		}
	}

	public List getExclude() {
		return null;
	}

	public List getInclude() {
		return null;
	}
	
	private String parse(String summary, Map params){
		// Replaces each {key} with the matching parameter value, or with a named function's result
		// when the key starts with @; missing values become the text null. For "Hi {name}!" with
		// name=Li: i=3, j=8, the result is "Hi Li!", and the next search starts at 3+2=5, past the
		// inserted text, so braces inside values are never expanded.
		int i=summary.indexOf("{");
		while(i>=0){
			int j=summary.indexOf("}", i);
			String tmp = null;
			if(j>0){
				String key = summary.substring(i+1, j);
				//如果key是系统函数,则根据函数处理
				if(key.startsWith("@")){
					try {
						tmp = FunctionManager.getFunction(key.substring(1)).convert();
						tmp = tmp==null?"null":tmp;
					} catch (Exception e) {
						e.printStackTrace();
						tmp = "null";
					}
				}else{
					Object value = params.get(key);
					tmp = value==null?"null":String.valueOf(value);
				}
				summary = summary.substring(0,i) + tmp + summary.substring(j+1);
			}else{
				// 没有闭合的"}"，后面不再有可替换的内容
				break;
			}
			i=summary.indexOf("{", i+tmp.length());			
		}
		return summary;
	}
}
