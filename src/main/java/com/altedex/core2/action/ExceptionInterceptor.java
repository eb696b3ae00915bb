/*
 * Interceptor that runs the action method and converts any throwable it raises into a result name
 * plus request attributes instead of propagating it. Requests whose URI contains ".ajax" get an
 * error map under HasErrorResult, and others get an error attribute. A real message containing
 * TOFT_LOGIN selects the reload or re-login path. Messages are logged through ToftLogger and
 * escaped by clearError before being stored.
 */
package com.altedex.core2.action;

import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.mvc.proxy.MethodAop;
import com.altedex.utils.ToftLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Interceptor used for dealing with common exception</p>
 */
public class ExceptionInterceptor implements MethodAop{

	public Object invoke(Method method, Object obj, Object[] args, Map pro)
			throws Throwable {
		
		String resultType = "do";
		
		// Any occurrence of .ajax in the URI counts, not only a suffix.
		if (ToftServletContext.getContext().getRequest().getRequestURI().indexOf(".ajax") >= 0) {
		    resultType = "ajax";
		}
		try {
			return (String)method.invoke(obj, args);
		} catch(InvocationTargetException e) {
			// Reflection wraps the action's own exception, so the cause is unwrapped before its
			// type and message are examined.
			Exception exception = getTargetException(e);
			ToftLogger.error(exception.getMessage(), exception);
			//处理Toft异常
			if (exception instanceof ToftException) {
				return getResultToftException(exception.getMessage(), ((ToftException)exception).getRealMessage(), resultType);
			} else {
				return getResultToftException(exception.getMessage(), exception.getMessage(), resultType);
			}			
		} catch(Exception e) {
			ToftLogger.error(e.getMessage(), e);
			//处理Toft异常
			if (e instanceof ToftException) {
				return getResultToftException(e.getMessage(), ((ToftException)e).getRealMessage(), resultType);
			} else {
				return getResultToftException(e.getMessage(), e.getMessage(), resultType);
			}
			
		} catch(Throwable e) {
			ToftLogger.error(e.getMessage(), e);
			//处理Toft异常
			if (e instanceof ToftException) {
				return getResultToftException(e.getMessage(), ((ToftException)e).getRealMessage(), resultType);
			} else {
				return getResultToftException(e.getMessage(), e.getMessage(), resultType);
			}
		}
	}
	
	/**
	 * 得到Target异常
	 * @param invocationTargetException
	 * @return
	 */
	private Exception getTargetException(InvocationTargetException invocationTargetException) {
		Throwable t = invocationTargetException.getTargetException();
		while(t instanceof InvocationTargetException) {
			t = ((InvocationTargetException)t).getTargetException();
		}
		
		if (t instanceof Exception) {
			return (Exception)t;
		} else {
			// Nested wrappers are unwrapped fully. A cause that is not an Exception, such as an
			// Error, is wrapped again, and its message then becomes the cause's toString text.
			return new Exception(t);
		}
	}
	
	/**
	 * 得到Result
	 * @param msg
	 * @param realmsg
	 * @param resultType
	 * @return
	 */
	private String getResultToftException(String msg, String realmsg, String resultType) {
		HttpServletRequest request = ToftServletContext.getContext().getRequest();
		
		// Nulls become empty strings so the indexOf checks below always have a string to search,
		// and clearError receives "" rather than null here.
		if (msg == null) msg = "";
		if (realmsg == null) realmsg = "";
		
		if (resultType.equals("ajax")) {
		    Map hasErrorResult = new HashMap();
		    hasErrorResult.put("hasError", new Boolean(true));
		    hasErrorResult.put("errorMsg", clearError(msg));
		    // needReload is added only for login errors, for example a real message of
		    // TOFT_LOGIN_00006.
		    if (realmsg.indexOf("TOFT_LOGIN") >= 0) 
		        hasErrorResult.put("needReload", new Boolean(true));
		    request.setAttribute("HasErrorResult", hasErrorResult);
		    return "ajax_failure1";
		} else {
			request.setAttribute("error", clearError(msg));
			
			if (realmsg.indexOf("TOFT_LOGIN") >= 0) 
				return "rlogin";
			else
				return "failure1";
		}
	}
	
	/**
	 * 得到Result
	 * @param msg
	 * @param resultType
	 * @return
	 */
	private String getResultException(String msg, String resultType) {
		// Sets the same request attributes as getResultToftException but returns ajax_error or
		// error and performs no login check.
		HttpServletRequest request = ToftServletContext.getContext().getRequest();
		if (resultType.equals("ajax")) {
		    Map hasErrorResult = new HashMap();
		    hasErrorResult.put("hasError", new Boolean(true));
		    hasErrorResult.put("errorMsg", clearError(msg));
		    request.setAttribute("HasErrorResult", hasErrorResult);
		    return "ajax_error";
		} else {
			request.setAttribute("error", clearError(msg));
			return "error";
		}
	}
	
	/**
	 * 处理错误中的特殊字符
	 * @param msg
	 * @return
	 */
	private String clearError(String msg) 
	{
		if (msg == null) return "未知错误";
		// Turns line breaks into a literal backslash-n and ASCII quotes into curly ones, so a't
		// becomes a‘t and the text can sit in a quoted string without ending it.
		msg = msg.replace("\n", "\\n");
		msg = msg.replaceAll("'", "‘");
		msg =  msg.replaceAll("\"", "“");
		return msg;
	}

	public List getExclude() {
		return null;
	}

	public List getInclude() {
		return null;
	}

}
