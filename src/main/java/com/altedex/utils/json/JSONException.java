/*
 * Checked exception that wraps a JSON conversion failure together with its cause.
 */
package com.altedex.utils.json;

public class JSONException extends Exception {

	public JSONException(String msg, Throwable t) {
		super(msg, t);
	}
}
