/*
 * Reads a whole table with one select built from the filters and the validate condition, caches
 * the rows in data, and answers lookups by filtering that cached list in memory. refresh is the
 * single loader: every read method calls it first, and it queries only when data is null or
 * isNeedRefresh says so. The refresh state lives either in needRefresh or, when flagSaveInDB is
 * on, in a version row in SYS_CACHE_DATA_FLAG that is compared with currentDataVersion, which lets
 * separate instances see a change. With hasCache off, each read drops data, so the next read
 * queries again.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.dao.tablemap.BaseTable;
import com.altedex.core2.dao.tablemap.ColumnDefine;
import com.altedex.utils.ToftLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 字典扩展包，提供数据字典的抽象支持
 * 刷新标志可保存在对象内，或保存在数据库表SYS_CACHE_DATA_FLAG中；
 * 本类提供读取字典内容的通用方法
 */
public class Dictionary extends BaseTable{
    /**
     * 字典名称
     */
    private String dicName;

    /**
     * 数据是否需要刷新
     */
    private boolean needRefresh=true;
    
    /**
     * When false, every read method clears data after taking it, so each read runs the query
     * again.
     */
    private boolean hasCache=true;

    /**
     * 字典数据所在帐套
     */
    private String accountType = "1";

    private String nameColumn = "name";

    /**
     * Cached result rows, each a Map from column name to value; null means not loaded.
     */
    List data = null;

    /**
     * Maps column name to filter value and becomes the where clause on each load; the HashMap
     * iteration order decides the order of the and-joined conditions.
     */
    HashMap filter = new HashMap();

    public void setHasCache(boolean hasCache){
        this.hasCache=hasCache;
    }
    
    /**
     * 增加字典数据过滤新条件参数(类似单个Where条件)：字段名、过滤值
     *
     */
    public void addFilter(String columnName,Object filterValue){
        // A second call for the same column replaces its value. The filter takes effect only on
        // the next load, because refresh does not reload just because a filter changed.
        filter.put(columnName,  filterValue);
    }
    
    /**
     * 更改字典数据的帐套后刷新
     * @param accountType String 字典数据所在帐套
     */
    public void refresh(String accountType) throws ToftException {
        this.accountType = accountType;
        // Clearing data forces refresh to query even when no refresh is flagged.
        data = null;
        refresh();
    }

    /**
     * 设置指定数据库帐套，默认账套为："1"
     * 
     * @param type String 数据库帐套
     */
    void setAccountType(String type) {
        accountType = type;
    }
    
    /**
     * 刷新数据内容
     */
    public void refresh() throws ToftException {
        if (data == null || isNeedRefresh()) {
            StringBuffer where = new StringBuffer();
            // Each filter value goes through the SQL form of compareValue with no operator, so *
            // adds nothing, null or empty gives is null, and A|B gives in ('','A','B').
            for (Iterator it = filter.keySet().iterator(); it.hasNext();) {
                String columnName = (String) it.next();
                String condition = compareValue(null, filter.get(columnName));
                if (condition != null) {
                    where.append(where.length() == 0 ? "" : " and ").append(getColumnName(columnName)).append(condition);
                }
            }
            // The validate condition is wrapped in parentheses so that an or inside it cannot
            // merge with the filter conditions.
            if (getValidateCondition() != null && getValidateCondition().length() > 0) {
                where.append(where.length() == 0 ? "" : " and ").append("(").append(getValidateCondition()).append(")");
            }
            String sql = "select " + getColumn() + " from " + getTableName() + (where.length() == 0 ? "" : " where " + where);
            data = convertResultColumnName(DbUtils.select(sql, accountType));
            // Marks the data as current; in database mode this also records the version now
            // stored, so isNeedRefresh stays false until that row changes.
            setNeedRefresh(false);
        }
    }

    /**********************************************************************************
     ***********************************提供读取字典数据的方法******************************
     **********************************************************************************/
    /**
     * 获取全部字典数量
     * 
     * @return 全部字典项数量
     */
    public int getRecordCount() throws ToftException {
        refresh();
        // The size is read before data may be cleared below.
        int result = data.size();
        if (!hasCache) {
            data = null;
        }
        return result;
    }

    /**
     * 获取所有字典项内容
     * 
     * @return List 包含所有字典数据项数据内容(Map,存放列名及字段值)
     */
    public List getAllRecord() throws ToftException {
        refresh();
        List result = data;
        if (!hasCache) {
            data = null;
        }
        return result;
    }

