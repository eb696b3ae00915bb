/*
 * Serves MVC requests: it maps a request path to its ToftAction configuration, builds the action
 * object, runs its method and forwards to the view named by the returned result. getAction
 * resolves the path through the configuration from ToftMvcConfig and caches hits when debug mode
 * is off. CreateAction prefers a component from the web container and otherwise instantiates the
 * class, wrapped in a cglib proxy when interceptors are given.
 */
package com.altedex.core2.mvc;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.mvc.bean.Toft;
import com.altedex.core2.mvc.bean.ToftAction;
import com.altedex.core2.mvc.bean.ToftInterceptor;
import com.altedex.core2.mvc.bean.ToftPackage;
import com.altedex.core2.mvc.bean.ToftResult;
import com.altedex.core2.mvc.proxy.AopProxy;
import com.altedex.core2.mvc.proxy.MethodAop;
import com.altedex.core2.mvc.proxy.MethodFilterInterceptor;
import com.altedex.core2.mvc.result.Result;
import com.altedex.core3.web.context.WebSdcContext;
import com.altedex.core3.web.context.support.WebSdcContextUtils;
import com.altedex.utils.ExceptionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.proxy.Enhancer;

/**
 * ToftMvc工厂
 *
 */
public class ToftMvcFactory {

	/**
	 * ToftAction beans keyed by full action path; written only when debug mode is off.
	 */
	private static Map actions = Collections.synchronizedMap(new HashMap());

	private static ToftConfig config = null;

	/**
	 * 获取配置文件
	 * 
	 * @return
	 */
	public static ToftConfig getConfig() {
		if (config == null || config.isDebug()) {
			config = ToftConfig.getConfig();
		}
		return config;
	}

	/**
	 * 获取Action对象
	 * 
	 * @param actionName
	 * @return
	 */
	public static Object getAction(String actionName) throws ToftException {
		// The cache is consulted only outside debug mode.
		if (!getConfig().isDebug() && actions.containsKey(actionName)) {
			Object o = actions.get(actionName);
			if (o != null) {
				return o;
			}
		}
		// The loop leaves index at the last slash after position 0: for /admin/user/save it stops
		// at 11, giving space /admin/user and action save; for /save index stays 0, giving an
		// empty space and action save.
		int index = 0;
		while (actionName.indexOf("/", index + 1) >= 0) {
			index = actionName.indexOf("/", index + 1);
		}
		String space = actionName.substring(0, index);
		String action = actionName.substring(index + 1);

		Toft toft = ToftMvcConfig.getToftConfig();
		if (toft.getSpacePackageMap().containsKey(space)) {
			String packageName = (String) toft.getSpacePackageMap().get(
					space);
			if (toft.getNamePackageMap().containsKey(
					packageName)) {
				// The namespace resolves to a package name, then the action is looked up inside
				// that package; a miss at either step returns null.
				ToftAction actionobj = (ToftAction) ((ToftPackage) toft
						.getNamePackageMap().get(packageName))
						.getActions().get(action);
				if (actionobj != null) {
					if (!getConfig().isDebug()) {
						actions.put(actionName, actionobj);
					}
					return actionobj;
				}
			}
		}
		return null;

	}

	private static WebSdcContext container = null;

	private static synchronized void initContainer() {
		container = WebSdcContextUtils
				.getWebSdcContext(ToftServletContext.getContext().getRequest()
						.getSession().getServletContext());
	}

