/*
 * An action whose execute method does no work and always returns "success".
 */
package com.altedex.core2.mvc.action;

public class BlackAction {
	public String execute(){
		return "success";
	}
}
