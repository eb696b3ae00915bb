/*
 * Callbacks SdcContext invokes in config order on start, reverse on close.
 */
package com.altedex.core3.context;

/**
 * 容器启动与停止的监听器
 */
public interface SdcContextListener {

	void contextInitialized(SdcContextEvent cse);

	void contextDestroyed(SdcContextEvent cse);
}
