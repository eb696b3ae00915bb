/*
 * Mutable holder for one proxied call. It keeps the original target, method and arguments apart
 * from the current ones, so a chain can move the current call along while the original stays
 * readable. invoke() uses only the current object, method and arguments, so setCurrObj,
 * setCurrMethod and setCurrArgs must all be set before it runs.
 */
package com.altedex.core2.mvc.proxy;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 代理调用信息：原对象、原参数、原方法及当前链上的下一个调用
 */
public class ProxyInvocation {
	//原对象
	private Object obj;
	//原参数
	private Object[] args;
	//原方法
	private Method method;
	//当前执行环境变量
	private Map context;
	//当前call对象
	private Object currObj;
	//当前call参数
	private Object[] currArgs;
	//当前call方法
	private Method currMethod;

	/**
	 * 调用AopProxy链上的下一个调用
	 */
	public Object invoke() throws Throwable {
		// Reflection wraps any exception thrown by the called method in InvocationTargetException,
		// and it is passed on as is.
		return currMethod.invoke(currObj, currArgs);
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Object[] getArgs() {
		return args;
	}

	public void setArgs(Object[] args) {
		this.args = args;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public Map getContext() {
		return context;
	}

	public void setContext(Map context) {
		this.context = context;
	}

	public Object getCurrObj() {
		return currObj;
	}

	public void setCurrObj(Object currObj) {
		this.currObj = currObj;
	}

	public Object[] getCurrArgs() {
		return currArgs;
	}

	public void setCurrArgs(Object[] currArgs) {
		this.currArgs = currArgs;
	}

	public Method getCurrMethod() {
		return currMethod;
	}

	public void setCurrMethod(Method currMethod) {
		this.currMethod = currMethod;
	}
}
