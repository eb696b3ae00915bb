package com.altedex.core2.dao.database;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlJdbcDao;
import com.altedex.core3.container.ComponentsException;
import com.altedex.core3.container.annotation.Component;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.container.core.SdcContainer;
import com.altedex.core3.container.core.SdcContainerAware;
import com.altedex.core3.transaction.datasource.DefaultDataSource;
import com.altedex.core3.transaction.datasource.JndiDataSource;
import com.altedex.core3.transaction.datasource.MultiDataSource;
import com.altedex.core3.transaction.datasource.SdcDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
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

	protected static SqlJdbcDao jdbcDao=null;
	
	@Inject
	public void setJdbcDao(SqlJdbcDao ts){
		jdbcDao = ts;
	}

	protected static SdcContainer container = null;

	//单例
	private static DbUtils instance = null;
	private static DbUtils getDbUtils(){
		if(instance==null){
			instance = new DbUtils();
		}
		
		return instance;
	}

	
	private DbUtils(){}

	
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
			SdcDataSource dataSource = (SdcDataSource) container.getComponent("__SdcDataSource__", SdcDataSource.class);
			if(dataSource instanceof MultiDataSource) {
				return ((SdcDataSource) ((MultiDataSource)dataSource).getDataSources().get(accountType)).getDataSource().getConnection();
			} else if(dataSource instanceof DefaultDataSource) {
				return ((DefaultDataSource)dataSource).getDataSource().getConnection();
			} else if(dataSource instanceof JndiDataSource) {
				return ((JndiDataSource)dataSource).getDataSource().getConnection();
			}
		} catch (ComponentsException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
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
		MultiDataSource.useDataSource(accountType);
		int result=-1;
		result = execute(sql, ToftContext.getToftContext().getConn());
		return result;
	}
	
	public static int execute(String sql,Connection con) throws DBException{
		return jdbcDao.execute(sql);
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
		String[] strs = (String[]) sqlList.toArray(new String[0]);
		return jdbcDao.executeBatch(strs);
	}

	public static int[] execute(List sqlList, Connection con)throws DBException{
		String[] strs = (String[]) sqlList.toArray(new String[0]);
		return jdbcDao.executeBatch(strs);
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
		boolean isInternal =false;
		Statement stmt=null;
		String accoutType = "1";

		if (con == null){
			try{
				accoutType = ToftContext.getToftContext().getAccountType();
			}catch(NullPointerException ex){
				//注册时点注销会没有type
			}
			con=getConnection(accoutType);
			isInternal=true;
		}
		
		try {
			stmt = con.createStatement();
			if (logger.isDebugEnabled()){
				logger.debug("the executing sql is: "+ sql);
			}
			ResultSet rs = stmt.executeQuery(sql);
			return getDbUtils().resultSetToCollection(rs);
		} catch (SQLException e) {
			throw ToftException.ThrowSQLException(e);
		} finally {
			if (isInternal){
				jdbcDao.releaseConnection(con);
			}else {
				//如果stmt创建过，而且当前方法不负责con的释放，那么关闭stmt
				if(stmt!=null){
					try {
						stmt.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private ArrayList resultSetToCollection(ResultSet rs) throws DBException{
		return resultSetToCollection(rs,false);
	}
	
	private ArrayList resultSetToCollection(ResultSet rs,boolean isOnce)throws DBException{
		ArrayList ret = new ArrayList();
		
		HashMap row = null;
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			String[] cols = new String [count];
			String[] coltypes = new String[count];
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
		String dbp = rs.getStatement().getConnection().getMetaData().getDatabaseProductName();
		if(dbp.toLowerCase().indexOf("oracle")!=-1 && type.startsWith("CLOB")){
			return rs.getClob(col);
		}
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
		if (ls.size()>0){
			return (Map) ls.get(0);
		}
		return new HashMap(0);
	}
	public static Map selectOne(String sql,Connection con)throws DBException {
		List ls = jdbcDao.select(sql);
		if (ls.size()>0){
			return (Map) ls.get(0);
		}
		return new HashMap(0);
	}
	
	

	public static int selectInteger(String sql,String accountType) throws DBException{
		MultiDataSource.useDataSource(accountType);
		int ret = jdbcDao.selectForInt(sql);
		return ret;
	}
	public static int selectInteger(String sql,Connection con) throws DBException{
		int ret = jdbcDao.selectForInt(sql);
		return ret;
	}
	
	public static Object selectValue(String sql,String accountType) throws DBException{
		MultiDataSource.useDataSource(accountType);
		Object obj = null;
		List ls = jdbcDao.select(sql);
		if (ls.size()>0){
			Map valus = (Map) ls.get(0);
			Object[] keys = valus.values().toArray();
			if(keys.length>0){
				obj = keys[0];
			}
		}
		return obj;
	}
	
	public static Object selectValue(String sql,Connection con) throws DBException{
		Object obj = null;
		ArrayList ls = select(sql, con);
		if (ls!=null && ls.size()>0){
			Map valus = (Map) ls.get(0);
			Object[] keys = valus.values().toArray();
			if(keys.length>0){
				obj = keys[0];
			}
		}		
		return obj;
	}

	public void setSdcContainer(SdcContainer container) {
		DbUtils.container = container;
	}
}
