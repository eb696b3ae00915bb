package com.altedex.core2.dao;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.ToftServletContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core3.container.annotation.Component;
import com.altedex.core3.container.annotation.Inject;
import com.altedex.core3.transaction.datasource.MultiDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *描述：SQL语句执行,及返回结果集的工具类
 */
@Component
public class SqlUtils {
	public static Logger log = Logger.getLogger(SqlUtils.class);
	
	/**
	 * These static fields are filled only by the instance setters below, so every static method
	 * that uses a dao needs the container to have built and injected a SqlUtils first; until then
	 * they are null.
	 */
	public static SqlJdbcDao jdbcDao;
	public static SqlIBatisDao iBatisDao;
	
	/**
	 * The injected value goes into a static field, so the last instance injected decides the dao
	 * used by all callers.
	 */
	@Inject
	public void setJdbcDao(SqlJdbcDao jdbcDao){
		SqlUtils.jdbcDao = jdbcDao;
	}
	
	@Inject
	public void setIBatisDao(SqlIBatisDao iBatisDao){
		SqlUtils.iBatisDao = iBatisDao;
	}
	
	/**
	 * 执行SQL语句
	 * @param sql    待执行的SQL语句
	 * @param connection 数据库链接
	 * @return  数据库受影响的记录数
	 * @throws DBException
	 */
	 public static int execute(String sql,Connection connection)throws DBException{
		 return DbUtils.execute(sql,connection);
	 }  
	 
	/**
	 * 执行SQL语句
	 * @param sqlStatementId    待执行的SQL语句ID
	 * @param param             待执行的SQL语句，参数对象集合
	 * @return  数据库受影响的记录数
	 * @throws DBException
	 */
	 public static int execute(String sqlStatementId, Object param) throws DBException{
		 ToftContext context = ToftContext.getToftContext();
		 // Reuse the thread's connection when one exists; only a connection borrowed here is freed
		 // in finally, and the thread's own connection is never released by this method.
		 Connection connection=ToftContext.getToftContext().getConn(); //从当前线程得到连接
		 boolean newTransaction = false;
		 try{
			 if (connection==null){
				 connection = DbUtils.getConnection(context.getAccountType());
				 newTransaction=true;
			 }
             // The connection is handed on, but the iBatis path below never passes it to the dao;
             // the statement runs on the data source chosen by useDataSource.
             return execute(sqlStatementId, param, connection);
		 }finally{
			 if(newTransaction)
				 DbUtils.freeConnection(connection);
		 }
	 }  	 
	 
	/**
	 * 执行SQL语句
	 * @param sqlStatementId    待执行的SQL语句ID
	 * @param param             待执行的SQL语句，参数对象集合
	 * @param connection 数据库链接
	 * @return  数据库受影响的记录数
	 * @throws DBException
	 */
	 public static int execute(String sqlStatementId, Object param, Connection connection) throws DBException{
		 return execute(sqlStatementId, param, ToftContext.getToftContext().getAccountType(), connection);
	 }	
	 
	/**
	 * 执行SQL语句
	 * @param sqlStatementId    待执行的SQL语句ID
	 * @param param             待执行的SQL语句，参数对象集合
	 * @param accountType       执行子句账务类型
	 * @param connection 数据库链接
	 * @return  数据库受影响的记录数
	 * @throws DBException
	 */
	 public static int execute(String sqlStatementId, Object param, String accountType, Connection connection) throws DBException{
	 	// Must run before the dao call, because the dao works against whichever data source is
	 	// selected at that moment.
	 	MultiDataSource.useDataSource(accountType);
	 	return iBatisDao.execute(sqlStatementId, param);
	 }	
	 
	/**
	 * 执行多条SQL语句(主要用于批修改、添加)
	 * @param sql    待执行的SQL语句列表
	 * @param connection 数据库链接
	 * @return  数据库受影响的记录数
	 * @throws DBException
	 */
	 public static int[] execute(List sql,Connection connection)throws DBException{
		 return DbUtils.execute(sql,connection);		 
	 } 
	 
	 /**
	  * Package-private; same borrow-and-free pattern as the single-statement execute.
	  */
	 static int[] execute(List sqlStatementIds, List params)throws DBException{
		 ToftContext context = ToftContext.getToftContext();
		 Connection connection=ToftContext.getToftContext().getConn(); //从当前线程得到连接
		 boolean newTransaction = false;
		 try{
			 if (connection==null){
				 connection = DbUtils.getConnection(context.getAccountType());
				 newTransaction=true;
			 }
			 return execute(sqlStatementIds, params, connection);
		 }finally{
			 if(newTransaction)
				 DbUtils.freeConnection(connection);
		 }
	 }
	 
