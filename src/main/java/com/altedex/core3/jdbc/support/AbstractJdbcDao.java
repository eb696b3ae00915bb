package com.altedex.core3.jdbc.support;

import com.altedex.core2.ToftException;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.transaction.datasource.DataSourceUtils;
import com.altedex.core3.transaction.datasource.SdcDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC数据访问基类：连接经DataSourceUtils取得，因此在事务中使用事务的连接
 */
public abstract class AbstractJdbcDao {

	private SdcDataSource dataSource;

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
		Connection conn = getConnection();
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		} finally {
			close(stmt);
			releaseConnection(conn);
		}
	}

	public int[] executeBatch(String[] sqls) {
		Connection conn = getConnection();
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
			releaseConnection(conn);
		}
	}

	/**
	 * 查询，每行为 列名 -> 值 的Map
	 */
	public List select(String sql) {
		return (List) selectPages(sql, 1, Integer.MAX_VALUE).get("rows");
	}

	public int selectForInt(String sql) {
		List rows = select(sql);
		if (rows.isEmpty()) {
			return 0;
		}
		Object value = ((Map) rows.get(0)).values().iterator().next();
		return value == null ? 0 : ((Number) value).intValue();
	}

	/**
	 * 分页查询：rows为第pageNo页(每页pageSize行)的记录，total为总行数
	 */
	public Map selectPages(String sql, int pageNo, int pageSize) {
		Connection conn = getConnection();
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			ResultSetMetaData meta = rs.getMetaData();
			long first = (long) (pageNo - 1) * pageSize;
			List rows = new ArrayList();
			int total = 0;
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

	private void close(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			// 关闭语句失败不影响结果
		}
	}
}
