/*
 * Base class for actions: it supplies a ToftContext built from the current HTTP request and a way
 * to run a named service proxy inside a transaction. getContext reuses the context returned by
 * ToftContext.getToftContext(), or builds one from the request and registers it. callServiceProxy
 * finds the proxy class in the action's own package and fetches it from the Sdc container. It
 * binds a database connection to the context, calls the named no-argument method by reflection,
 * and frees the connection afterwards.
 */
package com.altedex.core2.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core3.context.SdcContext;
import com.altedex.core3.transaction.core.TransactionStatus;
import com.altedex.core3.transaction.support.TransactionCallback;
import com.altedex.core3.transaction.support.TransactionManagerUtils;
import com.altedex.core3.util.ReflectionUtils;
import com.altedex.core3.web.context.support.WebSdcContextUtils;
import com.altedex.utils.ConvertUtils;
import com.altedex.utils.ExceptionUtils;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>All action will extends this class, which provide a number of methods the action need</p>
 */
public abstract class CoreAction {
	
	
    public final static String SUCCESS = "success";
	  
	/**
	 * 每个调用的线程与 Filter 所在线程是同一个, 公共方法
	 * @return
	 * @throws ToftException
	 */
	protected ToftContext getContext() throws ToftException {
	   ToftContext context = ToftContext.getToftContext();
	   // When none is registered, a new context is built and registered, so later getContext
	   // calls, including those inside callServiceProxy, return that same object.
	   if (context == null) {
	       context = generantContext(getRequest());
	       ToftContext.setToftContext(context);
	   }
	   return context;
	}
	
	/**
	 * 生成上下文对象
	 * @param request
	 * @return
	 * @throws ToftException
	 */
	@SuppressWarnings("unchecked")
	private ToftContext generantContext(HttpServletRequest request) throws ToftException {
	   ToftContext context = new ToftContext();
	   // request.getSession() creates a session if none exists; with no stored user the cast
	   // leaves user info null.
	   context.setUserInfo((UserInfo)request.getSession().getAttribute("Toft_SessionKey_UserData"));
	   
	   // The parameter map becomes a list of maps; the first entry serves as params and the whole
	   // list as paramList.
	   ArrayList list = ConvertUtils.convertSingleToArray(request.getParameterMap());
	   //没有参数时也设置空的 params 和 paramList
	   if (list.size() > 0) {
	   	   context.setParams((Map)list.get(0));
	   	   context.setParamList(list);
	   } else {
	   	 context.setParams(new HashMap());
	   	 context.setParamList(new ArrayList());
	   }
	   
	   return context;
	}
	
	/**
	 * 得到Sdc的容器
	 * 
	 * @return
	 */
	protected SdcContext getSdcContext() {
		return WebSdcContextUtils.getWebSdcContext(this.getRequest().getSession().getServletContext());
	}
	
	/**
	 * 调用服务的代理, 只支持事务类型 1
	 * 
	 * @param proxyName
	 */
	protected void callServiceProxy(final String proxyName, final String methodName, int transactionState) throws ToftException {
		// Any other type fails before a transaction is opened.
		if (transactionState != 1) {
			throw new RuntimeException("Not Support transaction-type, please using implementation of sdc3.5");
		}
		
		// Captured outside the callback so the proxy is looked up in the concrete subclass's
		// package.
		final Class actionClass = this.getClass();
		TransactionManagerUtils.execute(new TransactionCallback<Void>(){

			@Override
			public Void doInTransaction(TransactionStatus status) {
				// 1: 得到执行的 service proxy
				CoreAction.this.getContext().ActionClass = actionClass;
				SdcContext sdcContext = CoreAction.this.getSdcContext();
				String actionPackage = actionClass.getPackage().getName();
				// For example, an action in app.web with proxyName OrderProxy yields
				// app.web.OrderProxy, so the proxy must sit in the same package as the action.
				String className = actionPackage + "." + proxyName;
				
				try {
					// The connection is chosen by the context's account type and stored on the
					// context so the proxy method can reach it.
					Connection conn = DbUtils.getConnection(CoreAction.this.getContext().getAccountType());
					CoreAction.this.getContext().setConn(conn);
					
					Class classz = Class.forName(className);
					Object serviceProxy = sdcContext.getComponent(classz);
					CoreAction.this.getContext().ServiceClass = classz;
					// The method is matched by name alone, so it is invoked with no arguments; a
					// missing method raises TOFT_11108.
					Method processor = ReflectionUtils.findMethod(classz, methodName);

					if (processor == null) {
						throw ToftException.ThrowToftException("TOFT_11108", new Object[]{className, methodName});
					}
					
					try {
						ReflectionUtils.invokeMethod(processor, serviceProxy);
					} catch(Exception e) {
						//获得真正的异常
						Exception newException = ExceptionUtils.getException(e);
						// A ToftException from the proxy passes through unchanged; any other cause
						// is wrapped as TOFT_11109 with class, method and cause.
						if (newException instanceof ToftException) {
							throw (ToftException)newException;
						}
						throw ToftException.ThrowToftException("TOFT_11109", newException, new Object[]{className, methodName,newException});
					}
				} catch (ClassNotFoundException e) {
					throw ToftException.ThrowFactoryException("TOFT_11208", new Object[]{className, e});
				} finally {
					// Runs on both success and failure, so the context's connection is freed
					// before the callback ends.
					if (CoreAction.this.getContext() != null && CoreAction.this.getContext().getConn()!= null) {
						DbUtils.freeConnection(CoreAction.this.getContext().getConn());
					}
				}
				
				return null;
			}
		});
		

	}
	
	/**
	 * 唯一固定入口调用逻辑代码
	 * @param proxyName
	 * @throws ToftException
	 */
	protected void callServiceProxy(String proxyName) throws ToftException {
		// Uses the method name processor and, through the next overload, transaction type 1.
		this.callServiceProxy(proxyName,"processor");
	}
	
	/**
	 * 调用服务的代理
	 * 
	 * @param proxyName
	 * @throws ToftException
	 */
	protected void callServiceProxy(String proxyName, String methodName) throws ToftException {
		this.callServiceProxy(proxyName, methodName, 1);
	}
	
	
	/**
	 * 取得Request
	 * 
	 * @return
	 */
	protected HttpServletRequest getRequest() {
		// Taken from ToftServletContext rather than passed in, so any action method can reach the
		// current request.
		return ToftServletContext.getContext().getRequest();
	}
	
	/**
	 * 获取Response
	 * 
	 * @return
	 */
	protected HttpServletResponse getResponse() {
		return ToftServletContext.getContext().getResponse();
	}
	


}
