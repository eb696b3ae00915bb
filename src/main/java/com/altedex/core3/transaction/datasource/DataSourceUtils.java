/*
 * Keeps one connection per DataSource for the current thread while a transaction is open. Between
 * beginTransaction and endTransaction, getConnection hands out the same auto-commit-off connection
 * for a given DataSource, and releaseConnection leaves it open. Outside a transaction, each call
 * opens a new connection that release closes.
 */
package com.altedex.core3.transaction.datasource;

import com.altedex.core2.ToftErrorCode;
import com.altedex.core2.ToftException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 取得与释放连接：事务中返回绑定在当前线程的连接(释放时不关闭)，事务外每次新取，释放时关闭
 */
public class DataSourceUtils {

	/**
	 * Null means no transaction; otherwise it maps each DataSource to its bound connection.
	 */
	private static final ThreadLocal transactionConnections = new ThreadLocal();

	/**
	 * 在当前线程开始事务，已在事务中时返回false(加入已有事务)
	 */
	public static boolean beginTransaction() {
		if (transactionConnections.get() != null) {
			return false;
		}
		transactionConnections.set(new HashMap());
		return true;
	}

	/**
	 * 结束当前线程的事务：提交或回滚每个绑定的连接，然后关闭
	 */
	public static void endTransaction(boolean commit) {
		Map bound = (Map) transactionConnections.get();
		// Cleared first so the thread is out of the transaction even if a commit fails; this
		// requires a prior beginTransaction, since bound is used without a null check.
		transactionConnections.set(null);
		SQLException failure = null;
		for (Iterator it = bound.values().iterator(); it.hasNext();) {
			Connection conn = (Connection) it.next();
			try {
				try {
					if (commit) {
						conn.commit();
					} else {
						conn.rollback();
					}
				} finally {
					try {
						// Auto-commit is restored before close, close runs even if that fails, and
						// the last SQLException seen is thrown after every connection has been
						// handled.
						conn.setAutoCommit(true);
					} finally {
						conn.close();
					}
				}
			} catch (SQLException e) {
				failure = e;
			}
		}
		if (failure != null) {
			throw ToftException.ThrowSQLException(failure);
		}
	}

	public static Connection getConnection(DataSource dataSource) {
		Map bound = (Map) transactionConnections.get();
		try {
			if (bound == null) {
				return dataSource.getConnection();
			}
			Connection conn = (Connection) bound.get(dataSource);
			if (conn == null) {
				conn = dataSource.getConnection();
				conn.setAutoCommit(false);
				bound.put(dataSource, conn);
			}
			return conn;
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(ToftErrorCode.DB_Connect_Failure, e);
		}
	}

	public static void releaseConnection(Connection conn, DataSource dataSource) {
		Map bound = (Map) transactionConnections.get();
		if (conn == null || (bound != null && bound.containsValue(conn))) {
			return;
		}
		try {
			conn.close();
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		}
	}
}
