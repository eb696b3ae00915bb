/*
 * Service methods that the tests call through callServiceProxy. They use the parameters in
 * ToftContext and its connection, and put the outcome in the request attribute result. The two
 * methods that fail do so after inserting a row, which lets a test check that the insert is rolled
 * back.
 */
package com.altedex.testapp;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.dao.tablemap.MutliOperatorResponse;
import com.altedex.core2.dao.tablemap.TableOperator;
import com.altedex.utils.JSONUtils;

/**
 * 测试应用的服务：在callServiceProxy的事务中执行，结果放入请求属性result
 */
public class TestService {

	private void result(Object value) {
		ToftServletContext.getContext().getRequest().setAttribute("result", value);
	}

	private String param(String name) {
		// The parameter is cast to String, so it must be a single value, not an array.
		return (String) ToftContext.getToftContext().getParam(name);
	}

	private void insertAccount() {
		// Runs on the context connection, so the insert belongs to the proxy's transaction.
		DbUtils.execute("insert into t_account (id, name) values (" + param("id") + ", '" + param("name") + "')",
				ToftContext.getToftContext().getConn());
	}

	public void processor() {
		insertAccount();
		result("inserted");
	}

	public void insertThenFail() {
		insertAccount();
		// Fails with a plain runtime exception after the insert, unlike insertThenToftFail, which
		// fails with a coded ToftException.
		throw new IllegalStateException("boom");
	}

	public void insertThenToftFail() {
		insertAccount();
		throw ToftException.ThrowToftException("TOFT_11206", new Object[] { "名称" });
	}

	/** 参数table为表名，operant为操作 */
	public void table() {
		result(TableUtils.getUtils(param("table")).execute());
	}

	/** 树形表：按上级编号与层次生成编号 */
	public void tree() {
		TableUtils utils = TableUtils.getUtils("Dept");
		TableOperator operator = utils.getOperator();
		// Marking the operator as a tree must happen before execute for the tree numbering to
		// apply.
		operator.isTree = true;
		result(utils.execute());
	}

	/** 不经operant，直接按请求参数插入 */
	public void insert() {
		result(TableUtils.getUtils(param("table")).doInsert());
	}

	public void select() throws Exception {
		// The extra condition limits the rows to status 1.
		result(JSONUtils.toJSON(TableUtils.getUtils(param("table")).doSelect(" and status = '1'")));
	}

	public void selectAll() throws Exception {
		result(JSONUtils.toJSON(TableUtils.getUtils(param("table")).doSelect()));
	}

	public void pageSelect() throws Exception {
		result(JSONUtils.toJSON(TableUtils.getUtils(param("table")).pageSelect(null, null)));
	}

	public void doPageSelect() throws Exception {
		// The paged select leaves the total row count in the context attribute Total, which is
		// appended after a pipe.
		result(JSONUtils.toJSON(TableUtils.getUtils(param("table")).doPageSelect(null, null)) + "|"
				+ ToftContext.getToftContext().getAttribute("Total"));
	}

	public void sqlPage() throws Exception {
		result(JSONUtils.toJSON(SqlUtils.pageSelect("select id, name from t_account where name like 'page%' order by id",
				ToftContext.getToftContext().getConn())) + "|" + ToftContext.getToftContext().getAttribute("Total"));
	}

	public void multi() {
		MutliOperatorResponse response = TableUtils.getUtils(param("table")).mutliExecute();
		// Returns the error flag, the number of ids and the error text, joined by pipes.
		result(response.isHasError() + "|" + response.getIdList().size() + "|" + response.getError());
	}
}
