/*
 * Wraps SQL execution and queries behind static helpers that run either on a caller-supplied JDBC
 * connection or on the shared DAO after selecting an account's data source. The container injects
 * the DAO and itself into static fields, so every static method depends on that injection having
 * happened first. Queries on an explicit connection go through a prepared statement, and each row
 * becomes a map keyed by column name. When no connection is given, the query borrows a connection
 * for the context's account and releases it afterwards. Single-row, single-value and integer
 * helpers are built on top of these list queries.
 */
package com.altedex.core2.dao.database;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftErrorCode;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlJdbcDao;
import com.altedex.core3.container.ComponentsException;
import com.altedex.core3.container.annotation.Component;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.container.core.SdcContainer;
import com.altedex.core3.container.core.SdcContainerAware;
import com.altedex.core3.jdbc.support.AbstractJdbcDao;
import com.altedex.core3.transaction.datasource.DefaultDataSource;
import com.altedex.core3.transaction.datasource.JndiDataSource;
import com.altedex.core3.transaction.datasource.MultiDataSource;
import com.altedex.core3.transaction.datasource.SdcDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * db工具
 */
@Component
public class DbUtils implements SdcContainerAware{

	protected static final Log logger = LogFactory.getLog(DbUtils.class);

	/**
	 * Static so the static helpers can reach the DAO injected into the container-managed instance;
	 * every fallback path that uses it needs that injection to have run.
	 */
	protected static SqlJdbcDao jdbcDao=null;
	
	@Inject
	public void setJdbcDao(SqlJdbcDao ts){
		jdbcDao = ts;
	}

	/**
	 * Stored by setSdcContainer and read only by getNewConnection to look up the registered data
	 * source.
	 */
	protected static SdcContainer container = null;

	//单例
	private static DbUtils instance = null;
	/**
	 * Lazily created and holding no state; it exists only to reach the private result-set
	 * conversion methods from static code.
	 */
	private static DbUtils getDbUtils(){
		if(instance==null){
			instance = new DbUtils();
		}
		
		return instance;
	}

	
	private DbUtils(){}

	
	/**
	 * Obtained through DBConnection; hand it back through freeConnection.
	 */
	public static Connection getConnection(String accountType) throws DBException{
		return DBConnection.getConnection(accountType);
	}
	/**
	 * 获取一个全新的connection连接
	 * @param accountType
	 * @return
	 * @throws DBException
	 */
	public static Connection getNewConnection(String accountType) throws DBException{
		try {
			// Looks up the data source by its registered name; a MultiDataSource holds one source
			// per account, picked from its map by accountType.
			SdcDataSource dataSource = (SdcDataSource) container.getComponent("__SdcDataSource__", SdcDataSource.class);
			if(dataSource instanceof MultiDataSource) {
				return ((SdcDataSource) ((MultiDataSource)dataSource).getDataSources().get(accountType)).getDataSource().getConnection();
			} else if(dataSource instanceof DefaultDataSource) {
				return ((DefaultDataSource)dataSource).getDataSource().getConnection();
			} else if(dataSource instanceof JndiDataSource) {
				return ((JndiDataSource)dataSource).getDataSource().getConnection();
			}
		} catch (ComponentsException e) {
			throw ToftException.ThrowDBException(ToftErrorCode.DB_Connect_Failure, e);
		} catch (SQLException e) {
			throw ToftException.ThrowDBException(ToftErrorCode.DB_Connect_Failure, e);
		}
		// Reached when the registered data source is none of the three handled kinds, so the
		// caller receives null.
		return null;
	}
	
	public static void freeConnection(Connection con) throws DBException{
		DBConnection.freeConnection(con);
	}

	/**
	 * 执行sql
	 * @param sql
	 * @return
	 */
	public static int execute(String sql,String accountType) throws DBException {
		// Selects the account's data source before the shared DAO runs, so it must come before the
		// jdbcDao call.
		MultiDataSource.useDataSource(accountType);
		return jdbcDao.execute(sql);
	}
	
	/**
	 * 按照给定账套执行带参数(?)的sql
	 */
	public static int execute(String sql,Object[] args,String accountType) throws DBException {
		MultiDataSource.useDataSource(accountType);
		return jdbcDao.execute(sql, args);
	}
	
