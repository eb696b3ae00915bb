package com.altedex.ext2.quartz;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.quartz.utils.ConnectionProvider;

public class Toft35ConnectionProvider implements ConnectionProvider {

	private String dataSourceType = "1";
	
	public Toft35ConnectionProvider() {
	}

	/**
	 * get the dataSource type to fetch connections from.
	 * @return the dataSource type
	 */
	public String getDataSourceType() {
		return dataSourceType;
	}

	/** 
	 * set the dataSource type to fetch connections from.
	 * @param dataSourceType the dataSource type to set
	 */
	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public Connection getConnection() throws SQLException {
		try {
			return DbUtils.getNewConnection(getDataSourceType());
		} catch (DBException e) {
			throw new SQLException(e.convertMessage());
		}
	}

	public void shutdown() throws SQLException {
	}

}
