/*
 * Contract for a data source definition: a JDBC DataSource together with its type and id.
 */
package com.altedex.core3.transaction.datasource;

import javax.sql.DataSource;

/**
 * Sdc数据源定义
 */
public interface SdcDataSource {

	DataSource getDataSource();

	/** 数据库类型：oracle、db2 等 */
	String getType();

	/** 数据源标识，多数据源时为账套类型 */
	String getId();
}
