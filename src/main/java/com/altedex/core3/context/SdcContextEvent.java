/*
 * Event passed to listeners, with the SdcContext as its source.
 */
package com.altedex.core3.context;

import java.util.EventObject;

/**
 * 容器启动与停止的事件，事件源为SdcContext
 */
public class SdcContextEvent extends EventObject {

	public SdcContextEvent(SdcContext context) {
		super(context);
	}
}
