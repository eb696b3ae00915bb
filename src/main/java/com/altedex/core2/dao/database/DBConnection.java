/*
 * Keeps one injected data source in a static field so static helpers can obtain and release JDBC
 * connections through DataSourceUtils.
 */
package com.altedex.core2.dao.database;

import com.altedex.core2.DBException;
import com.altedex.core3.container.annotation.Component;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.transaction.datasource.DataSourceUtils;
import com.altedex.core3.transaction.datasource.MultiDataSource;
import com.altedex.core3.transaction.datasource.SdcDataSource;

import java.sql.Connection;

import javax.sql.DataSource;

@Component
public class DBConnection{

	/**
	 * Written by the instance setter; until the container injects it, it is null and every static
	 * method here fails with NullPointerException.
	 */
	private static SdcDataSource dataSource;
	
	@Inject
	public void setSdcDataSource(SdcDataSource sdcDataSource){
		dataSource = sdcDataSource;
	}

	public static DataSource getDataSource() {
		return dataSource.getDataSource();
	}

	protected static Connection getConnection(String accountType) throws DBException {
		// The account type is handed to MultiDataSource before the connection is fetched; the
		// no-argument overload skips this step.
		MultiDataSource.useDataSource(accountType);
		return  DataSourceUtils.getConnection(getDataSource());
		
	}

	protected static Connection getConnection() throws DBException {
		return  DataSourceUtils.getConnection(getDataSource());
	}

	protected static void freeConnection(Connection con) throws DBException {
		DataSourceUtils.releaseConnection(con, getDataSource());
	}
}