	/**
	 * 执行多条SQL语句(主要用于批修改、添加)
	 * @param sqlStatementIds   待执行的SQL语句ID列表
	 * @param params            与各SQL语句对应的参数对象列表
	 * @param connection 数据库链接
	 * @return  数据库受影响的记录数
	 * @throws DBException
	 */
	 public static int[] execute(List sqlStatementIds, List params, Connection connection) throws DBException{
	 	// A null id list gives an empty array. params must have an entry for each id, e.g. ids
	 	// [a,b] with params [p1,p2] gives [rows(a), rows(b)]. A shorter params list throws
	 	// IndexOutOfBoundsException after the earlier statements have already run.
	 	int[] updateRows = new int[sqlStatementIds == null ? 0 : sqlStatementIds.size()];
	 	if(sqlStatementIds!=null){
	 		for(int i=0,len=sqlStatementIds.size();i<len;i++){
	    			updateRows[i]=execute((String)sqlStatementIds.get(i), params.get(i), connection);
	 		}
	 		return updateRows;
	 	}else return updateRows;
	 }	 
	 
	 /**
	  * 选择SQL数据库中的对象
	  * @param sql   SQL 字句
	  * @param connection  数据库链接
	  * @return list 结果集的集合,每层以Map形式组成,
	  *  list为结果集，Map为每条记录;SQL子句为条记录。K=1,V=变量值;K=字段名,V=字段值
	  * @throws DBException
	  */
	 public static ArrayList select(String sql,Connection connection)throws DBException{
		 return DbUtils.select(sql,connection);
	 }
	 
	 /**
	  * 选择SQL数据库中的对象
	  * @param sql   SQL 字句ID
	  * @param params 执行SQL时所用的参数对象列表
	  * @return list 结果集的集合,每层以Map形式组成,
	  *  list为结果集，Map为每条记录;SQL子句为条记录。K=1,V=变量值;K=字段名,V=字段值
	  * @throws DBException
	  */
	 public static List select(String sqlStatementId, Object params) throws DBException{
		 ToftContext context = ToftContext.getToftContext();
		 Connection connection=ToftContext.getToftContext().getConn(); //从当前线程得到连接
		 boolean newTransaction = false;
		 try{
			 // Unlike execute, a closed thread connection is also treated as absent and replaced
			 // by a borrowed one.
			 if (connection==null || connection.isClosed()){
				 connection = DbUtils.getConnection(context.getAccountType());
				 newTransaction=true;
			 }
			 return select(sqlStatementId, params, ToftContext.getToftContext().getConn());
		 }catch(SQLException e){
			 throw ToftException.ThrowSQLException(e);
		 }finally{
			 if(newTransaction)
				 DbUtils.freeConnection(connection);
		 }
	 }	 
	 
	 /**
	  * 选择SQL数据库中的对象
	  * @param sqlStatementId   SQL 字句ID
	  * @param param 执行SQL时所用的参数对象列表
	  * @param connection 数据库链接
	  * @return list 结果集的集合,每层以Map形式组成,
	  *  list为结果集，Map为每条记录SQL子句为条记录。K=RECORDSET,V=记录对象;K=字段名,V=字段值
	  * @throws DBException
	  */
	 public static List select(String sqlStatementId, Object param, Connection connection) throws DBException{
		 return select(sqlStatementId, param, ToftContext.getToftContext().getAccountType(), connection);
	 }

	 /**
	  * 选择SQL数据库中的对象
	  * @param sqlStatementId   SQL 字句ID
	  * @param param 执行SQL时所用的参数对象列表
	  * @param accountType 待使用数据源类型
	  * @param connection 数据库链接
	  * @return list 结果集的集合,每层以Map形式组成,
	  *  list为结果集，Map为每条记录SQL子句为条记录。K=RECORDSET,V=记录对象;K=字段名,V=字段值
	  * @throws DBException
	  */	 
	 public static List select(String sqlStatementId, Object param, String accountType, Connection connection) throws DBException{
		 	MultiDataSource.useDataSource(accountType);
	 		return iBatisDao.select(sqlStatementId, param);		 
	 }
	 
	  /**
	   * 选择SQL数据库中的对象,只返回一条记录
	   * @param sql   SQL 字句
	   * @param connection  数据库链接
	   * @return list 结果集的集合,每层以Map形式组成,
	   *  list为结果集，Map为每条记录SQL子句为条记录。K=1,V=变量值;K=字段名,V=字段值
	   * @throws DBException
	   */
	  public static Map selectOne(String sql,Connection connection)throws DBException{
		  return DbUtils.selectOne(sql,connection);
	  }
	  
