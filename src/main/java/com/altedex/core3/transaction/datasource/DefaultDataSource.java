/*
 * Connection-pool data source configured through driver, URL, user and password setters. The pool
 * is created on the first getDataSource call and reused afterwards.
 */
package com.altedex.core3.transaction.datasource;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * 由驱动、URL、用户名和密码定义的连接池数据源
 */
public class DefaultDataSource implements SdcDataSource {

	private String id;
	private String type;
	private String driver;
	private String url;
	private String user;
	private String password;
	private BasicDataSource dataSource;

	/**
	 * Synchronized so that concurrent first calls create a single pool. Setters called after the
	 * pool exists no longer affect it.
	 */
	public synchronized DataSource getDataSource() {
		if (dataSource == null) {
			dataSource = new BasicDataSource();
			dataSource.setDriverClassName(driver);
			dataSource.setUrl(url);
			dataSource.setUsername(user);
			dataSource.setPassword(password);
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

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
