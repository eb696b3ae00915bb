/*
 * Interceptor that guarantees a UserInfo in the session, creating one with account type "1" when
 * absent. It stores a language code under local_key and copies the user into the thread's
 * ToftContext before invoking the target. The language is en_US when the current millisecond count
 * is odd and zh_CN when it is even.
 */
package com.altedex.core2.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.UserInfo;
import com.altedex.core2.mvc.proxy.MethodFilterInterceptor;
import com.altedex.core2.mvc.proxy.ProxyInvocation;

import javax.servlet.http.HttpSession;

/**
 * 这个例子只能个参考, 因为是参考, 所以在代码上没有提取公共方法。
 *
 */
public class FakeUserInfoIntercepter extends MethodFilterInterceptor {
    
	/**
	 * deal with the invoking of methods
	 * @param invocation
	 * @return
	 * @throws Throwable 
	 */
	public Object doIntercept(ProxyInvocation invocation) throws Throwable {

	     HttpSession session = 
	        ToftServletContext.getContext().getRequest()==null?null:ToftServletContext.getContext().getRequest().getSession();

	     UserInfo userData = (UserInfo)session.getAttribute("Toft_SessionKey_UserData");
	   	 if (userData == null) {
	   		  userData = new UserInfo();
	   		  userData.setAccountType("1");
	   		  session.setAttribute("Toft_SessionKey_UserData", userData);
	   	 }
	     
	     // 按当前时间的奇偶随机选择英文或中文
	     String nlsLanguage = System.currentTimeMillis() % 2L == 1L ? "en_US" : "zh_CN";
	     session.setAttribute("local_key", nlsLanguage);
	     
	     ToftContext.getToftContext().setUserInfo(userData); //每次都设置一下

         // Unlike ActionInterceptor, the result is returned without a String cast.
         return invocation.invoke();
	}
	
	
}
