/*
 * Plain settings holder for one data source entry: an id, a database type, a JNDI name and two
 * flags, read and written only through its accessors, with no logic of its own.
 */
package com.altedex.core2.dao.database;

public class ToftDataSource {

	/**
	 * Fields start as null or false, so an unconfigured entry reports neither used nor compatible.
	 */
	private String id = null;
	private String databaseType = null;
	private boolean usedDataSource = false;
	private String jndi = null;
	private boolean compatible = false;
	
	public void setCompatible(boolean compatible) {
		this.compatible = compatible;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJndi(String jndi) {
		this.jndi = jndi;
	}
	public void setUsedDataSource(boolean usedDataSource) {
		this.usedDataSource = usedDataSource;
	}
	public boolean isCompatible() {
		return compatible;
	}
	public String getDatabaseType() {
		return databaseType;
	}
	public String getId() {
		return id;
	}
	public String getJndi() {
		return jndi;
	}
	public boolean isUsedDataSource() {
		return usedDataSource;
	}
	
}
