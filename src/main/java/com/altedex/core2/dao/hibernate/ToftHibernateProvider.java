/*
 * Hibernate connection provider that delegates to DbUtils: it picks the account type from the
 * current ToftContext for each new connection and turns a DBException from either getting or
 * freeing a connection into an SQLException carrying the converted message.
 */
package com.altedex.core2.dao.hibernate;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.connection.ConnectionProvider;

public class ToftHibernateProvider implements ConnectionProvider{
	/**
	 * 释放连接池。
	 */
	public void close() throws HibernateException {
	}

	/**
	 * 释放连接。
	 */
	public void closeConnection(Connection con) throws SQLException {
		try {
			DbUtils.freeConnection(con);
		} catch (DBException e) {
			e.printStackTrace();
			throw new SQLException(e.convertMessage());
		}//非托管状态需要手动管理connection
	}

	public void configure(Properties properties) throws HibernateException {
		ToftLogger.debug("new hibernate config");
	}

	public Connection getConnection() throws SQLException {
		try {
			ToftContext toftContext = ToftContext.getToftContext();
			// Account type falls back to "1" both when there is no context and when the context
			// returns null.
			String accountType = "1";
			if(toftContext!=null){
				accountType = toftContext.getAccountType();
			}
			if(accountType ==null){
				accountType = "1";
			}
			return DbUtils.getConnection(accountType);
		} catch (DBException e) {
			e.printStackTrace();
			throw new SQLException(e.convertMessage());
		}
	}

	/**
	 * Returning true lets Hibernate release the connection after each statement and ask for a
	 * fresh one.
	 */
	public boolean supportsAggressiveRelease() {
		//开启固有事物的监看
		return true;
	}

}
