package com.altedex.core3;

/**
 * 排序接口：容器按 getOrder() 从小到大排列拦截器，值小者在外层
 */
public interface Ordered {

	int getOrder();
}
