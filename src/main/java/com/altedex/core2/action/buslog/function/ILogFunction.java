package com.altedex.core2.action.buslog.function;

import com.altedex.core2.action.buslog.LogException;

/**
 * 描述：需要转换的类
 */
public interface ILogFunction {
    
	    /**
	     * 需要转换的方法
	     * @return 返回转换成功后的值
	     */
        public String convert() throws LogException;
}
