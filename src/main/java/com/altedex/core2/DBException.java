/*
 * Signals a failed database operation, passing its message and optional cause on to ToftException.
 */
package com.altedex.core2;

/**
 * <p>
 * Title: 数据库操作异常
 * </p>
 * 
 */
public class DBException extends ToftException {
    public DBException(String msg) {
        super(msg);
    }

    protected DBException(String msg, Throwable t) {
        super(msg, t);
    }
}
