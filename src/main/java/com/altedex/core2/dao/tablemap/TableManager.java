/*
 * Resolves a table name to a TableDefine parsed from an XML resource and caches it in a map owned
 * by one static instance. A lookup tries the cache first, then a resource named after the service
 * class's package, then the pool definition's shared-table mapping, then each pool package in
 * turn. When all of these miss it throws FactoryException TOFT_11102. In debug mode nothing is
 * cached and the pool definition is reloaded on every lookup, so edited XML is picked up.
 */
package com.altedex.core2.dao.tablemap;

import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.utils.PropertiesUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.digester.Digester;

public class TableManager {
	private static ToftContext getContext() {
		return ToftContext.getToftContext();
	}

	private static TableManager managerInstance = new TableManager();

	/**
	 * Synchronized because the single static instance is shared by every thread.
	 */
	private Map tableMap = Collections.synchronizedMap(new HashMap<String, TableDefine>());

	/**
	 * Wraps the possibly cached TableDefine in a new TableOperator on each call.
	 */
	public static TableOperator getTabelOperator(String tableName) throws FactoryException {
		TableDefine table = getTable(tableName);
		return new TableOperator(table);
	}

	public static TableDefine getTable(String tableName) throws FactoryException {
		return managerInstance.getTableFromTableName(tableName);
	}

	private TableDefine getTableFromTableName(String tableName) throws FactoryException {
		TableDefine table = null;
		// For a service class in package com.x.service and table name "User", this gives
		// "com.x.service.UserTable", which serves as both the cache key and the resource name.
		String className = new StringBuilder(getContext().ServiceClass.getPackage().getName()).append(".").append(
				tableName).append("Table").toString();
		table = (TableDefine) tableMap.get(className);
		if (table == null) {
			table = getXmlInstance(className);
		}
		if (table == null) {
			table = tableFromShared(tableName);
		}
		if (table == null) {
			table = tableFromPool(tableName);
		}
		if (table == null)
			throw ToftException.ThrowFactoryException("TOFT_11102", new Object[] { className, "FileNotFoundException" });
		// Tables found through the shared mapping or a pool package are also cached under this
		// service-package key, so later calls skip those steps.
		if (!ToftConfig.getConfig().isDebug())
			tableMap.put(className, table);
		return table;
	}

	/**
	 * Loaded lazily and shared by tableFromShared and tableFromPool.
	 */
	private TablePoolDefine poolDefine = null;

	private TableDefine tableFromShared(String tableName) throws FactoryException {
		TableDefine table = null;
		// The empty branch keeps the loaded definition; it is loaded when still null and reloaded
		// on every call in debug mode.
		if ((poolDefine != null) && (!ToftConfig.getConfig().isDebug()))
			;
		else {
			poolDefine = TablePoolDefine.getXmlInstance();
		}
		String className = (String) poolDefine.sharedTable.get(tableName);
		if (className != null) {
			table = getXmlInstance(className);
		}
		return table;
	}

	private TableDefine tableFromPool(String tableName) throws FactoryException {
		TableDefine table = null;
		if ((poolDefine != null) && (!ToftConfig.getConfig().isDebug()))
			;
		else {
			poolDefine = TablePoolDefine.getXmlInstance();
		}
		// Pool packages are tried in list order, and the first resource that parses wins.
		for (int i = 0; i < poolDefine.poolPackage.size(); i++) {
			String className = poolDefine.poolPackage.get(i) + "." + tableName + "Table";
			table = getXmlInstance(className);
			if (table != null)
				break;
		}
		return table;
	}

	private TableDefine getXmlInstance(String tableFileName) throws FactoryException {
		try {
			Digester digester = new Digester();
			digester.setValidating(false);
			Reader fileReader = null;
			// The rules must be registered before parse; they map the table, column and check
			// elements onto objects.
			digesterMap(digester);
			fileReader = getFileReader(tableFileName, "utf-8");
			try {
				return (TableDefine) digester.parse(fileReader);
			} finally {
				fileReader.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		} catch (Exception e) {
			throw ToftException.ThrowFactoryException("TOFT_11102", new Object[] { tableFileName, e });
		}
	}

	private Reader getFileReader(String fileName, String encode) throws FileNotFoundException,
			UnsupportedEncodingException {
		return new BufferedReader(new InputStreamReader(PropertiesUtils.readFile(fileName, this.getClass()), encode));
	}

	private static void digesterMap(Digester rule) {
		// The root table element becomes the TableDefine that parse returns, and its attributes
		// are copied onto properties of the same name.
		rule.addObjectCreate("table", TableDefine.class);
		rule.addSetProperties("table");

		rule.addObjectCreate("table/columns/column", ColumnDefine.class);
		rule.addSetProperties("table/columns/column");

		// Each column becomes a ColumnDefine passed to addColumn on the enclosing table.
		rule.addSetNext("table/columns/column", "addColumn");

		rule.addObjectCreate("table/cannotEmptys/cannotEmpty", XmlDesc.class);
		rule.addSetProperties("table/cannotEmptys/cannotEmpty");

		// Each check element becomes an XmlDesc appended through its matching set method.
		rule.addSetNext("table/cannotEmptys/cannotEmpty", "setNotEmpty");

		rule.addObjectCreate("table/deleteChecks/deleteCheck", XmlDesc.class);
		rule.addSetProperties("table/deleteChecks/deleteCheck");

		rule.addSetNext("table/deleteChecks/deleteCheck", "setDeleteCheck");

		rule.addObjectCreate("table/updateChecks/updateCheck", XmlDesc.class);
		rule.addSetProperties("table/updateChecks/updateCheck");

		rule.addSetNext("table/updateChecks/updateCheck", "setUpdateCheck");
	}

}
