/*
 * A cglib interceptor that builds a chain of MethodAop calls around the real method. The innermost
 * link is MethodProxy.invokeSuper(obj, args). Each proxy whose include and exclude rules match the
 * method name wraps the link before it. The last matching proxy in the list is the outermost and
 * runs first. All links share one context map holding "obj", "method" and "args".
 */
package com.altedex.core2.mvc.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class AopProxy implements MethodInterceptor {
	private static String objKey = "METHOD_OBJ";
	private static String orgKey = "METHOD_ORG";
	//缺省的方法不做拦截方法
	private static String[] defaultExcludes = {"get*","set*","hashCode","toString","call*","finalize","is*"};
	private List list;

	public AopProxy(List proxies) {
		this.list = proxies;
	}

	public AopProxy() {
		list = new ArrayList();
	}

	public void addProxy(MethodAop proxy) {
		list.add(proxy);
	}

	public Object intercept(Object obj, Method method, Object[] args,
			MethodProxy proxy) throws Throwable {
		// put obj object
		Map map = new HashMap();
		map.put("obj", obj);
		map.put("method", method);
		map.put("args", args);
		
		Object object = null;
		Object methodObj = null;
		Method methodNew = null;
		Object[] argsNew = null;
		
		Class[] parameterTypes = new Class[]{
				Method.class,
				Object.class,
				Object[].class,
				Map.class
			};
		methodNew = MethodProxy.class.getMethod("invokeSuper",
				new Class[] { Object.class, Object[].class });
		methodObj = proxy;
		// This starting link calls the superclass method, bypassing interception.
		argsNew = new Object[] { obj, args };
		object = methodObj;
		for (int i = 0; i < list.size(); i++) {
			MethodAop myProxy = (MethodAop) list.get(i);
			if( !isFilter(method.getName(),myProxy.getInclude(),myProxy.getExclude()) ){
				continue;
			}
			methodObj = object;
			object = myProxy;
			//当前call对象
			argsNew = new Object[]{methodNew,methodObj,argsNew,map};
			methodNew = MethodAop.class.getMethod("invoke", parameterTypes);
			// Filter proxies also get the original object, method and args stored on the instance,
			// so this state is shared by every call that passes through that instance.
			if( myProxy instanceof MethodFilterInterceptor ){
				MethodFilterInterceptor filter = (MethodFilterInterceptor)myProxy;
				filter.setArgs(args);
				filter.setObj(obj);
				filter.setMethod(method);
			}
		}
		//当前call对象
		try{
			// The reflective wrapper is removed so that callers see the exception actually thrown
			// by the chain.
			return methodNew.invoke(object,argsNew);
		}catch(InvocationTargetException e){
			throw e.getTargetException();
		}
	}
	
	
	/**
	 * 按通配符的正则表达式判定是否需要过滤
	 * @param method
	 * @param inc
	 * @param exc
	 * @return
	 */
	private boolean isFilter(String method,List inc,List exc){
		// An include match returns true first, then an exclude match returns false, then the
		// defaults; if none match, the result is true. With no lists, "getUser" matches "get*" and
		// is skipped, but an include of "get*" brings it back.
		if( exc == null ){
			exc = new ArrayList();
		}
		if( inc == null ){
			inc = new ArrayList();
		}
		//只予执行include执行的方法
		for(int i = 0 ; i < inc.size() ;i++){
			String incPat = (String)inc.get(i);
			// Only * is translated, so other regex characters in a rule keep their regex meaning,
			// e.g. "." matches any character.
			incPat = incPat.replaceAll("\\*",".*");
			incPat = "^" + incPat + "$";
			Pattern pat = Pattern.compile(incPat);
			Matcher m = pat.matcher(method);
			if( m.matches() ){
				return true;
			}
		}
		for(int i = 0 ; i < exc.size() ;i++){
			String excPat = (String)exc.get(i);
			excPat = excPat.replaceAll("\\*",".*");
			excPat = "^" + excPat + "$";
			Pattern pat = Pattern.compile(excPat);
			Matcher m = pat.matcher(method);
			if( m.matches() ){
				return false;
			}
		}
		//缺省不做拦截的方法
		for(int i = 0 ; i < defaultExcludes.length ;i++){
			String excPat = defaultExcludes[i];
			excPat = excPat.replaceAll("\\*",".*");
			excPat = "^" + excPat + "$";
			Pattern pat = Pattern.compile(excPat);
			Matcher m = pat.matcher(method);
			if( m.matches() ){
				return false;
			}
		}
		return true;
	}
}
