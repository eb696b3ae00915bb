/*
 * Runs follow-up handlers for the current request path. Each public method reads the SDC_CALL_PATH
 * attribute from ToftContext and looks up the OPERATE_CLASS names stored for that URL in
 * SYS_TABLE_RELEVANCE. For each non-blank name it creates a new ITableRelevance and calls the
 * matching insert, update or delete. Every handler gets the upper-cased owner, the same params and
 * the caller's connection, so it works inside the caller's transaction. The first failure stops
 * the loop.
 */
package com.altedex.core2.dao;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表的操作相关类
 */
public class TableRelevanceUtils{

	/**
	 * Returns one map per matching row, keyed OPERATE_CLASS. An unknown path gives an empty list,
	 * and so does a null path, because it binds SQL NULL, which equals nothing.
	 */
	private static List selectRelevance(String callPath, Connection connection) throws DBException{
		List list = new ArrayList();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = connection.prepareStatement("SELECT OPERATE_CLASS FROM SYS_TABLE_RELEVANCE WHERE OPERATE_URL=?");
			ps.setString(1, callPath);
			rs = ps.executeQuery();
			while(rs.next()){
				Map row = new HashMap();
				row.put("OPERATE_CLASS", rs.getString(1));
				list.add(row);
			}
		}catch(SQLException e){
			throw ToftException.ThrowSQLException(e);
		}finally{
			// The result set is closed before its statement, and close errors are swallowed so
			// they cannot hide the query's result or its own exception. The connection stays open
			// for the caller.
			try{ if(rs!=null) rs.close(); }catch(SQLException e){}
			try{ if(ps!=null) ps.close(); }catch(SQLException e){}
		}
		return list;
	}

	/**
     * 插入关联表的数据
     * @param owner 等于在调用表数据新增之前执行操作的url;
     * @param params 表字段-键值对象
     * @param connection 数据库链接
     * @throws DBException
     */
	public static void relevanceInsert(String owner, Map params, Connection connection) throws DBException{
		String callPath = (String) ToftContext.getToftContext().getAttribute("SDC_CALL_PATH");
		List list = selectRelevance(callPath, connection);
		for(int i=0;i<list.size();i++){
			String className = (String)((Map)list.get(i)).get("OPERATE_CLASS");
			if(className==null || "".equals(className)){
			}else{
				// A null owner makes toUpperCase throw, and the catch below turns that into a
				// system exception.
				try{
					((ITableRelevance) Class.forName(className).newInstance()).insert(owner.toUpperCase(), params, connection);
				}catch(Exception e){
					// A handler's ToftException is re-thrown as a DBException that keeps only its
					// message. Any other failure, such as class not found, instantiation or cast,
					// becomes a system exception.
					if(e instanceof ToftException) throw new DBException(e.getMessage());
					throw ToftException.ThrowSYSException(e);
				}
			}
		}
	}
	
	/**
	 * 更新关联表的数据
	 * @param owner 等于在调用表数据更新之前执行操作的url;
	 * @param params 表字段-键值对象
	 * @param connection 数据库链接
	 * @throws DBException
	 */
	public static void relevanceUpdate(String owner, Map params, Connection connection) throws DBException{
		// Same flow as relevanceInsert, but calls update on each handler.
		String callPath = (String) ToftContext.getToftContext().getAttribute("SDC_CALL_PATH");
		List list = selectRelevance(callPath, connection);
		for(int i=0;i<list.size();i++){
			String className = (String)((Map)list.get(i)).get("OPERATE_CLASS");
			if(className==null || "".equals(className)){
			}else{
				try{
					((ITableRelevance) Class.forName(className).newInstance()).update(owner.toUpperCase(), params, connection);
				}catch(Exception e){
					if(e instanceof ToftException) throw new DBException(e.getMessage());
					throw ToftException.ThrowSYSException(e);
				}
			}
		}
	}
	
	/**
	 * 删除管理表的数据
	 * @param owner 等于在调用表数据删除之前执行操作的url;
	 * @param params 表字段-键值对象
	 * @param connection 数据库链接
	 * @throws DBException
	 */
	public static void relevanceDelete(String owner, Map params, Connection connection) throws DBException{
		// Same flow as relevanceInsert, but calls delete on each handler.
		String callPath = (String) ToftContext.getToftContext().getAttribute("SDC_CALL_PATH");
		List list = selectRelevance(callPath, connection);
		for(int i=0;i<list.size();i++){
			String className = (String)((Map)list.get(i)).get("OPERATE_CLASS");
			if(className==null || "".equals(className)){
			}else{
				try{
					((ITableRelevance) Class.forName(className).newInstance()).delete(owner.toUpperCase(), params, connection);
				}catch(Exception e){
					if(e instanceof ToftException) throw new DBException(e.getMessage());
					throw ToftException.ThrowSYSException(e);
				}
			}
		}
	}
}