	public static int execute(String sql,Connection con) throws DBException{
		return execute(sql, null, con);
	}
	
	/**
	 * 执行带参数(?)的sql，给定连接时在该连接上执行
	 */
	public static int execute(String sql,Object[] args,Connection con) throws DBException{
		// A null connection hands execution to the DAO's own connection handling without selecting
		// an account here.
		if (con == null){
			return jdbcDao.execute(sql, args);
		}
		return AbstractJdbcDao.execute(con, sql, args);
	}
	
	/**
	 * 批量执行sql
	 * @param sqlList
	 * @param accountType
	 * @return 
	 * @throws DBException
	 */	
	public static int[] execute(List sqlList, String accountType) throws DBException {
		MultiDataSource.useDataSource(accountType);
		// Every list element must be a String, otherwise toArray throws ArrayStoreException.
		String[] strs = (String[]) sqlList.toArray(new String[0]);
		return jdbcDao.executeBatch(strs);
	}

	public static int[] execute(List sqlList, Connection con)throws DBException{
		String[] strs = (String[]) sqlList.toArray(new String[0]);
		// Same String-only rule; a null connection sends the batch through the DAO instead of the
		// given connection.
		return con == null ? jdbcDao.executeBatch(strs) : AbstractJdbcDao.executeBatch(con, strs);
	}	
	
	/**
	 * 按照给定账套查询
	 * @param sql
	 * @param accountType
	 * @return
	 * @throws DBException
	 */
	public static ArrayList select(String sql,String accountType) throws DBException{
		MultiDataSource.useDataSource(accountType);
		List ls = jdbcDao.select(sql);
		return new ArrayList(ls);
	}
	
	public static ArrayList select(String sql,Connection con) throws DBException{
		return select(sql, null, con);
	}
	
	/**
	 * 查询带参数(?)的sql，未给定连接时使用上下文账套的连接
	 */
	public static ArrayList select(String sql,Object[] args,Connection con) throws DBException{
		boolean isInternal =false;
		PreparedStatement stmt=null;
		// Default account used when reading the context throws NullPointerException.
		String accountType = "1";

		if (con == null){
			try{
				accountType = ToftContext.getToftContext().getAccountType();
			}catch(NullPointerException ex){
				//注册时点注销会没有type
			}
			con=getConnection(accountType);
			// Marks the connection as opened here, so the finally block releases it; a caller's
			// connection is left open for the caller.
			isInternal=true;
		}
		
		try {
			stmt = AbstractJdbcDao.prepare(con, sql, args);
			if (logger.isDebugEnabled()){
				logger.debug("the executing sql is: "+ sql);
			}
			ResultSet rs = stmt.executeQuery();
			return getDbUtils().resultSetToCollection(rs);
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		} finally {
			//如果stmt创建过，关闭stmt
			if(stmt!=null){
				try {
					stmt.close();
				} catch (SQLException e) {
					// Close failures are printed and swallowed so they do not replace the query
					// result or the original exception.
					e.printStackTrace();
				}
			}
			if (isInternal){
				jdbcDao.releaseConnection(con);
			}
		}
	}

	private ArrayList resultSetToCollection(ResultSet rs) throws DBException{
		return resultSetToCollection(rs,false);
	}
	
