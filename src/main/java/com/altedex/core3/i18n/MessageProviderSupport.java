/*
 * Parses underscore-separated locale strings into Locale objects.
 */
package com.altedex.core3.i18n;

import java.util.Locale;

public class MessageProviderSupport {

	/**
	 * "en_US" 转为 Locale("en","US")，空串返回缺省语言
	 */
	public static Locale localeFromString(String locale, Locale defaultLocale) {
		if (locale == null || locale.trim().length() == 0) {
			return defaultLocale;
		}
		// Surrounding whitespace is trimmed first, and the limit of 3 keeps any further
		// underscores in the variant: "zh_CN_A_B" gives language zh, country CN and variant A_B.
		String[] parts = locale.trim().split("_", 3);
		if (parts.length == 1) {
			return new Locale(parts[0]);
		}
		if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(parts[0], parts[1], parts[2]);
	}
}
