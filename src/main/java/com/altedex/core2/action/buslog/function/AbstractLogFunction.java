/*
 * Base for ILogFunction implementations; getContext hands subclasses the ToftContext from
 * ToftContext.getToftContext.
 */
package com.altedex.core2.action.buslog.function;

import com.altedex.core2.ToftContext;

/**
 * 描述：记录日志中要用到的转换的抽象类
 */
public abstract class AbstractLogFunction implements ILogFunction {
	
	//返回ToftContext对像
	protected ToftContext getContext(){
		return ToftContext.getToftContext();
	}

}