    /**
     * 获取指定字典项内容
     * 
     * @param index int 字典数据记录所在的索引编号
     * @return Map 存放列名及对应数据
     */
    public Map getRecord(int index) throws ToftException {
        Map result = null;
        refresh();
        List tempList = data;
        if (!hasCache) {
            data = null;
        }
        // An index out of range returns null instead of throwing.
        if (index >= 0 && index < tempList.size()) {
            result = (Map) tempList.get(index);
        }
        return result;
    }

    /**
     * 获取指定字典项内容,多条数据时默认为第一个匹配的数据
     *
     * @param columnName String  数据字段名称
     * @param value Object       数据字典值
     * @return Map 存放字典数据
     */
    public Map getRecord(String columnName, Object value) throws ToftException {
        return getRecord(new String[] { columnName }, new Object[] { value });
    }

    /**
     * 获取指定条件下字典项内容,多条数据时默认为第一个匹配的数据
     *
     * @param columnName String  数据字段名称
     * @param value Object       数据字典值
     * @param operator String    比较操作符
     * @return Map 存放字典数据
     */
    public Map getRecord(String columnName, Object value, String operator) throws ToftException {
        return getRecord(new String[] { columnName }, new Object[] { value }, new String[] { operator });
    }

    /**
     * 获取指定条件下字典项内容,多条数据时默认为第一个匹配的数据
     *
     * @param columnName String[]  数据字段名称集合
     * @param value Object[]       数据字典值集合
     * @return Map 存放字典数据
     */
    public Map getRecord(String[] columnName, Object[] value) throws ToftException {
        Map result = null;
        // The operators default to equality, and the search stops at the first match.
        List temp = getSpecifyRecord(columnName, value, false);
        if (temp != null && temp.size() > 0) {
            result = (Map) temp.get(0);
        }
        temp = null;
        return result;
    }

    /**
     * 获取指定条件下字典项内容,多条数据时默认为第一个匹配的数据
     *
     * @param columnName String[]  数据字段名称集合
     * @param value Object[]       数据字典值集合
     * @param operator String[]    比较操作符
     * @return Map 存放字典数据
     */
    public Map getRecord(String[] columnName, Object[] value, String[] operator) throws ToftException {
        Map result = null;
        List temp = getSpecifyRecord(columnName, value, operator, false);
        if (temp != null && temp.size() > 0) {
            result = (Map) temp.get(0);
        }
        temp = null;
        return result;
    }

    /**
     * 获取指定条件下字典项内容
     *
     * @param columnName String  数据字段名称
     * @param value Object       数据字典值
     * @return List 包含字典数据项数据内容(Map,存放列名及字段值)
     */
    public List getAllRecord(String columnName, Object value) throws ToftException {
        return getSpecifyRecord(new String[] { columnName }, new Object[] { value }, true);
    }

    /**
     * 获取指定条件下字典项内容
     *
     * @param columnName String  数据字段名称
     * @param value Object       数据字典值
     * @param operator String    比较操作符
     * @return List 包含字典数据项数据内容(Map,存放列名及字段值)
     */
    public List getAllRecord(String columnName, Object value, String operator) throws ToftException {
        return getSpecifyRecord(new String[] { columnName }, new Object[] { value }, new String[] { operator }, true);
    }

    /**
     * 获取指定条件下字典项内容
     *
     * @param columnName String[]  数据字段名称集合
     * @param value Object[]       数据字典值集合
     * @return List 包含字典数据项数据内容(Map,存放列名及字段值)
     */
    public List getAllRecord(String[] columnName, Object[] value) throws ToftException {
        return getSpecifyRecord(columnName, value, true);
    }

    /**
     * 获取指定条件下字典项内容
     *
     * @param columnName String[]  数据字段名称集合
     * @param value Object[]       数据字典值集合
     * @param operator String[]    比较操作符
     * @return List 包含字典数据项数据内容(Map,存放列名及字段值)
     */
    public List getAllRecord(String[] columnName, Object[] value, String[] operator) throws ToftException {
        return getSpecifyRecord(columnName, value, operator, true);
    }

    /**
     *
     * 获取指定条件下字典项内容，操作符全部为空
     * 
     * @param columnNames String[]
     *            数据记录查找条件
     * @param values Object[]
     *            数据记录查找值
     * @param allData boolean true:返回指定查询条件所有数据，false:返回查询条件下首条数据
     * @return List 包含字典数据项数据内容(Map,存放列名及字段值)
     */
    private List getSpecifyRecord(String[] columnNames, Object[] values, boolean allData) throws ToftException {
        // A new array of nulls means every column is compared for equality.
        return getSpecifyRecord(columnNames, values, new String[columnNames.length], allData);
    }