	/**
	 * 反射Action，如果使用Spring等框架，应该注入service
	 * 
	 * @param className
	 * @param interceptorStack
	 * @return
	 * @throws ToftException
	 */
	public static Object CreateAction(String className, List interceptorStack)
			throws ToftException {
		String str = "";

		// The container is read from the current request's session on every call, and a component
		// registered under the class name wins over reflection and interceptors.
		initContainer();
		if (container != null && container.containsComponent(className)) {
			return container.getComponent(className);
		} else {

			try {
				Class actionClass = Class.forName(className);
				if (interceptorStack.size() > 0) {
					AopProxy cgprx = new AopProxy();
					// Interceptors are walked from last to first, so addProxy receives them in
					// reverse stack order; objects that are not MethodAop are created but not
					// added.
					for (int i = interceptorStack.size() - 1; i >= 0; i--) {
						ToftInterceptor ti = (ToftInterceptor) interceptorStack
								.get(i);
						Object o = Class.forName(ti.getClazz()).newInstance();
						// Filters are read only for a MethodFilterInterceptor with params; each is
						// a comma list, so exclude=save,delete gives two entries.
						if (ti.getParam().size() > 0
								&& o instanceof MethodFilterInterceptor) {
							MethodFilterInterceptor mi = (MethodFilterInterceptor) o;
							String exclude = (String) ti.getParam().get(
									"exclude");
							if (exclude != null) {
								String[] excludes = exclude.split(",");
								List excludeL = new ArrayList();
								excludeL.addAll(Arrays.asList(excludes));
								mi.setExclude(excludeL);
							}
							String include = (String) ti.getParam().get(
									"include");
							if (include != null) {
								String[] includes = include.split(",");
								List includeL = new ArrayList();
								includeL.addAll(Arrays.asList(includes));
								mi.setInclude(includeL);
							}

						}
						if (o instanceof MethodAop) {
							MethodAop inter = (MethodAop) o;
							cgprx.addProxy(inter);

						}

					}
					Enhancer e = new Enhancer();
					e.setSuperclass(actionClass);
					e.setCallback(cgprx);

					return e.create();
				} else {
					return actionClass.newInstance();
				}

			} catch (ClassNotFoundException e) {
				str = e.getMessage() + ":ClassNotFoundException";
			} catch (java.lang.InstantiationException e) {
				str = e.getMessage() + ":InstantiationException";
			} catch (IllegalAccessException e) {
				str = e.getMessage() + ":IllegalAccessException";
			}
		}
		throw ToftException.ThrowFactoryException("TOFT_MVC_00002",
				new Object[] { str });
	}

	/**
	 * 调用Action对应的方法，并转向结果视图
	 * 
	 * @param action
	 */
	public static void serviceAction(ToftAction action) throws ToftException {
		String str = "";
		try {
			Object obj = action.getO();
			// Calls the public no-argument method named by the action's method attribute, or
			// execute when none is set.
			Method m = obj.getClass()
					.getMethod(
							(action.getMethod() == null ? "execute" : action
									.getMethod()));
			String result = (String) m.invoke(obj);
			if (result == null)
				return;
			if (result != null && action.getResult().containsKey(result)) {
				ToftResult tr = (ToftResult) action.getResult().get(result);
				Result r = (Result) Class.forName(tr.getClazz()).newInstance();
				r.forward(tr.getResult());
				return;

			} else {
				throw ToftException.ThrowFactoryException("TOFT_MVC_00003",
						new Object[] { result });
			}
		} catch (Exception e) {
			// A ToftException, such as the unknown-result one above, is rethrown when
			// ExceptionUtils yields it; other failures are printed and reported as TOFT_MVC_00005.
			Exception ex = ExceptionUtils.getException(e);
			if (ex instanceof ToftException) {
				throw (ToftException) ex;
			}
			str = ex.getMessage();
			ex.printStackTrace();
		}
		throw ToftException.ThrowFactoryException("TOFT_MVC_00005",
				new Object[] { action.getClazz(), str });
	}

	/**
	 * 判断是否为Toft Action
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isAction(String url) {
		Toft toft = ToftMvcConfig.getToftConfig();
		if (toft.getParam().containsKey("toft_mvc_extension")) {
			// Suffixes are matched as written, so .do,.action accepts /user/save.action; without
			// the toft_mvc_extension param only .do matches.
			String[] paths = ((String) toft.getParam().get(
					"toft_mvc_extension")).split(",");
			for (int i = 0; i < paths.length; i++) {
				if (url.endsWith(paths[i])) {
					return true;
				}
			}
			return false;
		} else {
			if (url.endsWith(".do")) {
				return true;
			}
			return false;
		}
	}

	public static void main(String[] args) throws ToftException {
	}

}
