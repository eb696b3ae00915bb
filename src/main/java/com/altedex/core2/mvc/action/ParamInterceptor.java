/*
 * Before the intercepted call, doubles every single quote in each value of the context's parameter
 * map, writing the result back into the same map, then continues the chain.
 */
package com.altedex.core2.mvc.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.mvc.proxy.MethodFilterInterceptor;
import com.altedex.core2.mvc.proxy.ProxyInvocation;

import java.util.Map;
import java.util.Set;

public class ParamInterceptor extends MethodFilterInterceptor{

	public Object doIntercept(ProxyInvocation invocation) throws Throwable {
		if(ToftContext.getToftContext()!=null){
			Map<String,String> allParams = ToftContext.getToftContext().getAllParams();
			if(allParams!=null){
				Set<String> paramKeys = allParams.keySet();
				for(String str:paramKeys){
					String p = allParams.get(str);
					// Example: O'Brien becomes O''Brien. A null value is kept as null.
					allParams.put(str, p==null?null:p.replaceAll("'", "''"));
				}
			}
		}
		return invocation.invoke();
	}

}
