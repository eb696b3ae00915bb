/*
 * Runs insert, update, delete, logical-delete and select statements against one table described by
 * a TableDefine, building the SQL text from its column definitions and a map of values. Each write
 * goes through the private execute(String): it picks a do* method, which runs its checks, calls
 * the matching TableRelevanceUtils hook, and then runs the statement from createSql through
 * executeSql. The param field is shared state: every public entry point and each mutliExecute row
 * reassign it before dispatch, and doInsert and doLogicDel write into it. With isTree set, ids
 * come from the parent id and level, and the parent row's item column is kept in step on insert
 * and delete. doSelect and doPageSelect build a filtered, ordered query; the first fills
 * dictionary display fields, the second cuts out one page by row number.
 */
package com.altedex.core2.dao.tablemap;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableRelevanceUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.dictionary.Dictionary;
import com.altedex.ext2.dictionary.DictionaryManager;
import com.altedex.utils.ConvertUtils;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Description: 通用表操作类</p>
 */
public class TableOperator {
	/**
	 * Taken once when the object is built; the constructor reads the connection and parameters
	 * from it, while the locale and user lookups call ToftContext.getToftContext() again.
	 */
	protected ToftContext context = ToftContext.getToftContext();//上下文

	/**
	 * The record being processed; every do* method and check reads column values from here by
	 * contrast name, so the entry points must set it before dispatching.
	 */
	private Map param = null;//参数字典

	/**
	 * Its value in the request parameters is "insert", "update", "delete" or a numeric operation
	 * code as a string.
	 */
	public static final String operantFlag = "operant";//专门用来在参数里找当前操作类型的键值

	/**
	 * In mutliExecute a row map without this key is skipped; its value is the operation passed to
	 * execute(String).
	 */
	public static final String flagFlag = "flag";//标记

	/**
	 * Holds the row's zero-based position as a string; mutliExecute uses it to key returned ids
	 * and adds 1 to it for error messages.
	 */
	public static final String posiFlag = "posi";//记录在提交的数组里的排名

	/**
	 * Operation codes matched by execute(String) and createSql; neither has a SELECT branch, so
	 * code "0" ends in the unknown-operation exception.
	 */
	public static final int SELECT = 0;

	public static final int INSERT = 1;

	public static final int UPDATE = 2;

	public static final int DELETE = 3;

	/**
	 * Reached only by passing the numeric string "6", because execute(String) maps no name to it.
	 */
	public static final int LOGICDEL = 6;

	private TableDefine table = null;//table定对象

	public TableDefine getTable() {
		return table;
	}

	private Connection conn = null;

	/**
	 * When true, getNextId builds ids from the parent prefix and level, and doInsert and doDelete
	 * update the parent's item column.
	 */
	public boolean isTree = false;

	/**
	 * Replaced in the constructor by the table's primary key name when that name is non-empty.
	 */
	public String idColumn = "id";

	/**
	 * Inserted rows always get 1 here; inserting a child sets the parent's value to 0, and
	 * deleting the last child at its level sets it back to 1.
	 */
	public String itemColumn = "item";

	public String levelColumn = "level";

	/**
	 * Column name written into the SET clause of the logical-delete statement.
	 */
	public String status = "STATUS";

	public String parentColumn = "parent";

	/**
	 * Captures the connection and the full parameter map at construction, so an operator belongs
	 * to the context that created it.
	 */
	protected TableOperator(TableDefine table) {
		this.table = table;
		conn = context.getConn();
		param = context.getAllParams();
		String tmp = this.table.getPrimary();
		if (tmp != null && !tmp.equals("")) {
			idColumn = tmp;
		}
	}

	/**
	 * 批量通用表操作
	 */
	public MutliOperatorResponse mutliExecute() {
		// Rows run one by one through execute(String); a DBException is recorded and the loop goes
		// on, so earlier rows stay written on this connection.
		List paramList = context.getParamList();
		MutliOperatorResponse msvr = new MutliOperatorResponse();
		if (paramList == null) {
			msvr.setHasError(true);
			msvr.addError("no paramList");
			return msvr;
		}
		for (int is = 0; is < paramList.size(); is++) {
			param = (Map) paramList.get(is);
			String ret = param.get(flagFlag) == null ? null : (String) param.get(flagFlag);
			if (ret == null) {
				continue;
			}
			try {
				String rets = execute(ret);
				msvr.addId(rets, (String) param.get(posiFlag));
			} catch (DBException e) {
				e.printStackTrace();
				msvr.setHasError(true);
				// Position "0" appears as record 1 in the message.
				msvr.addError("第[" + (Integer.parseInt((String) param.get(posiFlag)) + 1) + "]条记录出错："
						+ e.convertMessage() + "\\n");
			}
		}
		return msvr;
	}

	/**
	 * 单条执行
	 * 
	 * @return 返回影响的记录的ID号
	 */
	public String execute() throws DBException {
		// Both the operation and the values come from the current context.
		String operant = (String) context.getParam(operantFlag);
		param = context.getAllParams();
		return execute(operant);
	}

	/**
	 * 单条执行，几乎是无压力处理
	 * 
	 * @return 返回影响的记录的ID号
	 */
	public String execute(Map map, String operant) throws DBException {
		param = map;
		return execute(operant);
	}

