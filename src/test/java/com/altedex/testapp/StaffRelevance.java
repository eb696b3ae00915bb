/*
 * Writes one row to t_relevance_log for each insert, update or delete on the owner table, holding
 * the owner, the operation and the staff_code parameter.
 */
package com.altedex.testapp;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.ITableRelevance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * 关联表处理：在同一连接上记下操作
 */
public class StaffRelevance implements ITableRelevance {

	/**
	 * The statement runs on the connection it is given and is not committed here. So the log row
	 * stays in the caller's transaction and is undone with it on rollback.
	 */
	private void log(String owner, String operant, Map params, Connection connection) {
		try {
			PreparedStatement ps = connection.prepareStatement("insert into t_relevance_log values (?, ?, ?)");
			ps.setString(1, owner);
			ps.setString(2, operant);
			ps.setString(3, (String) params.get("staff_code"));
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			// An SQL failure is rethrown as a ToftException, so the caller's operation fails with
			// it.
			throw ToftException.ThrowSQLException(e);
		}
	}

	public void insert(String owner, Map params, Connection connection) throws ToftException {
		log(owner, "insert", params, connection);
	}

	public void update(String owner, Map params, Connection connection) throws ToftException {
		log(owner, "update", params, connection);
	}

	public void delete(String owner, Map params, Connection connection) throws ToftException {
		log(owner, "delete", params, connection);
	}
}
