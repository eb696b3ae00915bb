/*
 * Base class for DAOs that run SQL through the injected SdcDataSource. Instance methods take a
 * connection from DataSourceUtils, delegate to the static overloads that work on a given
 * connection, and release it in finally. Inside a transaction, the thread's bound connection is
 * therefore reused and left open. Query results become lists of column-label maps, and every
 * SQLException is rethrown through ToftException.
 */
package com.altedex.core3.jdbc.support;

import com.altedex.core2.ToftException;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.transaction.datasource.DataSourceUtils;
import com.altedex.core3.transaction.datasource.SdcDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC数据访问基类：连接经DataSourceUtils取得，因此在事务中使用事务的连接
 */
public abstract class AbstractJdbcDao {

	private SdcDataSource dataSource;

	/**
	 * The container calls this setter by parameter type; every connection method dereferences the
	 * field, so it must run before any of them.
	 */
	@Inject
	public void setSdcDataSource(SdcDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public SdcDataSource getDataSourceDefinition() {
		return dataSource;
	}

	protected Connection getConnection() {
		return DataSourceUtils.getConnection(dataSource.getDataSource());
	}

	public void releaseConnection(Connection conn) {
		DataSourceUtils.releaseConnection(conn, dataSource.getDataSource());
	}

	public int execute(String sql) {
		return execute(sql, null);
	}

	/**
	 * 执行带参数(?)的SQL，args依次为各参数的值
	 */
	public int execute(String sql, Object[] args) {
		Connection conn = getConnection();
		try {
			return execute(conn, sql, args);
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * 在给定的连接上执行带参数(?)的SQL，不释放连接
	 */
	public static int execute(Connection conn, String sql, Object[] args) {
		PreparedStatement stmt = null;
		try {
			stmt = prepare(conn, sql, args);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		} finally {
			close(stmt);
		}
	}

	public int[] executeBatch(String[] sqls) {
		Connection conn = getConnection();
		try {
			return executeBatch(conn, sqls);
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * 在给定的连接上批量执行，不释放连接
	 */
	public static int[] executeBatch(Connection conn, String[] sqls) {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			for (int i = 0; i < sqls.length; i++) {
				stmt.addBatch(sqls[i]);
			}
			return stmt.executeBatch();
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		} finally {
			close(stmt);
		}
	}

	/**
	 * 查询，每行为 列名 -> 值 的Map
	 */
	public List select(String sql) {
		return select(sql, null);
	}

	public List select(String sql, Object[] args) {
		// Page 1 with Integer.MAX_VALUE rows returns every row; only the rows list is kept.
		return (List) selectPages(sql, args, 1, Integer.MAX_VALUE).get("rows");
	}

	public int selectForInt(String sql) {
		return selectForInt(sql, null);
	}

	public int selectForInt(String sql, Object[] args) {
		List rows = select(sql, args);
		if (rows.isEmpty()) {
			return 0;
		}
		// Takes the first value of the first row's map, so with a one-column query such as
		// count(*) it is that column; no rows or a SQL NULL give 0.
		Object value = ((Map) rows.get(0)).values().iterator().next();
		return value == null ? 0 : ((Number) value).intValue();
	}

	/**
	 * 分页查询：rows为第pageNo页(每页pageSize行)的记录，total为总行数
	 */
	public Map selectPages(String sql, int pageNo, int pageSize) {
		return selectPages(sql, null, pageNo, pageSize);
	}

	public Map selectPages(String sql, Object[] args, int pageNo, int pageSize) {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = prepare(conn, sql, args);
			ResultSet rs = stmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			// The long cast keeps large page numbers from overflowing int; for pageNo 2 and
			// pageSize 10, first is 10 and rows 10 to 19 (zero-based) are kept.
			long first = (long) (pageNo - 1) * pageSize;
			List rows = new ArrayList();
			int total = 0;
			// Every row is read so that total counts the whole result, while only rows inside the
			// page window are turned into maps.
			while (rs.next()) {
				if (total >= first && rows.size() < pageSize) {
					Map row = new HashMap();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						row.put(meta.getColumnLabel(i), rs.getObject(i));
					}
					rows.add(row);
				}
				total++;
			}
			Map result = new HashMap();
			result.put("rows", rows);
			result.put("total", Integer.valueOf(total));
			return result;
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		} finally {
			close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 预编译SQL并依次设置参数
	 */
	public static PreparedStatement prepare(Connection conn, String sql, Object[] args) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		// JDBC parameters are 1-based, so args[0] binds the first ?; a null is bound as SQL NULL
		// of type VARCHAR.
		for (int i = 0; args != null && i < args.length; i++) {
			if (args[i] == null) {
				stmt.setNull(i + 1, Types.VARCHAR);
			} else {
				stmt.setObject(i + 1, args[i]);
			}
		}
		return stmt;
	}

	public static void close(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			// 关闭语句失败不影响结果
		}
	}
}