	/**
	 * 单条执行，几乎是无压力处理
	 * 
	 * @return 返回影响的记录的ID号
	 */
	public String execute(Map map) throws DBException {
		// The operation comes from the context, but the column values come from the given map.
		String operant = (String) context.getParam(operantFlag);
		param = map;
		return execute(operant);
	}

	/**
	 * 根据所给的参数执行一条SQL
	 * 
	 * @return 返回影响的记录的ID号
	 */
	private String execute(String type) throws DBException {
		// Names map to their numeric codes and any other text is parsed as an integer, so "6"
		// selects logical delete; a null or non-numeric value throws NumberFormatException from
		// parseInt before the default branch is reached.
		String ret = null;
		if ("insert".equals(type)) {
			type = String.valueOf(INSERT);
		} else if ("update".equals(type)) {
			type = String.valueOf(UPDATE);
		} else if ("delete".equals(type)) {
			type = String.valueOf(DELETE);
		}
		switch (Integer.parseInt(type)) {
			case INSERT:
				ret = doInsert();
				break;
			case UPDATE:
				ret = doUpdate();
				break;
			case DELETE:
				ret = doDelete();
				break;
			case LOGICDEL:
				ret = doLogicDel();
				break;
			default:
				throw ToftException.ThrowDBException("TOFT_11201", new Object[]{type});
		}
		// 标记对应Dictionary需要刷新
		if (table.tableType() == TableDefine.DICTIONARY)
			setDictionary();
		// Returns the id from param for any of the four operations.
		return ret;
	}

	// 标记Dictionary需要刷新
	public void setDictionary() {
		// Flags the dictionary named by the table prefix, for the current account type, as needing
		// a refresh; a ToftException is rethrown as a DBException with the same message and info.
		try {
			DictionaryManager.getDic(context.getAccountType(), table.getPrefixName()).setNeedRefresh(true);
		} catch (ToftException e) {
			e.printStackTrace();
			throw ToftException.ThrowDBException(e.getMessage(), e.getErrorInfo());
		}
	}

