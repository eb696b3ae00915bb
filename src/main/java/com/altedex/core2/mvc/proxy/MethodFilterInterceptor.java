package com.altedex.core2.mvc.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * 过滤MethodAop<br>
 * 简化方法参数，提供给doIntercept方法
 */
public abstract class MethodFilterInterceptor implements MethodAop{
	//所有除去方法后才执行的方法规则，以*代替任意
	private List exclude;
	//所有执行方法才执行的方法规则，以*代替任意
	private List include;
	//当前obj object
	private Object obj;
	//原始args参数值(未被转换前的)
	private Object[] args;
	//当前call方法
	private Method method;
	/**
	 * 排除执行方法列表
	 * @param excludes
	 */
	public void setExclude(List excludes){
		this.exclude = excludes;
	}
	
	/**
	 * 包含执行方法列表
	 * @param includes
	 */
	public void setInclude(List includes){
		this.include = includes;
	}
	
	public List getExclude (){
		return exclude;
	}
	
	public List getInclude (){
		return include;
	}
	
	/**
	 * 过滤器代理的方法
	 * @param inv 相关代理的信息及参数
	 * @return 返回信息
	 */
	public abstract Object doIntercept(ProxyInvocation inv) throws Throwable;
	
	/**
	 * The invocation carries both the original call, from the fields set by AopProxy, and this
	 * layer's method, target and arguments, which lead to the next layer.
	 */
	public Object invoke(Method method, Object object, Object[] args,Map context)
			throws Throwable {
		ProxyInvocation inv = new ProxyInvocation();
		inv.setObj(obj);
		inv.setArgs(this.args);
		inv.setMethod(this.method);
		inv.setContext(context);
		inv.setCurrObj(object);
		inv.setCurrArgs(args);
		inv.setCurrMethod(method);
		try{
			return doIntercept(inv);
		}catch(InvocationTargetException e){
			throw e.getTargetException();
		}catch(Throwable e){
			throw e;
		}
		
	}

	/**
	 * @return the obj
	 */
	public Object getObj() {
		return obj;
	}

	/**
	 * @param obj the obj to set
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * @return the args
	 */
	public Object[] getArgs() {
		return args;
	}

	/**
	 * @param args the args to set
	 */
	public void setArgs(Object[] args) {
		this.args = args;
	}

	/**
	 * @return the method
	 */
	public Method getMethod() {
		return method;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethod(Method method) {
		this.method = method;
	}
}
