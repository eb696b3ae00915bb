/*
 * Signals a factory failure. Its constructors are protected, so only this package or subclasses
 * can create one, and getExceptionTitle returns a fixed title prefix.
 */
package com.altedex.core2;

/**
 * <p>
 * Title: 工厂异常
 * </p>
 * 
 */
public class FactoryException extends ToftException {
    protected String getExceptionTitle() {
        return "工厂错误：";
    }

    protected FactoryException(String msg) {
        super(msg);
    }

    protected FactoryException(String msg, Throwable t) {
        super(msg, t);
    }
}
