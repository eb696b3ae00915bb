/*
 * Removes the package part from a class name.
 */
package com.altedex.utils;

public class ConvertSimpleName {

	/**
	 * 类全名中最后一个点之后的部分
	 */
	public static String getSimpleName(String className) {
		// With no dot the index is -1, so the whole string is returned; "a.b.C" gives "C".
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
