/*
 * Produces random hexadecimal ids and increasing numeric ids.
 */
package com.altedex.utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class UUIDHexGenerator {

	private static final AtomicLong lastId = new AtomicLong();

	/**
	 * 新的32位十六进制编号
	 */
	public static String generater() {
		// Removing the four hyphens from the 36-character UUID text leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 新的唯一数字编号(毫秒时间乘以1000后递增，只含数字)
	 */
	public static long generaterId() {
		long candidate = System.currentTimeMillis() * 1000;
		while (true) {
			long last = lastId.get();
			// Two calls in millisecond 5 give 5000, then 5001. If the clock steps back, last + 1
			// keeps the ids increasing.
			long next = Math.max(candidate, last + 1);
			// Retries when another thread has changed lastId in between, so no id is handed out
			// twice within this JVM.
			if (lastId.compareAndSet(last, next)) {
				return next;
			}
		}
	}
}
