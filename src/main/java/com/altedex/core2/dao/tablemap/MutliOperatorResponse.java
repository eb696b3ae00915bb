/*
 * Gathers result ids, each stored as a map with keys "id" and "posi", together with an error flag
 * and error text concatenated with no separator.
 */
package com.altedex.core2.dao.tablemap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MutliOperatorResponse {

	private boolean hasError =false;
	private StringBuffer error = new StringBuffer();
	private List idList = new ArrayList();
	public List getIdList() {
		return idList;
	}
	public void setIdList(List idList) {
		this.idList = idList;
	}
	public void addId(String id,String posi){
		HashMap map = new HashMap();
		map.put("id", id);
		map.put("posi", posi);
		this.idList.add(map);
	}
	public boolean isHasError() {
		return hasError;
	}
	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
	public String getError() {
		return error.toString();
	}
	public void addError(String error) {
		// Appending does not set hasError; callers must set that flag themselves.
		this.error.append(error);
	}
}