	/**
	 * 查询并补充字典显示字段
	 */
	public List doSelect(String where, String order) throws DBException {
		// The caller's where is appended directly, so it must start with its own connector: table
		// where "A=1" plus " and B=2" gives "A=1 and B=2"; with no table where it gives "1=1  and
		// B=2".
		String orgWhere = table.getWhere();
		if (where != null && !"".equals(where)) {
			if (orgWhere != null && !"".equals(orgWhere)) {
				orgWhere += where;
			} else {
				orgWhere = "1=1 " + where;
			}
		}
		// With no condition the validate condition is used alone and may be null; otherwise it is
		// joined with " and ".
		if (orgWhere == null || orgWhere.trim().length() == 0) {
			String validate = table.getValidateCondition();
			orgWhere = validate;
		} else {
			String validate = table.getValidateCondition();
			if (validate != null && validate.length() > 0) {
				orgWhere += " and " + validate;
			}
		}
		if (orgWhere == null || orgWhere.length() == 0)
			orgWhere = "";
		else
			orgWhere = " where " + orgWhere;

		// Order falls back from the argument to the table's order and then, when the SQL is built,
		// to the primary column name in upper case.
		if (order == null || "".equals(order))
			order = table.getOrder();
		// 由ID查找Item,由cItem得到ID.
		Iterator iter = table.getColumnList().iterator();
		ColumnDefine column;
		List colList = new ArrayList();
		Map diclist = new HashMap();
		Dictionary dic;
		// Keeps only columns that define a dictionary display field; a dictionary that fails to
		// load is printed and its column is dropped from the fill step, not treated as an error.
		while (iter.hasNext()) {
			column = (ColumnDefine) iter.next();
			// 字典处理
			if (column.getDictionaryShow() == null || "".equals(column.getDictionaryShow()))
				continue;
			try {
				dic = DictionaryManager.getDic(context.getAccountType(), column.getDictionary());
				diclist.put(column.getDictionary(), dic);
				colList.add(column);
			} catch (ToftException e) {
				e.printStackTrace();
			}
		}
		// 增加multiLanguage字段处理
		if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn())) {
			
			// Adds the current locale filter, starting the clause with " where " when there is no
			// other condition.
			orgWhere += (orgWhere.length() == 0 ? " where " : " and ") + table.getLocaleColumn() + "='" + ToftContext.getToftContext().getLocal()+"'";
		}
		String sqlselect = "SELECT " + table.getColumn() + " FROM " + table.getTableName() + " " + orgWhere
				+ " ORDER BY " + (order == null || order.length() == 0 ? table.getColumnName(table.getPrimary()).toUpperCase() : order.toUpperCase());
		// The fill loop below reads each row by contrast name, the key form used after
		// convertResultColumnName.
		final List result = table.convertResultColumnName(SqlUtils.select(sqlselect, conn));

		if (result != null) {
			// For each row and dictionary column, a String value such as "03" is looked up with
			// dic.getRecord(dictionaryId, "03"), and the record's dictionaryName entry is stored
			// in the row under the dictionaryShow key; null or non-String values are left alone.
			for (int i = 0; i < result.size(); i++) { // 遍历每个记录,设置diclist里指定的字典字段
				Map map = (Map) result.get(i);
				for (int c = 0; c < colList.size(); c++) {
					ColumnDefine colo = (ColumnDefine) colList.get(c);
					Object origValue = map.get(colo.getContrastName());
					if (origValue == null || !(origValue instanceof String))
						continue;
					String myStr = (String) origValue;
					dic = (Dictionary) diclist.get(colo.getDictionary());
					if (dic != null) {
						try {
							Map dicMap = dic.getRecord(colo.getDictionaryId(), myStr);
							if (dicMap != null)
								map.put(colo.getDictionaryShow(), dicMap.get(colo.getDictionaryName()));
						} catch (ToftException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Both branches return the same list, so a null result from the query is passed
			// through.
			return result;
		} else
			return result;
	}

	/**
	 * 插入一条记录
	 * 
	 * @throws DBException
	 */
	public String doInsert() throws DBException {
		// An empty or missing id gets a generated one; a supplied id that already matches a row
		// stops the insert with an exception.
		String id = (String) param.get(idColumn);
		if (id == null || id.length() == 0) {
			param.put(idColumn, getNextId());
		} else {
			if (hasPrimary()) { // 如果指定的键在数据库中已经存在,则插入失败
				throw ToftException.ThrowDBException("TOFT_11203", new Object[]{id, table.getFirstTableName(),
						table.getDescription()});
			}
		}
		// Runs after the id is in param, because checkUnique reads the primary value from param
		// and calls length() on it.
		doBeforeInsert();
		// The relevance hook gets the upper-case table name and runs before the insert statement.
		TableRelevanceUtils.relevanceInsert(table.getFirstTableName().toUpperCase(), param, conn);
		executeSql(INSERT);
		// After a tree insert the parent row's item column becomes 0; with a locale column only
		// the parent row in the current locale changes.
		if (isTree) {
			String sql = "";
			if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn())) {
				sql = "UPDATE " + table.getFirstTableName().toUpperCase() + " SET "
						+ table.getColumnSqlName(itemColumn).toUpperCase() + " = 0 " + " WHERE "
						+ table.getColumnSqlName(idColumn).toUpperCase() + " = '" + (String) param.get(parentColumn)
						+ "'"+" and "+table.getLocaleColumn()+"='"+ToftContext.getToftContext().getLocal()+"'";		
			} else {
				sql = "UPDATE " + table.getFirstTableName().toUpperCase() + " SET "
						+ table.getColumnSqlName(itemColumn).toUpperCase() + " = 0 " + " WHERE "
						+ table.getColumnSqlName(idColumn).toUpperCase() + " = '" + (String) param.get(parentColumn)
						+ "'";
			}
			SqlUtils.execute(sql, conn);
		}
		// Returns either the caller's id or the generated one.
		return (String) param.get(idColumn);
	}

	/**
	 * 更新一条信息
	 * 
	 * @throws DBException
	 */
	public String doUpdate() throws DBException {
		// Runs the update relation checks and then the same not-empty and unique checks as insert.
		doBeforeUpdate();
		TableRelevanceUtils.relevanceUpdate(table.getFirstTableName().toUpperCase(), param, conn);
		executeSql(UPDATE);
		return (String) param.get(idColumn);
	}

	/**
	 * 逻辑删除
	 * 
	 * @throws DBException
	 */
	public String doLogicDel() throws DBException {
		doBeforeDelete();
		// Puts the lower-case key "status" with "0" into param, so the relevance hook sees the new
		// value.
		param.put("status", "0");
		TableRelevanceUtils.relevanceUpdate(table.getFirstTableName().toUpperCase(), param, conn);
		executeSql(LOGICDEL);
		return (String) param.get(idColumn);
	}

	/**
	 * 删除一条信息
	 * 
	 * @throws DBException
	 */
	public String doDelete() throws DBException {
		doBeforeDelete();
		TableRelevanceUtils.relevanceDelete(table.getFirstTableName().toUpperCase(), param, conn);
		executeSql(DELETE);
		// After a tree delete, counts rows left at the same level whose id starts with the parent
		// id; with parent "01" and level "2", if no "01%" row remains the parent's item column
		// becomes 1. A null level leaves the parent unchanged.
		if (isTree) {
			String level = (String) param.get(levelColumn);
			if (level != null) {
				String sqlnull = "SELECT count(1) FROM " + table.getFirstTableName().toUpperCase() + " WHERE "
						+ table.getColumnSqlName(levelColumn).toUpperCase() + " = '" + level + "' " + " AND "
						+ table.getColumnSqlName(idColumn).toUpperCase() + " like '"
						+ (String) param.get(parentColumn) + "%'";
				if (SqlUtils.selectInteger(sqlnull, conn) == 0) {
					String sql = "";
					if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn())) {
						sql =   "UPDATE " + table.getFirstTableName().toUpperCase() + " SET "
								+ table.getColumnSqlName(itemColumn).toUpperCase() + " = 1 " + " WHERE "
								+ table.getColumnSqlName(idColumn).toUpperCase() + " = '"
								+ (String) param.get(parentColumn) + "'"+" and "+table.getLocaleColumn()+"='"+ToftContext.getToftContext().getLocal()+"'";
								
					} else {
						sql =   "UPDATE " + table.getFirstTableName().toUpperCase() + " SET "
								+ table.getColumnSqlName(itemColumn).toUpperCase() + " = 1 " + " WHERE "
								+ table.getColumnSqlName(idColumn).toUpperCase() + " = '"
								+ (String) param.get(parentColumn) + "'";
					}
					SqlUtils.execute(sql, conn);
				}
			}
		}
		return (String) param.get(idColumn);
	}
	
	/**
	 * 删除前检查关联数据, 有关联记录时不能删除
	 * 
	 * @throws DBException
	 */
	private void doBeforeDelete() throws DBException {
		// Each entry becomes {table, column, description, extra where}, and the value to look for
		// comes from param under the entry's param key; any related row found throws.
		if (table.getDeleteCheck().size() > 0) { // 检查需要关联查询不能删除的字段
			List deleteCheckList = table.getDeleteCheck();
			for (int i = 0; i < deleteCheckList.size(); i++) {
				XmlDesc temp = (XmlDesc) deleteCheckList.get(i);
				String deleteCheck[][] = {{temp.getKey(), temp.getValue(), temp.getDesc(), temp.getWhere()}};
				deleteCheck(deleteCheck, (String) param.get(temp.getParam()));
			}
			return;
		}
	}

	/**
	 * 插入前检查确保应该不为空的字段不为空, 和要做其他处理
	 * 
	 * @throws DBException
	 */
	private void doBeforeInsert() throws DBException {
		String cannotEmptyArray[][];
		String uniqueArray[][];
		String uniqueDisp;
		// Each not-empty entry gives the param key to test and the label shown in the error.
		if (table.getNotEmpty().size() > 0) { // 检查不能为空的字段
			List notEmptyList = table.getNotEmpty();
			for (int i = 0; i < notEmptyList.size(); i++) {
				XmlDesc temp = (XmlDesc) notEmptyList.get(i);
				cannotEmptyArray = new String[1][];
				cannotEmptyArray[0] = new String[]{temp.getKey(), temp.getValue()};
				cannotEmpty(cannotEmptyArray);
			}
		}
		// Each unique column is checked with its value read by contrast name and compared in SQL
		// by column name.
		List colList = table.getColumnList();
		for (int i = 0; i < colList.size(); i++) {
			ColumnDefine column = (ColumnDefine) colList.get(i);
			String key = (String) param.get(column.getContrastName());
			if (column.isUnique()) {
				uniqueArray = new String[1][];
				uniqueArray[0] = new String[]{column.getName(), key};
				uniqueDisp = column.getDescription();
				checkUnique(uniqueArray, uniqueDisp);
			}
		}
	}

	/**
	 * 检查列的唯一性的约束
	 * 
	 * @throws DBException
	 */
	private void checkUnique(String keys[][], String disp) throws DBException {
		// Builds one count query per row in keys, excluding the current record through the first
		// column in the list, so an update of the same row passes; with id "5", first column ID
		// and a status column STATUS it reads "... where CODE='A1' and ID<>'5'and STATUS='1'".
		for (int i = 0; i < keys.length; i++) {
			String key = (String) param.get(table.getPrimary());
			String sqlPrimary = " ";
			List colList = table.getColumnList();
			if (key.length() > 0) {
				ColumnDefine columnPrimary = (ColumnDefine) colList.get(0);
				sqlPrimary = " and " + columnPrimary.getName() + "<>'" + key + "'";
			}
			for (int j = 0; j < colList.size(); j++) {
				ColumnDefine column = (ColumnDefine) colList.get(j);
				// Any column whose contrast name is "status", in any case, limits the count to
				// rows whose status is '1'.
				if (column.getContrastName().equalsIgnoreCase("status"))
					sqlPrimary = sqlPrimary + "and " + column.getName() + "='1'";
			}
			String s = "select count(1) from " + table.getTableName() + " where " + keys[i][0] + "='" + keys[i][1]
					+ "'" + sqlPrimary;
			int count = SqlUtils.selectInteger(s, conn);
			if (count > 0) {
				throw ToftException.ThrowDBException("TOFT_11209", new Object[]{disp});
			}
		}
	}

	/**
	 * 更新前检查关联数据, 再做插入前的检查
	 * 
	 * @throws DBException
	 */
	private void doBeforeUpdate() throws DBException {
		String cannotEmptyArray[][];
		// Each update-check entry gives table, column and description; with no fourth element,
		// relationCheck adds no extra condition.
		if (table.getUpdateCheck().size() > 0) { // 检查需要关联查询不能修改的字段
			List updateCheckList = table.getUpdateCheck();
			for (int i = 0; i < updateCheckList.size(); i++) {
				XmlDesc temp = (XmlDesc) updateCheckList.get(i);
				cannotEmptyArray = new String[1][];
				cannotEmptyArray[0] = new String[]{temp.getKey(), temp.getValue(), temp.getDesc()};
				updateCheck(cannotEmptyArray, (String) param.get(temp.getParam()));
			}
		}
		// Update repeats the insert checks, so unique columns are checked against other records
		// and not-empty fields must still be present.
		doBeforeInsert();
	}

	/**
	 * 不为空检查
	 * 
	 * @param checkEmp
	 * @throws DBException
	 */
	private void cannotEmpty(String checkEmp[][]) throws DBException {
		// A value that is null or has an empty toString() throws, naming the field by the label in
		// the second slot.
		if (checkEmp == null || checkEmp.length == 0)
			return;
		for (int i = 0; i < checkEmp.length; i++) {
			Object value = param.get(checkEmp[i][0]);
			if (value == null || value.toString().length() == 0) {
				throw ToftException.ThrowDBException("TOFT_11206", new Object[]{checkEmp[i][1]});
			}
		}
	}

	/**
	 * Delete checks carry a fourth element, so their extra where condition is applied.
	 */
	private void deleteCheck(String checkEmp[][], String idV) throws DBException {
		relationCheck(checkEmp, idV, "", "删除");
	}

	/**
	 * 更新检查
	 * 
	 * @param checkEmp
	 * @param idV
	 * @throws DBException
	 */
	private void updateCheck(String checkEmp[][], String idV) throws DBException {
		relationCheck(checkEmp, idV, "", "更改");
	}

	/**
	 * Counts rows in relationC[i][0] whose column relationC[i][1] equals idV, adding the optional
	 * fourth element and tar with " and "; the first non-zero count throws with the description
	 * and the tip word. Both callers pass an empty tar.
	 */
	private void relationCheck(String relationC[][], String idV, String tar, String tip) throws DBException {
		String condition = null;
		for (int i = 0; i < relationC.length; i++) {
			condition = "select count(1) from " + relationC[i][0] + " where " + relationC[i][1] + " = '" + idV
					+ "'";
			if (relationC[i].length > 3 && relationC[i][3] != null && !"".equals(relationC[i][3].trim()))
				condition += " and " + relationC[i][3];
			if (tar != null && !"".equals(tar))
				condition += " and " + tar;
			int size = SqlUtils.selectInteger(condition, conn);
			if (size > 0) {
				throw ToftException
						.ThrowDBException("TOFT_11205", new Object[]{relationC[i][2], tip});
			}
		}
	}

	/**
	 * 获得下一个可以用的ID号<br>
	 * 判断目前是单纯的顺序数字还是带上下级的
	 */
	private String getNextId() throws DBException {
		// For trees: takes the largest id at the given level under the parent prefix, strips the
		// prefix and adds one; parent "01" with max "0107" gives "07", then 8, then "01" plus 8
		// formatted by IntToString to getIdLength() width. With no match the counter starts from
		// "0".
		String ret = "";
		if (isTree) {
			String level = (String) param.get(levelColumn);
			// A tree insert without a level value cannot number its row and throws.
			if (level == null) {
				throw ToftException.ThrowDBException("TOFT_11202", new Object[]{level});
			}
			String parent = (String) param.get(parentColumn);
			String sql = "SELECT MAX(" + table.getColumnSqlName(idColumn) + ") FROM "
					+ table.getFirstTableName().toUpperCase() + " WHERE " + table.getColumnSqlName(levelColumn) + " = '"
					+ level + "' " + " AND " + table.getColumnSqlName(idColumn) + " like '" + parent + "%'";
			String tmpstr = (String) SqlUtils.selectValue(sql, conn);
			if (tmpstr == null) {
				tmpstr = "0";
			} else {
				tmpstr = tmpstr.substring(parent.length());
			}
			ret = parent + ConvertUtils.IntToString(Long.parseLong(tmpstr) + 1, Integer.valueOf(table.getIdLength()).intValue());
		} else {
			// When getIdLength() is positive, the generated value is parsed with Long.parseLong,
			// so it must be decimal; it is incremented and formatted to that width.
			int len = Integer.valueOf(table.getIdLength());
			ret = String.valueOf(UUIDHexGenerator.generaterId());
			if (len > 0) {
				ret = ConvertUtils.IntToString(Long.parseLong(ret.trim()) + 1, len);
			}
			ToftLogger.debug("当前可用的ID号:{}", ret);
		}
		return ret;
	}

	/**
	 * 判断key是否已经存在<br>
	 * 
	 * @return boolean,已经存在返回true, 否则返回false
	 * @throws DBException
	 */
	private boolean hasPrimary() throws DBException {
		// ANDs together every non-assistant primary column; String columns are inlined in quotes,
		// others are bound as ? with "0" for empty. A table with no such column returns false
		// without querying.
		List tabs = table.getColumnList();
		ColumnDefine colo = null;
		String sql = "";
		List args = new ArrayList();
		int size;
		for (int i = 0; i < tabs.size(); i++) {
			colo = (ColumnDefine) tabs.get(i);
			if (colo.isPrimary() && !colo.isAssistantColumn()) {
				if ("String".equalsIgnoreCase(colo.getDataType())) {
					sql += (sql.length() == 0 ? "" : " AND ") + colo.getFirstName().toUpperCase() + " = " + "'"
							+ ifNull(param.get(colo.getContrastName())) + "'";
				} else {
					String value = (String) param.get(colo.getContrastName());
					sql += (sql.length() == 0 ? "" : " AND ") + colo.getFirstName().toUpperCase() + " = ?";
					args.add(value == null || value.length() == 0 ? "0" : value);
				}
			}

		}
		if (sql.length() > 0) {
			sql = "SELECT count(1) FROM " + table.getFirstTableName() + " WHERE " + sql;
			size = DbUtils.selectInteger(sql, args.toArray(), conn);
			// 有包含指定的主键的记录
			if (size > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 生成并在当前连接上执行操作当前数据表的SQL
	 * 
	 * @param operId
	 *            欲要进行的操作类型 本方法有类变量INSERT, UPDATE, DELETE, LOGICDEL
	 * @throws DBException
	 */
	private void executeSql(int operId) throws DBException {
		// Java evaluates arguments left to right, so createSql fills args before args.toArray()
		// copies them for the ? placeholders.
		List args = new ArrayList();
		DbUtils.execute(createSql(operId, args), args.toArray(), conn);
	}

	/**
	 * 生成操作当前数据表的SQL<br>
	 * 
	 * @param operId
	 *            欲要进行的操作类型 本方法有类变量INSERT, UPDATE, DELETE, LOGICDEL
	 * @param args
	 *            依次放入SQL中各参数(?)的值
	 * @return SQL <br>
	 *         ex:
	 *         "INSERT INTO table_name (field_name...) VALUES(field_value...)";<br>
	 *         "UPDATE table_name SET field_name = field_value... WHERE xxx"
	 *         
	 * @throws DBException
	 */
	private String createSql(int operId, List args) throws DBException {
		String sql = null;
		List tabs = table.getColumnList();
		String fields = "";
		String values = "";
		String where = "";
		ColumnDefine colo = null;
		int columnIndex = 0;
		// The database type is read once here for the per-type branches below.
		String dbType = SqlUtils.jdbcDao.getDataSourceDefinition().getType();
		switch (operId) {
			case INSERT:
				// Assistant columns are skipped, as are columns with no value, except the item
				// column, which always gets the literal 1. TimeStamp columns get sysdate whatever
				// value was sent, and an empty non-String value becomes '0'.
				for (int i = 0; i < tabs.size(); i++) {
					colo = (ColumnDefine) tabs.get(i);
					if (colo.isAssistantColumn())
						continue;
					String value = (String) param.get(colo.getContrastName());
					if (value == null && !colo.getContrastName().equals(itemColumn))
						continue;
					fields += (fields.length() == 0 ? "" : ",") + colo.getFirstName();
					values += (values.length() == 0 ? "" : ",");

					if (colo.getContrastName().equals(itemColumn))
						values += 1;
					else if ("String".equalsIgnoreCase(colo.getDataType())) {
						if (dbType.equalsIgnoreCase("oracle") || dbType.equalsIgnoreCase("db2"))
							values += "'" + value + "'";
						else
							values += "'" + value + "'";
					} else if ("SqlDate".equalsIgnoreCase(colo.getDataType())) {
						if (StringUtils.isEmpty(value))
							values += "null";
						else
							values += "to_date('" + value + "','yyyy-MM-dd')";
					} else if ("TimeStamp".equalsIgnoreCase(colo.getDataType())) {
						values += "sysdate";
					} else {
						if (dbType.equalsIgnoreCase("oracle")||dbType.equalsIgnoreCase("db2"))
							values += "'" + (value.length() == 0 ? "0" : value) + "'";
						else
							values += "'" + (value.length() == 0 ? "0" : value) + "'";
					}
				}

				// The insert template is split on ';' into extra columns and values:
				// "CREATOR;'${userId}'" becomes column CREATOR and value 'u1' after replaceVar. A
				// template without ';' adds nothing.
				String insertValues = replaceVar(table.getInsert());
				StringBuffer sql1 = new StringBuffer();
				sql1.append("INSERT INTO " + table.getFirstTableName().toUpperCase());

				// The locale column comes after the built fields, and its value goes in the same
				// place in VALUES, so both lists stay in matching order.
				if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn()))
					sql1.append(" (" + fields.toUpperCase() + ","+table.getLocaleColumn());
				else
					sql1.append(" (" + fields.toUpperCase());

				if (insertValues != null && !"".equals(insertValues)) {
					String values1[] = insertValues.split(";");
					if (values1.length > 1) {
						sql1.append("," + values1[0] + ")");
						sql1.append(" VALUES (" + values);
						if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn()))
							sql1.append(" ,'"+ToftContext.getToftContext().getLocal()+"'");
						sql1.append("," + values1[1] + ")");
					} else {
						sql1.append(")");
						if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn()))
							sql1.append(" VALUES (" + values + " ,'"+ToftContext.getToftContext().getLocal()+"')");
						else
							sql1.append(" VALUES (" + values + ")");
					}
				} else {
					sql1.append(")");
					if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn()))
						sql1.append(" VALUES (" + values + " ,'"+ToftContext.getToftContext().getLocal()+"')");
					else
						sql1.append(" VALUES (" + values + ")");
				}
				sql = sql1.toString();
				break;
			case UPDATE:
				// Assistant, level and item columns are never updated, and a null value leaves its
				// column unchanged while an empty String is still written; primary columns go to
				// WHERE, all others to SET.
				for (int i = 0; i < tabs.size(); i++) {
					colo = (ColumnDefine) tabs.get(i);
					if (colo.isAssistantColumn() || colo.getFirstName().equals(levelColumn)
							|| colo.getFirstName().equals(itemColumn))
						continue;
					String value = (String) param.get(colo.getContrastName());
					if (value == null)
						continue;
					String tmp = "";
					if ("String".equalsIgnoreCase(colo.getDataType())) {
						if (dbType.equalsIgnoreCase("oracle") || dbType.equalsIgnoreCase("db2"))
							tmp += "'" + value + "'";
						else
							tmp += "'" + value + "'";
					} else if ("SqlDate".equalsIgnoreCase(colo.getDataType())) {
						if(value.trim().equals(""))
							tmp += " null ";
						else
							tmp += "to_date('" + value + "','yyyy-MM-dd')";
					} else if ("TimeStamp".equalsIgnoreCase(colo.getDataType())) {
						tmp += "sysdate";
					} else {
						if (dbType.equalsIgnoreCase("oracle")||dbType.equalsIgnoreCase("db2"))
							tmp += "'" + (value.length() == 0 ? "0" : value) + "'";
						else
							tmp += "'" + (value.length() == 0 ? "0" : value) + "'";
					}
					if (colo.isPrimary()) {
						where += (where.length() == 0 ? "" : " AND ") + colo.getFirstName().toUpperCase() + " = " + tmp;
					} else {
						fields += (fields.length() == 0 ? "" : ",") + colo.getFirstName().toUpperCase() + " = " + tmp;
					}
				}
				// Limits the update to the row in the current locale.
				if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn())) {
					where +=  " and " + table.getLocaleColumn() + "='"+ToftContext.getToftContext().getLocal()+"'";
				}
				// The update template, after replaceVar, is appended to SET after a comma.
				String sql2 = replaceVar(table.getUpdate());
				StringBuffer sql3 = new StringBuffer();
				sql3.append("UPDATE " + table.getFirstTableName().toUpperCase());
				sql3.append(" SET " + fields);
				if (sql2 != null && !"".equals(sql2)) {
					sql3.append("," + sql2);
				}
				sql3.append(" WHERE " + where);
				sql = sql3.toString();
				break;
			case DELETE:
				// WHERE uses only primary, non-assistant columns: String values are quoted,
				// SqlDate compares to_char(...,'yyyy-MM-dd'), and others are bound as ? with "0"
				// for empty.
				for (columnIndex = 0; columnIndex < tabs.size(); columnIndex++) {
					colo = (ColumnDefine) tabs.get(columnIndex);
					if (!colo.isPrimary() || colo.isAssistantColumn())
						continue;
					if ("String".equalsIgnoreCase(colo.getDataType())) {
						where += (where.length() == 0 ? "" : " AND ") + colo.getFirstName().toUpperCase() + " = "
								+ "'" + ifNull(param.get(colo.getContrastName())) + "'";
					} else if ("SqlDate".equalsIgnoreCase(colo.getDataType())) {
						where += (where.length() == 0 ? "" : " AND ") + "to_char("
								+ colo.getFirstName().toUpperCase() + ",'yyyy-MM-dd')" + " = " + "'"
								+ ifNull(param.get(colo.getContrastName())) + "'";
					} else {
						String value = (String) param.get(colo.getContrastName());
						where += (where.length() == 0 ? "" : " AND ") + colo.getFirstName().toUpperCase() + " = ?";
						args.add(value == null || value.length() == 0 ? "0" : value);
					}
				}
				// With no primary column there is nothing to match, so the delete is refused with
				// an exception.
				if (where.length() == 0) {
					throw ToftException.ThrowDBException("TOFT_11204", new Object[0]);
				}
				if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn())) {
					where +=  " and " + table.getLocaleColumn() + "='"+ToftContext.getToftContext().getLocal()+"'";
				}
				sql = "DELETE FROM " + table.getFirstTableName().toUpperCase() + " WHERE " + where;
				break;
			// Matches rows the same way as DELETE, but sets the status column to '0' instead of
			// removing them.
			case LOGICDEL:
				for (int i = 0; i < tabs.size(); i++) {
					colo = (ColumnDefine) tabs.get(i);
					if (!colo.isPrimary() || colo.isAssistantColumn())
						continue;
					if ("String".equalsIgnoreCase(colo.getDataType())) {
						where += (where.length() == 0 ? "" : " AND ") + colo.getFirstName().toUpperCase() + " = "
								+ "'" + ifNull(param.get(colo.getContrastName())) + "'";
					} else if ("SqlDate".equalsIgnoreCase(colo.getDataType())) {
						where += (where.length() == 0 ? "" : " AND ") + "to_char("
								+ colo.getFirstName().toUpperCase() + ",'yyyy-MM-dd')" + " = " + "'"
								+ ifNull(param.get(colo.getContrastName())) + "'";
					} else {
						String value = (String) param.get(colo.getContrastName());
						where += (where.length() == 0 ? "" : " AND ") + colo.getFirstName().toUpperCase() + " = ?";
						args.add(value == null || value.length() == 0 ? "0" : value);
					}
				}
				if (where.length() == 0) {
					throw ToftException.ThrowDBException("TOFT_11204", new Object[0]);
				}
				if (table.getLocaleColumn() != null && !"".equals(table.getLocaleColumn())) {
					where +=  " and " + table.getLocaleColumn() + "='"+ToftContext.getToftContext().getLocal()+"'";
				}
				sql = "UPDATE " + table.getFirstTableName().toUpperCase() + " SET " + status
						+ " = '0' WHERE " + where;
				break;
		}
		// Logs the final statement text, whatever the operation.
		ToftLogger.debug("通用表处理形成sql:" + sql);
		return sql;
	}

	/**
	 * 替换内置变量
	 * 
	 * @param strSQL
	 *            SQL语句
	 * 
	 * @return 返回替换完成后的字符串
	 */
	private String replaceVar(String strSQL) {
		// A null template gives "", so callers treat it as absent; each ${...} placeholder is
		// replaced with the matching field of the current user's info.
		String strValue = strSQL;
		if (strValue == null)
			return "";
		ToftContext ctx = ToftContext.getToftContext();
		if (strValue.indexOf("${userId}") >= 0) {
			strValue = strValue.replaceAll("\\$\\{userId\\}", ctx.getUserInfo().getUserId());
		}
		if (strValue.indexOf("${userCode}") >= 0) {
			strValue = strValue.replaceAll("\\$\\{userCode\\}", ctx.getUserInfo().getUserRealCode());
		}
		if (strValue.indexOf("${userName}") >= 0) {
			strValue = strValue.replaceAll("\\$\\{userName\\}", ctx.getUserInfo().getUserName());
		}
		if (strValue.indexOf("${orgId}") >= 0) {
			strValue = strValue.replaceAll("\\$\\{orgId\\}", ctx.getUserInfo().getUnitId());
		}
		if (strValue.indexOf("${orgCode}") >= 0) {
			strValue = strValue.replaceAll("\\$\\{orgCode\\}", ctx.getUserInfo().getUnitCode());
		}
		if (strValue.indexOf("${orgName}") >= 0) {
			strValue = strValue.replaceAll("\\$\\{orgName\\}", ctx.getUserInfo().getUnitName());
		}
		return strValue;
	}

	/**
	 * Turns null into "" so quoted SQL values never contain the text null.
	 */
	private String ifNull(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Builds the same where and order as doSelect, without the locale filter or the dictionary
	 * fill.
	 */
	public List doPageSelect(String where, String order) throws DBException {
		String orgWhere = table.getWhere();
		if (where != null && !"".equals(where)) {
			if (orgWhere != null && !"".equals(orgWhere)) {
				orgWhere += where;
			} else {
				orgWhere = "1=1 " + where;
			}
		}
		if (orgWhere == null || orgWhere.trim().length() == 0) {
			String validate = table.getValidateCondition();
			orgWhere = validate;
		} else {
			String validate = table.getValidateCondition();
			if (validate != null && validate.length() > 0) {
				orgWhere += " and " + validate;
			}
		}
		if (orgWhere == null || orgWhere.length() == 0) {
			orgWhere = "";
		} else {
			orgWhere = " where " + orgWhere;
		}
		if (order == null || "".equals(order)) {
			order = table.getOrder();
		}
		String sql = "SELECT " + table.getColumn() + " FROM " + table.getTableName() + " " + orgWhere + " ORDER BY "
				+ (order == null || order.length() == 0 ? table.getColumnName(table.getPrimary()).toUpperCase() : order.toUpperCase());

		// Page size and number come from the servlet request, defaulting to 20 and 1.
		int startPage = 1, pageSize = 20;
		String pageSizeParam = ToftServletContext.getContext().getRequest().getParameter("pageSize");
		String pageNoParam = ToftServletContext.getContext().getRequest().getParameter("pageNo");
		if (pageSizeParam == null || pageSizeParam.equals("")) {
			pageSizeParam = "20";
		}
		if (pageNoParam == null || pageNoParam.equals("")) {
			pageNoParam = "1";
		}
		startPage = Integer.parseInt(pageNoParam);
		pageSize = Integer.parseInt(pageSizeParam);
		String dbType = SqlUtils.jdbcDao.getDataSourceDefinition().getType();
		// The total row count is stored in the context attribute "Total" before paging.
		int totalSize = SqlUtils.selectInteger("select count(*) from (" + sql + ") ", conn);//获得总记录数
		context.addAttribute("Total", totalSize + "");
		// Rounds up: 45 rows at size 20 gives (45+19)/20 = 3 pages; a larger page number is
		// clamped to the last page, and 0 rows give page 0, so the range below selects nothing.
		int totalPages = (totalSize + pageSize - 1) / pageSize;
		if (totalPages < startPage) startPage = totalPages;
	
		// Page 2 at size 20 keeps rows numbered 21 to 40; DB2 numbers them with rownumber()
		// over(), others with ROWNUM.
		if(dbType.equalsIgnoreCase("DB2")){
			sql = "SELECT * FROM (SELECT * FROM( SELECT A.*, rownumber() over() as RN FROM (" + sql + ") AS A) AS A WHERE RN <= " + (pageSize * startPage) + ") A WHERE RN >= " + ((startPage - 1) * pageSize + 1) + "";
		}else{
			sql = "SELECT * FROM ( SELECT A.*, ROWNUM RN FROM ("+ sql + ") A WHERE ROWNUM <= " + (pageSize * startPage) + ") WHERE RN >= " + ((startPage - 1) * pageSize + 1) + "";
		}

		List diclist = SqlUtils.select(sql, conn);
		// Rows come back with converted column names but without dictionary display fields.
		return table.convertResultColumnName(diclist);
	}
}
