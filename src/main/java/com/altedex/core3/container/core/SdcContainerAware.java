/*
 * Lets a component receive the container that manages it.
 */
package com.altedex.core3.container.core;

/**
 * 需要得到容器本身的组件实现此接口
 */
public interface SdcContainerAware {

	/**
	 * The container hands itself to the component through this call.
	 */
	void setSdcContainer(SdcContainer container);
}
