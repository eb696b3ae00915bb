/*
 * Serializes an object to JSON text with Gson.
 */
package com.altedex.utils;

import com.altedex.utils.json.JSONException;
import com.google.gson.GsonBuilder;

public class JSONUtils {

	/**
	 * 转为JSON文本：Map、List、字符串、数字、布尔及null
	 */
	public static String toJSON(Object object) throws JSONException {
		try {
			// serializeNulls writes null map values and fields as null instead of dropping them.
			// Runtime failures become a checked JSONException.
			return new GsonBuilder().serializeNulls().create().toJson(object);
		} catch (RuntimeException e) {
			throw new JSONException("转换JSON失败：" + e.getMessage(), e);
		}
	}
}
