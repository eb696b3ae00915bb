/*
 * Data source found by its JNDI name on first use and cached for later calls.
 */
package com.altedex.core3.transaction.datasource;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 按JNDI名称查找的数据源
 */
public class JndiDataSource implements SdcDataSource {

	private String id;
	private String type;
	private String jndi;
	private DataSource dataSource;

	public synchronized DataSource getDataSource() {
		if (dataSource == null) {
			try {
				dataSource = (DataSource) new InitialContext().lookup(jndi);
			} catch (NamingException e) {
				// A failed lookup leaves the field null, so the next call tries the lookup again.
				// The naming error becomes an unchecked IllegalStateException.
				throw new IllegalStateException("JNDI数据源[" + jndi + "]查找失败：" + e.getMessage(), e);
			}
		}
		return dataSource;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setJndi(String jndi) {
		this.jndi = jndi;
	}
}