	/**
	 * Each row becomes a HashMap keyed by column name, so columns sharing a name overwrite each
	 * other; isOnce stops after the first row, and an empty result gives an empty list.
	 */
	private ArrayList resultSetToCollection(ResultSet rs,boolean isOnce)throws DBException{
		ArrayList ret = new ArrayList();
		
		HashMap row = null;
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			String[] cols = new String [count];
			String[] coltypes = new String[count];
			// Metadata columns are 1-based while the arrays are 0-based.
			for(int i=0;i<count;i++){
				cols[i] = meta.getColumnName(i+1);
				coltypes[i] = meta.getColumnTypeName(i+1);
			}
			while(rs.next()){
				row = new HashMap();
				for(int i=0;i<cols.length;i++){
					Object obj = getValueFromRs(rs,cols[i],coltypes[i]);
					row.put(cols[i], obj);
				}
				ret.add(row);
				if (isOnce){
					break;
				}
			}
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		}
		return ret;
	}
	
	private Object getValueFromRs(ResultSet rs,String col,String type)throws SQLException{
		Object obj=null;
		// Reads the database product name through the statement's connection, once for every
		// value.
		String dbp = rs.getStatement().getConnection().getMetaData().getDatabaseProductName();
		// On Oracle a CLOB comes back as a Clob object; on other databases the next branch reads
		// it as a string.
		if(dbp.toLowerCase().indexOf("oracle")!=-1 && type.startsWith("CLOB")){
			return rs.getClob(col);
		}
		// Matching is by type-name prefix, so "VARCHAR2" takes the string branch and "NUMBER(10)"
		// the BigDecimal branch; any unmatched type uses getObject.
		if(type.startsWith("VARCHAR") || type.startsWith("CHAR") || type.startsWith("CLOB")){
			obj = rs.getString(col);
		}else if(type.startsWith("DATE")){
			obj = rs.getDate(col);
		}else if(type.startsWith("NUMBER") || type.startsWith("INTEGER") || type.startsWith("DOUBLE")){
			obj = rs.getBigDecimal(col);
		}else{
			obj = rs.getObject(col);
		}		
		return obj;
	}
	
	/**
	 * 按照给定账套查询,结果取第一条记录
	 * @param sql
	 * @param accountType
	 * @return
	 * @throws DBException
	 */
	public static Map selectOne(String sql,String accountType)throws DBException {
		MultiDataSource.useDataSource(accountType);
		List ls = jdbcDao.select(sql);
		// Only the first row is returned; no rows gives a new empty map rather than null.
		if (ls.size()>0){
			return (Map) ls.get(0);
		}
		return new HashMap(0);
	}
	public static Map selectOne(String sql,Connection con)throws DBException {
		// With a connection it goes through select, which builds the full list before the first
		// row is taken.
		List ls = con == null ? jdbcDao.select(sql) : select(sql, con);
		if (ls.size()>0){
			return (Map) ls.get(0);
		}
		return new HashMap(0);
	}
	
	

	public static int selectInteger(String sql,String accountType) throws DBException{
		MultiDataSource.useDataSource(accountType);
		return jdbcDao.selectForInt(sql);
	}
	public static int selectInteger(String sql,Connection con) throws DBException{
		return selectInteger(sql, null, con);
	}
	
	/**
	 * 查询带参数(?)的sql的整数结果，给定连接时在该连接上查询
	 */
	public static int selectInteger(String sql,Object[] args,Connection con) throws DBException{
		if (con == null){
			return jdbcDao.selectForInt(sql, args);
		}
		Object value = selectValue(sql, args, con);
		// The value comes from selectValue and is cast to Number; no rows gives null and so 0, and
		// a non-numeric value throws ClassCastException.
		return value == null ? 0 : ((Number) value).intValue();
	}
	
	public static Object selectValue(String sql,String accountType) throws DBException{
		MultiDataSource.useDataSource(accountType);
		Object obj = null;
		List ls = jdbcDao.select(sql);
		if (ls.size()>0){
			Map row = (Map) ls.get(0);
			// values() follows the map's iteration order, not the column order, so only a
			// single-column query gives a predictable value.
			Object[] values = row.values().toArray();
			if(values.length>0){
				obj = values[0];
			}
		}
		return obj;
	}
	
	public static Object selectValue(String sql,Connection con) throws DBException{
		return selectValue(sql, null, con);
	}
	
	public static Object selectValue(String sql,Object[] args,Connection con) throws DBException{
		Object obj = null;
		// A null connection makes select borrow one for the context's account.
		ArrayList ls = select(sql, args, con);
		if (ls!=null && ls.size()>0){
			Map row = (Map) ls.get(0);
			Object[] values = row.values().toArray();
			if(values.length>0){
				obj = values[0];
			}
		}		
		return obj;
	}

	/**
	 * Container callback; stores the container in a static field for getNewConnection.
	 */
	public void setSdcContainer(SdcContainer container) {
		DbUtils.container = container;
	}
}