    /**
     * Object组成字符串，各项以"|"结尾
     *
     **/
    private String getStringFromList(Object[] os) {
        // Example: {A, B} becomes A|B|, the same separator the equality match splits on; a null
        // element appends null|.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < os.length; i++) {
            sb.append(os[i] + "|");
        }
        return sb.toString();
    }

    /**
     *
     * 获取指定条件下字典项内容
     *
     * @param columnNames String[] 数据记录查找条件
     * @param values Object[]      数据记录查找值
     * @param operators String[]   操作符
     * @param allData boolean true:返回指定查询条件所有数据，false:返回查询条件下首条数据
     * @return List 包含字典数据项数据内容(Map,存放列名及字段值)
     *
     **/
    private List getSpecifyRecord(String[] columnNames, Object[] values, String[] operators, boolean allData)
            throws ToftException {
        // refresh runs before data is read, and the local copy keeps the rows usable even when
        // hasCache clears data.
        refresh();
        List tempList = data;
        if (!hasCache) {
            data = null;
        }
        List result = new ArrayList();
        for (int i = 0; i < tempList.size(); i++) {
            Map record = (Map) tempList.get(i);
            boolean match = true;
            // All conditions must hold, and the loop stops at the first one that fails; values and
            // operators must be at least as long as columnNames.
            for (int j = 0; j < columnNames.length && match; j++) {
                match = compareValue(getValue(record, columnNames[j]), operators[j], values[j]);
            }
            if (match) {
                result.add(record);
                if (!allData) {
                    break;
                }
            }
        }
        // Never null; an empty list means no match.
        return result;
    }

    /**
     * 取字段在字典中的名称：别名，或去掉表前缀后的名称
     * 
     * @param column 字段定义
     * @return 字段名称
     */
    public static String getColumnNameInDictionary(ColumnDefine column) {
        String columnName = column.getName();
        String name = null;
        // The as checks come before the plain space check, because a name like t.code as c also
        // contains a space. Examples: t.code as c and t.code c give c, t.code gives code, and code
        // is returned as it is.
        if (columnName.indexOf(" as ") != -1) {
            name = columnName.substring(columnName.indexOf(" as ") + 4);
        } else if (columnName.indexOf(" AS ") != -1) {
            name = columnName.substring(columnName.indexOf(" AS ") + 4);
        } else if (columnName.indexOf(" ") != -1) {
            name = columnName.substring(columnName.indexOf(" ") + 1);
        } else if (columnName.indexOf(".") != -1) {
            name = columnName.substring(columnName.indexOf(".") + 1);
        } else {
            name = columnName;
        }
        return name;
    }

    private Object getValue(Map record, String columnValue) {
        Object result =null;
        // containsKey is used so that a key present with a null value returns null instead of
        // falling back to the upper-cased name from getColumnName.
        if(record.containsKey(columnValue)){
            result= record.get(columnValue);
        }else{
            result= record.get(getColumnName(columnValue).toUpperCase());
        }
        return result;
    }
    
    /**
     * 字段值比较（匹配单字典项、多字典项）
     * 
     * @param columnValue 字典数据中的字段值
     * @param operator 比较操作符
     * @param value 字典数据比较字段值
     * @return 比较结果
     */
    private boolean compareValue(Object columnValue, String operator, Object value) {
        // Order of checks: * matches anything, an empty or null value matches only a null or empty
        // column value, and a null column value fails every other test.
        if ("*".equals(value)) {
            return true;
        } else if (value == null || value.toString().length() == 0) {
            return (columnValue == null || columnValue.toString().length() == 0);
        } else if (columnValue == null) {
            return false;
        } else {
            if (operator == null || "=".equals(operator) || "".equals(operator)) {
                // 形如A|B|C时，匹配其中任一项
                String[] values = value.toString().split("\\|");
                if (values.length <= 0) {
                    return false;
                }
                for (int i = 0; i < values.length; i++) {
                    if (columnValue.equals(values[i])) {
                        return true;
                    }
                }
                return false;
            } else if (">=".equals(operator)) {
                // The relational operators compare the toString forms lexicographically, so
                // numbers of different widths do not compare numerically: 10 is below 9.
                if (columnValue.toString().compareTo(value.toString()) >= 0)
                    return true;
                else
                    return false;
            } else if ("<=".equals(operator)) {
                if (columnValue.toString().compareTo(value.toString()) <= 0)
                    return true;
                else
                    return false;
            } else if (">".equals(operator)) {
                if (columnValue.toString().compareTo(value.toString()) > 0)
                    return true;
                else
                    return false;
            } else if ("<".equals(operator)) {
                if (columnValue.toString().compareTo(value.toString()) < 0)
                    return true;
                else
                    return false;
            } else if ("!=".equals(operator) || "<>".equals(operator)) {
                if (columnValue.toString().compareTo(value.toString()) != 0)
                    return true;
                else
                    return false;
            } else if ("like".equals(operator)) {
                // 只支持开头、结尾或首尾的%通配符
                if ("%".equals(value.toString())) {
                    // A lone % matches everything; the branches below treat %ab as a suffix, ab%
                    // as a prefix, %ab% as a substring and ab as equals, and print a message for
                    // any other placement such as a%b.
                    return true;
                } else if (value.toString().indexOf("%") == 0
                        && value.toString().lastIndexOf("%") == 0) {
                    // %若开头出现，仅出现一次
                    String likeStr = value.toString().substring(1);
                    if (columnValue.toString().endsWith(likeStr)) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (value.toString().indexOf("%") == (value.toString().length() - 1)) {
                    // %若结尾出现，仅出现一次
                    String likeStr = value.toString().substring(0,
                            value.toString().length() - 1);
                    if (columnValue.toString().indexOf(likeStr) == 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (value.toString().indexOf("%") == 0
                        && value.toString().lastIndexOf("%") == (value.toString().length() - 1)) {
                    // %若开头和结尾出现，仅出现两次
                    String likeStr = value.toString().substring(1);
                    likeStr = likeStr.substring(0, likeStr.length() - 1);
                    if (columnValue.toString().indexOf(likeStr) >= 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (value.toString().indexOf("%") < 0) {
                    // 不存在%通配符时，表示全匹配。
                    return columnValue.equals(value);
                } else {
                    System.err.println("取字典结果集时，like操作符不支此格式通配：" + value);
                }
            } else {
                // 该方法所有操作符已遍历，无其他操作符
                System.err.println("取字典结果集时，操作符出错：" + operator);
            }
            // Reached after an unsupported like pattern or an unknown operator; such a condition
            // leaves the record out.
            return false;
        }
    }

    /**
     * 拼装sql匹配语句
     *
     * @param operator String 比较操作符
     * @param value  条件
     * @return String 查询条件
     */
    private String compareValue(String operator, Object value) {
        // * returns null, which refresh treats as no condition.
        if ("*".equals(value)) {
            return null;
        } else if (value == null || value.toString().length() == 0) {
            return " is null";
        } else {
            if (operator == null || "=".equals(operator) || "".equals(operator)) {
                // 形如A|B|C时，拼装为in条件
                String[] values = value.toString().split("\\|");
                if (values.length <= 0) {
                    return null;
                }

                // The list starts with an empty literal so each value can be added with a leading
                // comma; this also lets an empty column value match, for example x|y gives in
                // ('','x','y').
                StringBuffer sb = new StringBuffer(" in (''");
                for (int i = 0; i < values.length; i++) {
                    sb.append(",'").append(escapeSqlLiteral(values[i])).append("'");
                }
                sb.append(")");
                return sb.toString();
            } else if (">=".equals(operator)) {
                return " >= '" + escapeSqlLiteral(value) + "'";
            } else if ("<=".equals(operator)) {
                return " <= '" + escapeSqlLiteral(value) + "'";
            } else if (">".equals(operator)) {
                return " > '" + escapeSqlLiteral(value) + "'";
            } else if ("<".equals(operator)) {
                return " < '" + escapeSqlLiteral(value) + "'";
            } else if ("!=".equals(operator) || "<>".equals(operator)) {
                return " <> '" + escapeSqlLiteral(value) + "'";
            } else if ("like".equals(operator)) {
                // The like pattern reaches the database unchanged apart from quote doubling, so %
                // wildcards keep their SQL meaning anywhere in the value.
                return " like '" + escapeSqlLiteral(value) + "'";
            } else {
                // 该方法所有操作符已遍历，无其他操作符
                System.err.println("取字典结果集时，操作符出错：" + operator);
            }
            // Unknown operators return null and so add no condition.
            return null;
        }
    }

    /**
     * 将值转为sql字符串常量内容，单引号成对转义
     */
    private static String escapeSqlLiteral(Object value) {
        // Example: it's becomes it''s; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    protected String getNameColumn() {
        return nameColumn;
    }

    protected void setNameColumn(String nameColumn) {
        this.nameColumn = nameColumn;
    }

    /**
     * 判断是否需要刷新数据；刷新标志存于数据库时，比较数据版本
     * @return
     */
    public boolean isNeedRefresh() {
        // In database mode, needRefresh is ignored, and the answer is whether the stored version
        // differs from the one recorded at the last load; each refresh call with loaded data then
        // costs one query.
        if(flagSaveInDB){
            return !currentDataVersion.equals(getDataVersion());
        }else{
            return needRefresh;
        }
    }

    /**
     * 设置刷新标志
     */
    public void setNeedRefresh(boolean needRefresh) {
        // Passing true in database mode writes the current time in milliseconds as a new version,
        // which marks the data stale for every instance with the same dictionary name and account.
        if(flagSaveInDB){
            // 存储
            if(needRefresh)
                setDataVersion(String.valueOf(System.currentTimeMillis()));
            else{
                // Passing false records the version now in the table, so the next isNeedRefresh
                // compares against it.
                Object version=getDataVersion();
                if(version!=null)
                    currentDataVersion=version;
            }
        }
        this.needRefresh = needRefresh;
    }
    //读取数据版本标识，不存在时返回"0"，出错时返回""
    private Object getDataVersion(){
        //读取对应的版本标识
        String sql="select CACHE_DATA_VERSION from SYS_CACHE_DATA_FLAG where CACHE_DATA_NAME = '"+escapeSqlLiteral(singleDictionFlag)+"'";
        Object result=null;
        try {
            result = DbUtils.selectValue(sql,accountType);
            if(result!=null){
                return result;
            }else{
                return "0";
            }
        }catch (DBException e) {
            ToftLogger.error("字典读取数据刷新标志出错："+e.getMessage());
        }
        return "";
    }
    //存储数据版本标识，存在则更新，不存在则新建
    private void setDataVersion(Object version){
        try {
            //读取对应的版本标识
            String sql="select count(CACHE_DATA_VERSION) from SYS_CACHE_DATA_FLAG where CACHE_DATA_NAME = '"+escapeSqlLiteral(singleDictionFlag)+"'";
            int count = DbUtils.selectInteger(sql,accountType);
            if(count>0){
                sql="update SYS_CACHE_DATA_FLAG set CACHE_DATA_VERSION='"+escapeSqlLiteral(version)+"' where CACHE_DATA_NAME = '"+escapeSqlLiteral(singleDictionFlag)+"'";
            }else{
                //创建该标示！
                sql="insert into SYS_CACHE_DATA_FLAG (CACHE_DATA_NAME, CACHE_DATA_VERSION) values ('"+escapeSqlLiteral(singleDictionFlag)+"', '"+escapeSqlLiteral(version)+"')";
            }
            DbUtils.execute(sql,accountType);
        }catch (DBException e) {
            ToftLogger.error("设置字典刷新标志出错："+e.getMessage());
            // Unlike a failed read, a failed write is logged and rethrown, so setNeedRefresh(true)
            // fails with it.
            throw e;
        }
    }
    
    /**
     * Boolean.valueOf gives true only for the text true in any case; a missing parameter gives
     * false.
     */
    private boolean flagSaveInDB=Boolean.valueOf(ToftConfig.getConfig().getInitParam("DataRefreshFlagInDB"));
    /**
     * 是否存储标志位于数据库中，默认取初始化参数："DataRefreshFlagInDB"值
     * @param flagSaveInDB
     */
    public void setCacheFlagSaveInDB(boolean flagSaveInDB){
        // Takes effect on the next isNeedRefresh or setNeedRefresh call.
        this.flagSaveInDB=flagSaveInDB;
    }
    /**
     * 当前数据版本
     */
    private Object currentDataVersion="";
    
    /**
     * 字典数据标识，由setDictionaryName设置
     */
    private String singleDictionFlag="null";
    /**
     * 设置字典刷新标志名称
     * 
     * @param dicFlag String 字典名称标识符
     */
    public void setDictionaryName(String dicFlag) {
        // This value is the CACHE_DATA_NAME key for the version row; instances that never set it
        // all share the default key.
        singleDictionFlag = dicFlag;
    }

    public String getDicName() {
        // dicName is separate from the refresh key set by setDictionaryName.
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

}
