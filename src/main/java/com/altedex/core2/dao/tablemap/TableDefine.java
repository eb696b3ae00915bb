/*
 * Holds one table definition built from XML: string settings plus three check lists that grow by
 * one entry per parsed element. It also derives the table type as an int, the first name in a
 * table name string, and a prefix from the runtime class name.
 */
package com.altedex.core2.dao.tablemap;

import com.altedex.utils.ConvertSimpleName;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表定义对象
 * 
 */
public class TableDefine extends BaseTable {
	/**
	 * Table type that tableType() returns when no tableType string was set.
	 */
	public static final int TABLE = 1;

	public static final int DICTIONARY = 2;

	/**
	 * A null tableType gives TABLE. Any other value is parsed as an int, so a non-numeric string
	 * throws NumberFormatException; "2", for example, gives DICTIONARY.
	 */
	protected int tableType() {
		return tableType == null ? TABLE : Integer.parseInt(tableType);
	}

	/**
	 * Cuts the trimmed name at whichever of the first space or first comma comes first: "user u,
	 * dept d" gives "user" and "a,b" gives "a". A name with neither is returned whole, and a
	 * separator at index 0 fails the > 0 tests.
	 */
	public String getFirstTableName() {
		String tablename = getTableName().trim();
		int bit = tablename.indexOf(" ");
		int dot = tablename.indexOf(",");
		if (bit > 0 && dot > 0) {
			if (bit < dot) {
				return tablename.substring(0, bit);
			} else {
				return tablename.substring(0, dot);
			}
		}
		if (dot > 0) {
			return tablename.substring(0, dot);
		}
		if (bit > 0) {
			return tablename.substring(0, bit);
		}
		return tablename;
	}

	/**
	 * Strips a trailing "Table" from the name ConvertSimpleName gives for the runtime class, so a
	 * class named UserTable yields "User". Otherwise it returns whatever setPrefixName stored,
	 * which may be null.
	 */
	protected String getPrefixName() {
		String clazz = ConvertSimpleName.getSimpleName(this.getClass()
				.getName());
		if (clazz.endsWith("Table"))
			return clazz
					.substring(0, clazz.length() - "Table".length());
		else {
			return prefixName;
		}
	}

	public void setPrefixName(String prefixName) {
		this.prefixName = prefixName;
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	private String where;

	private String order;

	/**
	 * 主键的长度，默认为0
	 */
	private String idLength = "0";

	/*
	 * 功能模块名称，默认为 默认模块
	 */
	private String funName = "默认模块";

	/*
	 * 功能描述，默认为 默认功能
	 */
	private String funDesc = "默认功能";

	private String titleKey;

	private String titleName;

	private String head;

	/**
	 * Kept as the raw attribute string and converted only in tableType().
	 */
	private String tableType;

	private String prefixName;

	private String insert;

	private String update;

	/**
	 * 不允许为空的检查方法
	 */
	private List notEmpty = new ArrayList();

	/**
	 * 允许作删除操作的数据检查方法
	 */
	private List deleteCheck = new ArrayList();

	/**
	 * 允许作修改操作的数据检查方法
	 */
	private List updateCheck = new ArrayList();

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getIdLength() {
		return idLength;
	}

	public void setIdLength(String idLength) {
		this.idLength = idLength;
	}

	public List getNotEmpty() {
		return notEmpty;
	}

	/**
	 * Each call appends rather than replaces, and the digester calls it once per cannotEmpty
	 * element, so the list keeps document order; setDeleteCheck and setUpdateCheck work the same
	 * way.
	 */
	public void setNotEmpty(XmlDesc notEmpty) {
		this.notEmpty.add(notEmpty);
	}

	public List getDeleteCheck() {
		return deleteCheck;
	}

	public void setDeleteCheck(XmlDesc deleteCheck) {
		this.deleteCheck.add(deleteCheck);
	}

	public List getUpdateCheck() {
		return updateCheck;
	}

	public void setUpdateCheck(XmlDesc updateCheck) {
		this.updateCheck.add(updateCheck);
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public String getFunDesc() {
		return funDesc;
	}

	public void setFunDesc(String funDesc) {
		this.funDesc = funDesc;
	}

	public String getTitleKey() {
		return titleKey;
	}

	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getInsert() {
		return insert;
	}

	public void setInsert(String insert) {
		this.insert = insert;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

}