	  /**
	   * 选择SQL数据库中的对象,只返回一条记录
	   * @param sqlStatementId   SQL 字句
	   * @param params 执行SQL时所用的参数对象列表
	   * @return list 结果集的集合,每层以Map形式组成,
	   *  list为结果集，Map为每条记录SQL子句为条记录。K=1,V=变量值;K=字段名,V=字段值
	   * @throws DBException
	   */
	  public static Map selectOne(String sqlStatementId, Object params)throws DBException{
			 ToftContext context = ToftContext.getToftContext();
			 Connection connection=ToftContext.getToftContext().getConn(); //从当前线程得到连接
			 boolean newTransaction = false;
			 try{
				 if (connection==null || connection.isClosed()){
					 connection = DbUtils.getConnection(context.getAccountType());
					 newTransaction=true;
				 }
				 return selectOne(sqlStatementId, params, connection);
			 }catch(SQLException e){
				 throw ToftException.ThrowSQLException(e); 
			 }finally{
				 if(newTransaction)
					 DbUtils.freeConnection(connection);
			 }
		 }  
	  
	  /**
	   * 选择SQL数据库中的对象,只返回一条记录
	   * @param sqlStatementId   SQL 字句
	   * @param params 执行SQL时所用的参数对象列表
	   * @param connection  数据库链接
	   * @return list 结果集的集合,每层以Map形式组成,
	   *  list为结果集，Map为每条记录，SQL子句为条记录。K=1,V=变量值;K=字段名,V=字段值
	   * @throws DBException
	   */
	  public static Map selectOne(String sqlStatementId, Object params, Connection connection)throws DBException{
	 	 return selectOne(sqlStatementId, params, ToftContext.getToftContext().getAccountType(), connection);
	  }
	 
	  /**
	   * 选择SQL数据库中的对象,只返回一条记录
	   * @param sqlStatementId   SQL 字句
	   * @param params 执行SQL时所用的参数对象列表
	   * @param accountType 待使用数据源类型
	   * @param connection  数据库链接
	   * @return list 结果集的集合,每层以Map形式组成,
	   *  list为结果集，Map为每条记录，SQL子句为条记录。K=1,V=变量值;K=字段名,V=字段值
	   * @throws DBException
	   */
	  public static Map selectOne(String sqlStatementId, Object params, String accountType, Connection connection)throws DBException{
	 	 MultiDataSource.useDataSource(accountType);
	 	 List list = iBatisDao.select(sqlStatementId, params);
	 	 // Only the first row is returned and any further rows are dropped; an empty result gives
	 	 // null, not an empty map.
	 	 if(list.size()>0) return (Map)list.get(0);
	 	 return null;
	  }

	  /**
	   * 取SQL语句制定第一个字段的值, 返回整形
	   * @param sql
	   * @param connection	   
	   * @return the Integer value
	   */
    public static int selectInteger(String sql, Connection connection)throws DBException{
    	  return DbUtils.selectInteger(sql, connection);
     }

	  /**
	   * 取SQL语句制定第一个字段的值, 返回整形
	   * @param sql
	   * @param params
	   * @return the Integer value
	   */
    public static int selectInteger(String sqlStatementId, Object params)throws DBException{
		 ToftContext context = ToftContext.getToftContext();
		 Connection connection=ToftContext.getToftContext().getConn(); //从当前线程得到连接
		 boolean newTransaction = false;
		 try{
			 // Same borrow-and-free pattern: only a connection borrowed here is freed.
			 if (connection==null || connection.isClosed()){
				 connection = DbUtils.getConnection(context.getAccountType());
				 newTransaction=true;
			 }
			 return selectInteger(sqlStatementId, params, connection);
		 }catch(SQLException e){
			 throw ToftException.ThrowSQLException(e); 
		 }finally{
			 if(newTransaction)
				 DbUtils.freeConnection(connection);
		 }
	 	
	 	
     }

	  /**
	   * 取SQL语句制定第一个字段的值, 返回整形
	   * @param sql
	   * @param param
	   * @param connection
	   * @return the Integer value
	   */
     public static int selectInteger(String sqlStatementId, Object param, Connection connection)throws DBException{
		 return selectInteger(sqlStatementId, param, ToftContext.getToftContext().getAccountType(), connection);
     }
     
