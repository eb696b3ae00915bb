/*
 * Resolves a simple class name in this package to an ILogFunction. Each class is created on its
 * first request and cached in a static map, so every later caller for that name shares the one
 * instance.
 */
package com.altedex.core2.action.buslog.function;

import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftException;

import java.util.HashMap;
import java.util.Map;

/**
 *描述：转换类管理管理器
 */
public class FunctionManager {
	
	private static FunctionManager instance =  new FunctionManager();

	/**
	 * 按名称取得转换类实例
	 * @param name 本包下的转换类名
	 * @return 转换类实例
	 */
	public static ILogFunction getFunction(String name) throws FactoryException{
	    return instance.getFunctionInstance(name);
	}
	
	/**
	 * 不可实例化
	 *
	 */
	private FunctionManager(){}
	
	private static Map functionMap = new HashMap();
	
	/**
	 * 取得转换类实例，已加载的实例会被缓存
	 * @param name 本包下的转换类名
	 * @return 转换类实例
	 */
    private ILogFunction getFunctionInstance(String name) throws FactoryException{
    	ILogFunction function =(ILogFunction)functionMap.get(name);
    	if (function==null){
    		// The name is appended to this package's name, so "DateFn" loads
    		// com.altedex.core2.action.buslog.function.DateFn.
    		String className = getClass().getPackage().getName()+"."+name;
    		try {
    		         function =(ILogFunction)Class.forName(className).newInstance();
    		         functionMap.put(name, function);
    		} catch(Exception e)
    		{
    			// Failures are not cached, so the next call retries the load. A missing class, a
    			// constructor error or a wrong type each surface as a TOFT_11102 FactoryException.
    			throw ToftException.ThrowFactoryException("TOFT_11102",new Object[]{className,e});
    		}
    	}
 
    	return function;
    }
}
