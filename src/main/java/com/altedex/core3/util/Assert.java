/*
 * Argument check that throws IllegalArgumentException when the given object is null.
 */
package com.altedex.core3.util;

public class Assert {

	/**
	 * 断言对象不为空，为空时抛出IllegalArgumentException
	 */
	public static void isNull(Object object) {
		if (object == null) {
			throw new IllegalArgumentException("对象不能为空");
		}
	}
}
