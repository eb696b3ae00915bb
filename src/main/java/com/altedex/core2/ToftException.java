/*
 * A runtime exception whose message text is an error key, turned into readable text through a
 * statically injected SdcContext. Static factory methods build ToftException, FactoryException or
 * DBException objects from a key, an optional cause and optional errorInfo arguments, and return
 * them for the caller to throw. getMessage and convertMessage look up the key with errorInfo as
 * arguments, so the context must be injected before they run, or they throw NullPointerException.
 */
package com.altedex.core2;

import com.altedex.core3.container.annotation.Component;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.context.SdcContext;
import com.altedex.core3.i18n.LocaleContext;
import com.altedex.core3.i18n.LocaleProvider;
import com.altedex.core3.util.Assert;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

/**
 * 
 * <p>
 * Title: Toft框架异常超类
 * </p>
 * 
 */
@Component
public class ToftException extends RuntimeException {

    /**
     * Static, so the one injected context serves every exception instance, including those built
     * by the static factories.
     */
    private static SdcContext context = null;

    private boolean isCode = true;

    @Inject
    public void setSdcContext(SdcContext context) {
        ToftException.context = context;
    }

    private ToftException() {
    }

    /**
     * Subclasses can override this to put a prefix in front of the text returned by
     * convertMessage.
     */
    protected String getExceptionTitle() {
        return "";
    }

    protected ToftException(String msg) {

        super(msg);
    }

    protected ToftException(String msg, Throwable t) {
        super(msg, t);
    }

    private ToftException(Throwable t) {
        super(t);
    }

    protected Object[] errorInfo = null;

    public Object[] getErrorInfo() {
        return errorInfo;
    }

    /**
     * Passes an empty array, so errorInfo is never null for this overload.
     */
    public static ToftException ThrowToftException(String key) {
        return ThrowToftException(key, new Object[] {});
    }

    /**
     * errorInfo stays null here, so the message lookup gets no arguments.
     */
    public static ToftException ThrowToftException(String key, Throwable t) {
        return new ToftException(key, t);
    }

    public static ToftException ThrowToftException(String key, Object[] errorInfo) {
        ToftException exception = new ToftException(key);
        exception.errorInfo = errorInfo;
        return exception;
    }

    /**
     * The single message becomes the only lookup argument, for example msg "x" gives errorInfo
     * ["x"].
     */
    public static ToftException ThrowToftException(String key, String msg) {
        ToftException exception = new ToftException(key);
        exception.errorInfo = new String[] { msg };
        return exception;
    }

    public static ToftException ThrowToftException(String key, Throwable t, Object[] errorInfo) {
        ToftException exception = new ToftException(key, t);
        exception.errorInfo = errorInfo;
        return exception;
    }

    public static FactoryException ThrowFactoryException(String key, Throwable t) {
        return new FactoryException(key, t);
    }

    public static FactoryException ThrowFactoryException(String key, Object[] errorInfo) {
        FactoryException exception = new FactoryException(key);
        exception.errorInfo = errorInfo;
        return exception;
    }

    public static FactoryException ThrowFactoryException(String key, Throwable t, Object[] errorInfo) {
        FactoryException exception = new FactoryException(key, t);
        exception.errorInfo = errorInfo;
        return exception;
    }

    /**
     * Uses the DB_Execute_Failure key with the SQLException's message as the only argument.
     */
    public static DBException ThrowSQLException(SQLException e) {
        return ThrowDBException(ToftErrorCode.DB_Execute_Failure, e);
    }

    public static ToftException ThrowSYSException(Exception e) {
        return ThrowToftException(ToftErrorCode.SYS_Exception, e, new Object[] { e.getMessage() });
    }

    /**
     * Either returns true or throws a DBException with DB_Connection_IsNull, using operant as the
     * message argument.
     */
    public static boolean checkConnectionIsNull(Connection conn, String operant) throws DBException {
        if (conn == null)
            throw ThrowDBException(ToftErrorCode.DB_Connection_IsNull, new Object[] { operant });
        return true;
    }

    public static DBException ThrowDBException(String key, Exception e) {
        return ThrowDBException(key, e, new Object[] { e.getMessage() });
    }

    public static DBException ThrowDBException(String key, Object[] object) {
        DBException exception = new DBException(key);
        exception.errorInfo = object;
        return exception;
    }

    /**
     * A null argument array falls back to the cause's message, so e must not be null in that case.
     */
    public static DBException ThrowDBException(String key, Exception e, Object[] object) {
        DBException exception = new DBException(key, e);
        if (object == null)
            exception.errorInfo = new Object[] { e.getMessage() };
        else
            exception.errorInfo = object;
        return exception;
    }

    /**
     * Unlike getMessage, there is no fallback here: a null lookup result is appended as the text
     * "null" after the title.
     */
    public String convertMessage() {
        return getExceptionTitle() + convertMessageFromErrorCode(super.getMessage(), this.errorInfo);
    }

    public static String convertMessageFromCode(String key, Object[] errorInfo) {
        if (key == null)
            return "";
        return "";
    }

    public String convertMessageFromErrorCode(String key, Object[] errorInfo) {
        return context.getMessage(key, errorInfo);
    }

    /**
     * Throwable.toString uses getLocalizedMessage, which calls this method, so printing the
     * exception also runs the lookup. When the lookup returns null, the raw key is returned.
     */
    public String getMessage() {
        String message = convertMessageFromErrorCode(super.getMessage(), this.errorInfo);
        if (message == null)
            message = super.getMessage();
        return message;
    }

    /**
     * Returns the unresolved key that was passed to the constructor.
     */
    public String getRealMessage() {
        return super.getMessage();
    }

    /**
     * Uses the provider's locale, or the JVM default locale when the provider returns null.
     */
    public static Locale getLocale() {
        LocaleProvider localeProvider = LocaleContext.getLocaleProvider();
        Assert.isNull(localeProvider);
        return localeProvider.getLocale() == null ? Locale.getDefault() : localeProvider.getLocale();
    }
}
