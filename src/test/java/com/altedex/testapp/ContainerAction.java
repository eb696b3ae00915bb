/*
 * Action built by the component container. Its DAO is set through the @Inject setter, and the
 * execute and fail calls pass through the interceptors configured for it.
 */
package com.altedex.testapp;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.core2.dao.SqlJdbcDao;
import com.altedex.core3.container.annotation.Inject;

/**
 * 由容器管理的Action：注入DAO，由aopalliance拦截器包围
 */
public class ContainerAction extends CoreAction {

	private SqlJdbcDao jdbcDao;

	@Inject
	public void setJdbcDao(SqlJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	/**
	 * Puts the row count of t_color and the current user's account type, joined by a pipe, into
	 * the request attribute result.
	 */
	public String execute() {
		getRequest().setAttribute("result", jdbcDao.selectForInt("select count(*) from t_color") + "|"
				+ getContext().getUserInfo().getAccountType());
		return SUCCESS;
	}

	public String fail() {
		throw ToftException.ThrowToftException("TOFT_11108", new Object[] { "Container", "fail" });
	}
}
