/*
 * Base class for iBatis 2 DAOs. Each public query or update opens a SqlMapSession on a connection
 * obtained from DataSourceUtils for the injected data source, runs one mapped statement, then
 * closes the session and releases the connection. The SqlMapClient is built from the classpath
 * configuration on first use and reused afterwards. setSdcDataSource, normally called by
 * SdcContainer through @Inject, must run before any statement does.
 */
package com.altedex.core3.ibatis.support;

import com.altedex.core2.ToftException;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.transaction.datasource.DataSourceUtils;
import com.altedex.core3.transaction.datasource.SdcDataSource;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.client.SqlMapSession;

/**
 * iBatis 2 数据访问基类：映射语句在DataSourceUtils取得的连接上执行，因此在事务中使用事务的连接
 */
public abstract class AbstractIBatisDao {

	// 配置文件-iBatis sql-map-config
	private static final String SQL_MAP_CONFIG = "config/toft/SqlMapConfig.xml";

	private SdcDataSource dataSource;

	private SqlMapClient sqlMapClient;

	@Inject
	public void setSdcDataSource(SdcDataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Synchronized so that concurrent first calls build only one client. The reader is closed even
	 * if building fails.
	 */
	private synchronized SqlMapClient getSqlMapClient() throws IOException {
		if (sqlMapClient == null) {
			Reader reader = Resources.getResourceAsReader(SQL_MAP_CONFIG);
			try {
				sqlMapClient = SqlMapClientBuilder.buildSqlMapClient(reader);
			} finally {
				reader.close();
			}
		}
		return sqlMapClient;
	}

	/** 在一个会话中执行的映射语句 */
	private interface Statement {
		Object run(SqlMapSession session) throws SQLException;
	}

	/**
	 * The session is closed before the connection is released, and both happen in finally, so a
	 * failed statement still hands the connection back. SQL errors and configuration read errors
	 * are rethrown as unchecked ToftException results.
	 */
	private Object run(Statement statement) {
		Connection conn = DataSourceUtils.getConnection(dataSource.getDataSource());
		SqlMapSession session = null;
		try {
			session = getSqlMapClient().openSession(conn);
			return statement.run(session);
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		} catch (IOException e) {
			throw ToftException.ThrowSYSException(e);
		} finally {
			if (session != null) {
				session.close();
			}
			DataSourceUtils.releaseConnection(conn, dataSource.getDataSource());
		}
	}

	public int execute(final String id, final Object param) {
		return ((Integer) run(new Statement() {
			public Object run(SqlMapSession session) throws SQLException {
				// Returns the affected row count reported by update.
				return Integer.valueOf(session.update(id, param));
			}
		})).intValue();
	}

	public List select(final String id, final Object param) {
		return (List) run(new Statement() {
			public Object run(SqlMapSession session) throws SQLException {
				return session.queryForList(id, param);
			}
		});
	}

	public Object selectObject(final String id, final Object param) {
		return run(new Statement() {
			public Object run(SqlMapSession session) throws SQLException {
				return session.queryForObject(id, param);
			}
		});
	}

	public Map selectMap(String id, Object param) {
		// The single row is cast to Map; a null result is returned as null.
		return (Map) selectObject(id, param);
	}

	/**
	 * 分页查询：rows为第pageNo页的记录，total为总行数
	 */
	public Map selectPages(final String id, final Object param, final int pageNo, final int pageSize) {
		return (Map) run(new Statement() {
			public Object run(SqlMapSession session) throws SQLException {
				Map result = new HashMap();
				// The skip and maximum row counts come from the page: pageNo 3 with pageSize 20
				// skips 40 rows and returns at most 20.
				result.put("rows", session.queryForList(id, param, (pageNo - 1) * pageSize, pageSize));
				// total runs the same statement again without paging and counts the list size,
				// inside the same session and connection as the page query.
				result.put("total", Integer.valueOf(session.queryForList(id, param).size()));
				return result;
			}
		});
	}
}
