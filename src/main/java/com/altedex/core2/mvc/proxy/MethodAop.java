package com.altedex.core2.mvc.proxy;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * MethodAop实现
 */
public interface MethodAop {
	
	/**
	 * 所有执行方法才执行的方法规则<br>
	 * 以*代替任意，例如：<br>
	 * get*，getUsers,getUs,getXXX ...<br>
	 * @return 执行方法
	 */
	public List getInclude();
	
	/**
	 * 所有除去方法后才执行的方法规则<br>
	 * 以*代替任意，例如：<br>
	 * get*，getUsers,getUs,getXXX ...<br>
	 * @return 执行方法
	 */
	public List getExclude();
	
	/**
	 * 拦截器方法<br>
	 * 当方法被执行的时候，所有的拦截器应该被执行
	 * 参数说明以标准Method方法为准
	 * @param method 原方法
	 * @param object  原对象
	 * @param args	  原参数信息
	 * @param context 当前执行环境变量(有get/set方法)
	 * @return 执行对方法对象
	 * @throws Throwable 方法执行可能出现的异常
	 */
	public Object invoke(Method method,Object object,Object[] args,Map context) throws Throwable;
	
}
