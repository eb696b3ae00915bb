package com.altedex.core2.dao.tablemap;

import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.utils.PropertiesUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;

/**
 * poolPackage holds the package names searched in order. sharedTable maps a table name to a
 * resource name.
 */
public class TablePoolDefine {
	protected List poolPackage = null;

	protected Map sharedTable = null;

	public TablePoolDefine() {
		poolPackage = new ArrayList();
		sharedTable = new HashMap();
	}

	public void addPoolPackage(String packageName) {
		poolPackage.add(packageName);
	}

	/**
	 * A repeated tableName replaces the earlier mapping.
	 */
	public void addSharedTable(String tableName, String packageName) {
		sharedTable.put(tableName, packageName);
	}

	public static TablePoolDefine getXmlInstance() throws FactoryException {
		String poolFile = ToftConfig.getConfig().getTablePoolFileName();
		try {
			Digester digester = new Digester();
			digester.setValidating(false);
			digesterMap(digester);
			Reader reader = getFileReader(poolFile, "utf-8");
			TablePoolDefine poolDefine;
			try {
				poolDefine = (TablePoolDefine) digester.parse(reader);
			} finally {
				reader.close();
			}
			// The TableManager package is always added last, so configured packages are searched
			// before it.
			poolDefine.addPoolPackage(TableManager.class.getPackage().getName());
			return poolDefine;
		} catch (NullPointerException e) {
			return new TablePoolDefine();
		} catch (Exception e) {
			throw ToftException.ThrowFactoryException("TOFT_11102", new Object[] { poolFile, e });
		}
	}

	protected static void digesterMap(Digester rule) {
		rule.addObjectCreate("config", TablePoolDefine.class);
		rule.addSetProperties("config");

		// The tableName and tableFile child elements become the two arguments of addSharedTable.
		rule.addCallMethod("config/sharedTables/sharedTable", "addSharedTable", 2);
		rule.addCallParam("config/sharedTables/sharedTable/tableName", 0);
		rule.addCallParam("config/sharedTables/sharedTable/tableFile", 1);

		rule.addCallMethod("config/poolPackages/poolPackage", "addPoolPackage", 1);
		rule.addCallParam("config/poolPackages/poolPackage/packageName", 0);
	}

	private static Reader getFileReader(String fileName, String encode) throws FileNotFoundException,
			UnsupportedEncodingException {
		return new BufferedReader(new InputStreamReader(PropertiesUtils.readFile(fileName, TablePoolDefine.class),
				encode));
	}
}
