/*
 * Method interceptor for action calls that re-applies no-cache response headers, requires a
 * UserInfo in the current HTTP session and copies it into the thread's ToftContext before letting
 * the invocation proceed. A missing request, session or user aborts the call with the
 * TOFT_LOGIN_00006 ToftException, and ExceptionInterceptor turns that TOFT_LOGIN code into a
 * re-login result. The two helper methods build a ToftContext or a parameter map from a request in
 * the same way ActionFilter does.
 */
package com.altedex.core2.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.UserInfo;
import com.altedex.core2.mvc.proxy.MethodFilterInterceptor;
import com.altedex.core2.mvc.proxy.ProxyInvocation;
import com.altedex.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>Interceptor used for action for invoking action's method</p>
 */
public class ActionInterceptor extends MethodFilterInterceptor {
	
	/**
	 * deal with the invoking of methods
	 * @param invocation
	 * @return
	 * @throws Throwable 
	 */
	public Object doIntercept(ProxyInvocation invocation) throws Throwable {
	    
	     HttpServletResponse response = ToftServletContext.getContext().getResponse();
		 
		 response.setHeader("Cache-Control", "no-cache");// HTTP 1.1 
		
		 // setHeader replaces the no-cache value from the line above, leaving must-revalidate as
		 // the only Cache-Control value.
		 response.setHeader("Cache-Control", "must-revalidate");

		 response.setHeader("pragma", "no-cache");// HTTP 1.0  

		 
		 response.setHeader("Expires", "0");// Does not expire 
		 
		 response.setDateHeader("Expires", 0);

		
	     HttpSession session = 
	        ToftServletContext.getContext().getRequest()==null?null:ToftServletContext.getContext().getRequest().getSession();
	    
	     UserInfo userData = null;
	     if (session == null) 
	        throw ToftException.ThrowToftException("TOFT_LOGIN_00006"); //此处登陆异常
	     else 
	       userData = (UserInfo)session.getAttribute("Toft_SessionKey_UserData");
	     
	     if (userData == null) 
	     	throw ToftException.ThrowToftException("TOFT_LOGIN_00006"); //此处登陆异常 
	     	
	     // This needs a ToftContext already registered for the thread, as ActionFilter does. The
	     // user is refreshed on every call so the context follows the session's current user.
	     ToftContext.getToftContext().setUserInfo(userData); //每次都设置一下

         // The cast requires the target action method to return a String or null.
         return (String)invocation.invoke();
	}
	
	
	/**
	 * 生成上下文对象
	 * @param request
	 * @return
	 * @throws ToftException
	 */
	@SuppressWarnings("unchecked")
	public ToftContext generantContext(HttpServletRequest request) throws ToftException 
	{
	   ToftContext context = new ToftContext();
	   context.setUserInfo((UserInfo)request.getSession().getAttribute("Toft_SessionKey_UserData"));
	   ArrayList list = ConvertUtils.convertSingleToArray(request.getParameterMap());
	  
	   // Unlike ActionFilter, params and the full parameter list are set only when conversion
	   // yields at least one map; otherwise both stay unset.
	   if (list.size() > 0) {
	   	   context.setParams((Map)list.get(0));
	   	   context.setParamList(list);
	   } 
	   
	   return context;
	}
	
	
	/**
	 * 生成参数的 Map
	 * @param request
	 * @return
	 * @throws ToftException
	 */
	@SuppressWarnings("unchecked")
	public Map convertToMap(HttpServletRequest request) throws ToftException
	{
		ArrayList list = ConvertUtils.convertSingleToArray(request.getParameterMap());
		if (list.size() > 0)
		{
			return (HashMap)list.get(0);
		}
		else
		{
			return null;
		}
	}


}