	  /**
	   * 取SQL语句制定第一个字段的值, 返回整形
	   * @param sql
	   * @param param
	   * @param accountType
	   * @param connection
	   * @return the Integer value
	   */
     public static int selectInteger(String sqlStatementId, Object param, String accountType, Connection connection)throws DBException{
	 	 MultiDataSource.useDataSource(accountType);    	 	
	 	 // The result is unboxed, so the statement must return an Integer. A null result throws
	 	 // NullPointerException, and another numeric type such as Long throws ClassCastException.
	 	 return (Integer)iBatisDao.selectObject(sqlStatementId, param);
     }

	  /**
	   * 取SQL语句的结果, 返回Map
	   * @param sql
	   * @param params
	   * @return the Map value
	   */
     public static Map selectMap(String sqlStatementId, Object params)throws DBException{
		 ToftContext context = ToftContext.getToftContext();
		 Connection connection=ToftContext.getToftContext().getConn(); //从当前线程得到连接
		 boolean newTransaction = false;
		 try{
			 if (connection==null || connection.isClosed()){
				 connection = DbUtils.getConnection(context.getAccountType());
				 newTransaction=true;
			 }
			 return selectMap(sqlStatementId, params, connection);
		 }catch(SQLException e){
			 e.printStackTrace();
			 throw ToftException.ThrowSQLException(e); 
		 }finally{
			 if(newTransaction)
				 DbUtils.freeConnection(connection);
		 }
	 	
	 	
     }
     
	  /**
	   * 取SQL语句的结果, 返回Map
	   * @param sqlStatementId
	   * @param params
	   * @param connection
	   * @return the Map value
	   */
     public static Map selectMap(String sqlStatementId, Object params, Connection connection)throws DBException{
		 return selectMap(sqlStatementId, params, ToftContext.getToftContext().getAccountType(), connection);
     }
     
	  /**
	   * 取SQL语句的结果, 返回Map
	   * @param sqlStatementId
	   * @param params
	   * @param accountType
	   * @param connection
	   * @return the Map value
	   */
     public static Map selectMap(String sqlStatementId, Object params, String accountType, Connection connection)throws DBException{
	 	 MultiDataSource.useDataSource(accountType);
	 	 return iBatisDao.selectMap(sqlStatementId, params);
     }
     
	  /**
	   * 取SQL语句制定第一个字段的值
	   * @param sql
	   * @param connection
	   * @return the Object value
	   */
     public static Object selectValue(String sql, Connection connection)throws DBException{
		 return DbUtils.selectValue(sql, connection);
     }
     
	  /**
	   * 取SQL语句制定第一个字段的值
	   * @param sqlStatementId
	   * @param params
	   * @return the Object value
	   */
     public static Object selectValue(String sqlStatementId, Object params)throws DBException{
		 ToftContext context = ToftContext.getToftContext();
		 Connection connection=ToftContext.getToftContext().getConn(); //从当前线程得到连接
		 boolean newTransaction = false;
		 try{
			 if (connection==null || connection.isClosed()){
				 connection = DbUtils.getConnection(context.getAccountType());
				 newTransaction=true;
			 }
			 return selectValue(sqlStatementId, params, connection);
		 }catch(SQLException e){
			 throw ToftException.ThrowSQLException(e); 
		 }finally{
			 if(newTransaction)
				 DbUtils.freeConnection(connection);
		 }
     }
     
	  /**
	   * 取SQL语句制定第一个字段的值
	   * @param sqlStatementId
	   * @param params
	   * @param connection
	   * @return the Object value
	   */
     public static Object selectValue(String sqlStatementId, Object params, Connection connection)throws DBException{
		 return selectValue(sqlStatementId, params, ToftContext.getToftContext().getAccountType(), connection);
     }
     
	  /**
	   * 取SQL语句制定第一个字段的值
	   * @param sqlStatementId
	   * @param params
	   * @param accountType
	   * @param connection
	   * @return the Object value
	   */
     public static Object selectValue(String sqlStatementId, Object params, String accountType, Connection connection)throws DBException{
	 	 MultiDataSource.useDataSource(accountType);
	 	 return iBatisDao.selectObject(sqlStatementId, params);
     }
     
	  /**
	   * 取得分页结果集
	   * @param sqlStatementId
	   * @param params
	   * @param connection
	   * @param pageNo
	   * @param pageSize
	   * @return the Map value
	   */
     public static Map getPageData(String sqlStatementId, Object params, Connection connection, int pageNo, int pageSize)throws DBException{
	 	 // Uses the context's account type; the connection argument plays no part in this call.
	 	 MultiDataSource.useDataSource(ToftContext.getToftContext().getAccountType());
	 	 return iBatisDao.selectPages(sqlStatementId, params, pageNo, pageSize);
     }
     
