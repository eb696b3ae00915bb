/*
 * Before the intercepted method runs, copies each parameter held by the current ToftContext onto
 * the target object through MethodUtil.methodSet, matched by parameter name, then continues the
 * invocation chain.
 */
package com.altedex.core2.mvc.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.mvc.proxy.MethodFilterInterceptor;
import com.altedex.core2.mvc.proxy.ProxyInvocation;
import com.altedex.utils.MethodUtil;

import java.util.Map;
import java.util.Set;

/**
 * 自动将request中的参数注入的AP代理
 *
 */
public class AutoParamProxy extends MethodFilterInterceptor{

	@Override
	public Object doIntercept(ProxyInvocation invocation) throws Throwable {
		Map<String,String> allParams = ToftContext.getToftContext().getAllParams();
		if(allParams!=null){
			Set<String> keys = allParams.keySet();
			for(String str:keys){
				try {
					// Failures are swallowed for each key, so a parameter that cannot be set does
					// not stop the others or the action call.
					MethodUtil.methodSet(invocation.getObj(), str, allParams.get(str));
				} catch (NoSuchMethodException e) {
					//得是set方法
				} catch (Exception e) {
					//大多的值是不能注入的。，sorry
				}
			}
		}
		return invocation.invoke();
	}

}
