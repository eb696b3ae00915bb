/*
 * Abstract base whose subclasses implement convert and read the ToftContext via getContext. It
 * does not implement ILogFunction, so FunctionManager's cast rejects subclasses that do not also
 * implement that interface.
 */
package com.altedex.core2.action.buslog.function;

import com.altedex.core2.ToftContext;
import com.altedex.core2.action.buslog.LogException;

/**
 *描述：在转换类时,需要抽象类处理的类,由于接口方法无法获得ToftContext对像,
 *     因此,需要继承此类,抽象方法,用户实现
 */
public abstract class LogFunction {
     /**
      * 返回ToftContext对像
      * @return
      */
	protected ToftContext getContext(){
		return ToftContext.getToftContext();
	}
	
	/**
	 * 此方法由用户实现,
	 * @return
	 */
	public abstract String convert() throws LogException ;

}