	  /**
	   * 取得分页结果集
	   * @param sqlStatementId
	   * @param params
	   * @param accountType
	   * @param connection
	   * @param pageNo
	   * @param pageSize
	   * @return the Map value
	   */
     public static Map getPageData(String sqlStatementId, Object params, String accountType, Connection connection, int pageNo, int pageSize)throws DBException{
	 	 MultiDataSource.useDataSource(accountType);
	 	 return iBatisDao.selectPages(sqlStatementId, params, pageNo, pageSize);
     }
     
	  /**
	   * 取得分页结果集, 页号与每页条数取自上下文参数pageNo、pageSize
	   * @param sqlStatementId
	   * @param params
	   * @param connection
	   * @return the Map value
	   */
     public static Map getPageData(String sqlStatementId, Object params, Connection connection)throws DBException{
		 ToftContext context = ToftContext.getToftContext();
		 // Missing or empty parameters default to page 1 and 10 rows, so a request with neither
		 // parameter gets rows 1-10. A non-numeric value throws NumberFormatException.
		 String pageNoParam = (String)context.getParam("pageNo");
		 if(pageNoParam==null || pageNoParam.equals("")) pageNoParam="1";
		 String pageSizeParam = (String)context.getParam("pageSize");
		 if(pageSizeParam==null || pageSizeParam.equals("")) pageSizeParam="10";
		 int pageNo = Integer.parseInt(pageNoParam), pageSize = Integer.parseInt(pageSizeParam);
		 return getPageData(sqlStatementId, params, context.getAccountType(), connection, pageNo, pageSize);
     }
     
	/**
	 * 分页查询
	 * **/
	public static List doPageSelect(String sql, Connection connection)
			throws DBException {
		// Reads the raw servlet request rather than ToftContext parameters, and defaults to 20
		// rows per page, not the 10 used by getPageData.
		String pageSize = ToftServletContext.getContext().getRequest().getParameter("pageSize");
		String pageNo = ToftServletContext.getContext().getRequest().getParameter("pageNo");
		if (pageSize == null || pageSize.equals("")) {
			pageSize = "20";
		}
		if (pageNo == null || pageNo.equals("")) {
			pageNo = "1";
		}
		int page = Integer.parseInt(pageNo), rowsPerPage = Integer.parseInt(pageSize);
		Map rs = jdbcDao.selectPages(sql, page, rowsPerPage);

		// Only the rows are returned; the total computed by selectPages is discarded.
		return (List)rs.get("rows");
	}
	
	  /**
	   * 分页查详细信息
	   * @param sql
	   * @param connection
	   * @return Map
	   * @throws DBException
	   */
	   public static Map pageSelect(String sql, Connection connection)
	   throws DBException {
		 String pageSize = ToftServletContext.getContext().getRequest().getParameter("pageSize");
		 String pageNo = ToftServletContext.getContext().getRequest().getParameter("pageNo");
		 if (StringUtils.isEmpty(pageSize)) pageSize = "20";
		 if (StringUtils.isEmpty(pageNo)) pageNo = "1";
		 int page = Integer.parseInt(pageNo), rowsPerPage = Integer.parseInt(pageSize);
		
		 // The count runs as a separate statement that receives the raw SQL as its parameter,
		 // before the page query. It is stored as a String under "Total".
		 int virtualCount =   selectInteger("TableUtils.queryTotalCount", sql,connection);
		 ToftContext.getToftContext().addAttribute("Total",   Integer.valueOf(virtualCount) + ""); // 将总量存起

		 Map ret = jdbcDao.selectPages(sql, page, rowsPerPage);
		 // The total is turned into a String for callers; a missing total becomes the text "null".
		 ret.put("total", ret.get("total") + "");

		 
		   return ret;
   	   }
     
	/**
	 * 分页查询
	 * **/
	public static Map doPageSelect(String sql,String pageSize,String pageNo,Connection connection)
			throws DBException {
		
		// No defaults here; a null or non-numeric pageNo or pageSize throws NumberFormatException.
		int page = Integer.parseInt(pageNo), rowsPerPage = Integer.parseInt(pageSize);
		Map ret = jdbcDao.selectPages(sql, page, rowsPerPage);

		ret.put("total", ret.get("total") + "");
		return ret; 
	}
     
	public static int getTotalNum(String sql, Connection connection) throws DBException{
		// Wraps the query as a derived table, e.g. "select id from t" becomes "select count(*)
		// from (select id from t)", so sql must be a single SELECT with no trailing semicolon.
		return selectInteger("select count(*) from ("+ sql +")", connection);
	}
     
}
