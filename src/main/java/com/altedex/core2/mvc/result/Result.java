/*
 * Contract for result handlers; DispatcherResult forwards to the given path.
 */
package com.altedex.core2.mvc.result;

/**
 * 结果类型：按结果路径输出Action的结果
 */
public interface Result {

	void forward(String result) throws Exception;
}
