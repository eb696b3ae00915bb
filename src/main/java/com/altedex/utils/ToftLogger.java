/*
 * Static logging facade over a single commons-logging Log. Each level method first checks whether
 * its level is enabled, then getParam fills the "{}" placeholders in order and adds a prefix
 * naming the caller's class and method, which getClassName reads from the stack. The
 * single-argument overloads wrap the argument in a one-element array. The Throwable overload of
 * error skips formatting entirely.
 */
package com.altedex.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Toft中日志类
 *
 */
public class ToftLogger{
	/**
	 * Every caller shares this one Log, named after ToftLogger, so the caller can be identified
	 * only by the message prefix.
	 */
	private static Log log = LogFactory.getLog(ToftLogger.class);
	/**
	 * @param clazz 调用方的类
	 */
	private ToftLogger(Class clazz) {
	}

	/**
	 * 输出消息，前面加上调用方的类名和方法名
	 * 
	 * @param message
	 */
	public static void info(String message) {
		// The enabled check comes first, so a disabled level never pays for the stack walk or the
		// string building.
		if (log.isInfoEnabled()) {
			log.info(getParam(message, null));
		}
	}

	public static void debug(String message) {
		if (log.isDebugEnabled()) {
			log.debug(getParam(message, null));
		}
	}

	public static void error(String message) {
		if (log.isErrorEnabled()) {
			log.error(getParam(message, null));
		}
	}

	public static void fatal(String message) {
		if (log.isFatalEnabled()) {
			log.fatal(getParam(message, null));
		}
	}

	public static void trace(String message) {
		if (log.isTraceEnabled()) {
			log.trace(getParam(message, null));
		}
	}

	public static void warn(String message) {
		if (log.isWarnEnabled()) {
			log.warn(getParam(message, null));
		}
	}

	// 按日志级别分类
	/**
	 * 需要输出来的消息：用参数替换消息中的{}，参数为空时以<code>isNull</code>字符串表示
	 * 
	 * @param message
	 */
	public static void info(String message, Object arg) {
		if (log.isInfoEnabled()) {
			log.info(getParam(message, new Object[] { arg }));
		}
	}

	public static void debug(String message, Object arg) {
		if (log.isDebugEnabled()) {
			log.debug(getParam(message, new Object[] { arg }));
		}
	}

	public static void error(String message, Object arg) {
		if (log.isErrorEnabled()) {
			log.error(getParam(message, new Object[] { arg }));
		}
	}

	public static void fatal(String message, Object arg) {
		if (log.isFatalEnabled()) {
			log.fatal(getParam(message, new Object[] { arg }));
		}
	}

	public static void trace(String message, Object arg) {
		if (log.isTraceEnabled()) {
			log.trace(getParam(message, new Object[] { arg }));
		}
	}

	public static void warn(String message, Object arg) {
		if (log.isWarnEnabled()) {
			log.warn(getParam(message, new Object[] { arg }));
		}
	}

	// 按日志级别分类 end.
	public static void info(String message, Object[] args) {
		if (log.isInfoEnabled()) {
			log.info(getParam(message, args));
		}
	}

	public static void debug(String message, Object[] args) {
		if (log.isDebugEnabled()) {
			log.debug(getParam(message, args));
		}
	}

	public static void error(String message, Object[] args) {
		if (log.isErrorEnabled()) {
			log.error(getParam(message, args));
		}
	}
	
	/**
	 * The message is logged verbatim with the exception, and no caller prefix or placeholder
	 * substitution is applied.
	 */
	public static void error(String message,Throwable args) {
		if (log.isErrorEnabled()) {
			log.error(message, args);
		}
	}

	public static void fatal(String message, Object[] args) {
		if (log.isFatalEnabled()) {
			log.fatal(getParam(message, args));
		}
	}

	public static void trace(String message, Object[] args) {
		if (log.isTraceEnabled()) {
			log.trace(getParam(message, args));
		}
	}

	public static void warn(String message, Object[] args) {
		if (log.isWarnEnabled()) {
			log.warn(getParam(message, args));
		}
	}

	// 依次用参数替换消息中的{}，并在前面加上调用方的类名和方法名
	private static Object getParam(String message, Object[] args) {
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				// Each argument replaces only the first remaining {}. Backslashes and dollar signs
				// are escaped because replaceFirst would read them as group references. For
				// example, "a {} b {}" with ("x", null) gives "a x b isNull". Surplus arguments
				// are ignored, and surplus {} stay literal.
				message = message.replaceFirst("\\{\\}", (args[i] == null ? "isNull" : args[i]).toString().replaceAll("([\\\\$])", "\\\\$1"));
			}
		}
		return new StringBuffer().append(getClassName()).append(" : ").append( message ).toString();
	}
	
	// 调用栈第4层即调用ToftLogger的类和方法
	private static String getClassName(){
		StackTraceElement[] stacks= new Throwable().getStackTrace();
		// Index 3 assumes the frames are getClassName, getParam, the level method and then the
		// caller, so calling getParam from any other depth shifts the prefix. A shorter stack
		// gives an empty prefix.
		if(stacks!=null && stacks.length>3)
			return new StringBuffer().append(stacks[3].getClassName()).append(".").append(stacks[3].getMethodName()).toString();
		return "";
	}
	

}
