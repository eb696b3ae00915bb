/*
 * Catches every throwable from the wrapped call and turns it into a result name plus request
 * attributes instead of rethrowing. A URI containing ".ajax" selects ajax mode: an error map goes
 * under "HasErrorResult" and "ajax_failure1" is returned. Otherwise the cleaned message goes under
 * "error" and "failure1" is returned, or "rlogin" when the real message contains "TOFT_LOGIN". For
 * a ToftException the real message comes from getRealMessage; for any other error it is the plain
 * message.
 */
package com.altedex.core2.mvc.container;

import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core3.Ordered;
import com.altedex.utils.ToftLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 异常拦截器
 */
public class ExceptionIntercepter implements MethodInterceptor,Ordered{

	public int getOrder() {
		return 0;
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {
		String type = "do";
		String uri = ToftServletContext.getContext().getRequest().getRequestURI();
		// The check is a substring test, so "/app/user/list.ajax" selects ajax mode, and any other
		// URI stays "do".
		if(uri.indexOf(".ajax") >= 0 ){
			type = "ajax";
		}
		try{
			return invocation.proceed();
		}catch(InvocationTargetException e){
			// Reflection wrappers are caught first so that both the log and the returned message
			// come from the innermost cause.
			Exception actualException = getTargetException(e);
			ToftLogger.error(actualException.getMessage(), actualException);
			if( actualException instanceof ToftException){
				ToftException toftException = (ToftException)actualException;
				return getResultToftException(actualException.getMessage(),toftException.getRealMessage(),type);
			}else{
				return getResultToftException(actualException.getMessage(),actualException.getMessage(),type);
			}
		}catch(Exception e){
			ToftLogger.error(e.getMessage(), e);
			if( e instanceof ToftException){
				ToftException toftException = (ToftException)e;
				return getResultToftException(e.getMessage(),toftException.getRealMessage(),type);
			}else{
				return getResultToftException(e.getMessage(),e.getMessage(),type);
			}
		}catch(Throwable e){
			// This branch catches Errors as well; every branch returns a result name, so nothing
			// escapes this interceptor.
			ToftLogger.error(e.getMessage(), e);
			if( e instanceof ToftException){
				ToftException toftException = (ToftException)e;
				return getResultToftException(e.getMessage(),toftException.getRealMessage(),type);
			}else{
				return getResultToftException(e.getMessage(),e.getMessage(),type);
			}
		}
	}
	
	/**
	 * 获取错误<br>
	 * 逐层剥出真实异常信息
	 */
	private Exception getTargetException(InvocationTargetException e){
		Throwable t = e.getTargetException();
		// Nested wrappers are peeled in a loop. A non-Exception cause such as an Error is wrapped
		// in new Exception(t), whose message is then t.toString().
		while( t instanceof InvocationTargetException){
			t = ((InvocationTargetException)t).getTargetException();
		}
		if( t instanceof Exception){
			return (Exception)t;
		}
		return new Exception(t);
	}
	
	/**
	 * 根据异常信息构造出结果名
	 * @param message 异常信息
	 * @param realMessage 真实异常信息
	 * @param type 请求类型(ajax/do)
	 * @return 结果名
	 */
	private String getResultToftException(String message,String realMessage,String type){
		HttpServletRequest request = ToftServletContext.getContext().getRequest();
		// Nulls become "" so that the indexOf checks below cannot fail.
		if(message == null){
			message = "";
		}
		if(realMessage == null){
			realMessage = "";
		}
		if(type.equals("ajax")){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("hasError",new Boolean(true));
			map.put("errorMsg",clearError(message));
			// A non-Toft exception passes its own message as the real message, so any message
			// containing "TOFT_LOGIN" also sets needReload.
			if( realMessage.indexOf("TOFT_LOGIN") >= 0 ){
				map.put("needReload",new Boolean(true));
			}
			request.setAttribute("HasErrorResult",map);
			return "ajax_failure1";
		}else{
			request.setAttribute("error",clearError(message));
			if( realMessage.indexOf("TOFT_LOGIN") >= 0 ){
				return "rlogin";
			}else{
				return "failure1";
			}
		}
	}
	/**
	 * 对异常信息中的特殊符号转义、处理<br>
	 * @param errorMsg 异常信息
	 * @return 处理后的异常信息<br>
	 *         将换行符、引号等字符进行转义<br>
	 *         如果信息为null，则默认显示未知错误
	 */
	private String clearError(String errorMsg) {
		if( errorMsg == null ){
			return "未知错误";
		}
		// Newlines become a literal backslash-n, and straight quotes become full-width curly
		// quotes: a message of He said "x" plus a newline becomes He said “x”\n, so it can sit
		// inside quoted page or script text.
		errorMsg = errorMsg.replace("\n", "\\n");
		errorMsg = errorMsg.replaceAll("'", "‘");
		errorMsg = errorMsg.replaceAll("\"", "“");
		return errorMsg;
	}
}
