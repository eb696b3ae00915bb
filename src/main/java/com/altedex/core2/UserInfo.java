/*
 * Serializable bean holding the logged-in user's account type and the user's and unit's
 * identifiers and names as plain strings. Every field starts as null and changes only through its
 * setter, with no checks on the value. Being Serializable lets the object be written out along
 * with the session attribute that holds it.
 */
package com.altedex.core2;

import java.io.Serializable;

/**
 * 登录用户信息，保存在Session的 Toft_SessionKey_UserData 中
 */
public class UserInfo implements Serializable {

	private String accountType;

	private String userId;

	private String userName;

	private String userRealCode;

	private String unitId;

	private String unitCode;

	private String unitName;

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserRealCode() {
		return userRealCode;
	}

	public void setUserRealCode(String userRealCode) {
		this.userRealCode = userRealCode;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
