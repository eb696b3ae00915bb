/*
 * Routes every SdcDataSource call to the data source whose id the current thread chose with
 * useDataSource.
 */
package com.altedex.core3.transaction.datasource;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 多数据源：按账套类型(数据源id)在当前线程选择使用的数据源，未选或选择不存在时使用第一个
 */
public class MultiDataSource implements SdcDataSource {

	/**
	 * Static, so a thread's choice applies to every MultiDataSource instance on that thread.
	 */
	private static final ThreadLocal current = new ThreadLocal();

	private Map dataSources = new LinkedHashMap();

	public static void useDataSource(String accountType) {
		current.set(accountType);
	}

	public void addDataSource(SdcDataSource dataSource) {
		// A repeated id replaces the earlier data source but keeps its original position in
		// iteration order.
		dataSources.put(dataSource.getId(), dataSource);
	}

	public Map getDataSources() {
		return dataSources;
	}

	private SdcDataSource getCurrent() {
		SdcDataSource dataSource = (SdcDataSource) dataSources.get(current.get());
		if (dataSource == null) {
			// With no data sources added, next() throws NoSuchElementException.
			dataSource = (SdcDataSource) dataSources.values().iterator().next();
		}
		return dataSource;
	}

	public DataSource getDataSource() {
		return getCurrent().getDataSource();
	}

	public String getType() {
		return getCurrent().getType();
	}

	public String getId() {
		return getCurrent().getId();
	}
}
