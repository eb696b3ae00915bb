/*
 * Servlet filter that prepares each request for the action layer. It marks the response as
 * non-cacheable and makes sure the session holds a UserInfo, creating one with account type "1"
 * when absent. It then builds a ToftContext from that user and the request parameters, stamps it
 * with the current time and registers it through ToftContext.setToftContext. Because registration
 * happens before chain.doFilter, code further down the chain that calls ToftContext.getToftContext
 * sees the instance built here.
 */
package com.altedex.core2.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.utils.ConvertUtils;
import com.altedex.utils.DateTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>Filter used to initialize ToftContext</p>
 */
public class ActionFilter extends HttpServlet implements Filter {
	
	
	public void init(FilterConfig config) throws ServletException {
	   
	}
	
	/**
	 * only work on action 
	 * @param request
	 * @param response
	 * @param chain
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

	         
	   
		 HttpServletRequest  httpRequest = (HttpServletRequest)request;
		 HttpServletResponse httpResponse = (HttpServletResponse)response;
		 httpResponse.setHeader("Cache-Control", "no-cache");// HTTP 1.1 
		 // addHeader keeps the earlier no-cache value, so the response carries both Cache-Control
		 // directives.
		 httpResponse.addHeader("Cache-Control", "must-revalidate");
         httpResponse.setHeader("pragma", "no-cache");// HTTP 1.0  
         httpResponse.setHeader("Expires", "0");// Does not expire 
         // setDateHeader replaces the "0" string set just above with the HTTP date for epoch time
         // 0.
         httpResponse.setDateHeader("Expires", 0);
		   
		 //如果null ，就设置一个只能进行匿名处理的用户信息
		 HttpSession session = httpRequest.getSession();
		 
		 // ActionInterceptor reads this session key and FakeUserInfoIntercepter writes it, so all
		 // three agree on where the user is kept.
		 UserInfo userInfo = (UserInfo)session.getAttribute("Toft_SessionKey_UserData");
		 
		 if (userInfo == null){
		    userInfo = new UserInfo();
		    userInfo.setAccountType("1");
		    session.setAttribute("Toft_SessionKey_UserData", userInfo);
		 }
		 
	     
		 //初始化 toftContext 中的内容
	      
		 ToftContext context = null;
		 try {
	     	context = generantContext(httpRequest);
		 } catch (ToftException te) {
			 // A conversion failure surfaces as a ServletException carrying the converted message,
			 // and the chain is not continued.
			 throw new ServletException(te.convertMessage());
		 }
		 
		 //设置本地时间信息
		 context.setLocal(DateTimeUtils.getCurrentFullTime());
		 //Filter 是同一个线程, 这里面设置, 以后访问 ToftContext 中, 都是同一个 ToftContext 实例.
		 ToftContext.setToftContext(context);
		 chain.doFilter(request, response);
		 
		
	}
	
	/**
	 * 生成上下文对象
	 * @param request
	 * @return
	 * @throws ToftException
	 */
	private ToftContext generantContext(HttpServletRequest request) throws ToftException 
	{
	   ToftContext context = new ToftContext();
	   // This reads the session again, which yields the same object that doFilter stored just
	   // before.
	   context.setUserInfo((UserInfo)request.getSession().getAttribute("Toft_SessionKey_UserData"));
	   
	   // Params end up null when the converter yields an empty list.
	   context.setParams(convertToMap(request));
	   
	   return context;
	}
	
	
	/**
	 * 生成参数的 Map
	 * @param request
	 * @return
	 * @throws ToftException
	 */
	@SuppressWarnings("unchecked")
	private Map convertToMap(HttpServletRequest request) throws ToftException
	{
		ArrayList list = ConvertUtils.convertSingleToArray(request.getParameterMap());
		if (list.size() > 0)
		{
			// Only the first map of the converted list is used.
			return (HashMap)list.get(0);
		}
		else
		{
			return null;
		}
	}

}
