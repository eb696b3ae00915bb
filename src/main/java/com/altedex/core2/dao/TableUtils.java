package com.altedex.core2.dao;

import com.altedex.core2.DBException;
import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.tablemap.MutliOperatorResponse;
import com.altedex.core2.dao.tablemap.TableManager;
import com.altedex.core2.dao.tablemap.TableOperator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *描述：表的综合操作类，通用READ,WRITE方法取得及写入
 *                    包含其他一些常用的方法   
 */
public class TableUtils {
	private TableOperator operator =null;
	   
	public TableOperator getOperator() {
		return operator;
	}

	public static TableUtils getUtils(String tableName) throws FactoryException{
		TableUtils utils = new TableUtils();
		utils.operator = TableManager.getTabelOperator(tableName);
	    return utils;
	}
	
	/**
	 *  用缺省的配置条件完成SQL子句执行
	 *  配置包括：
	 *  （1）字段，表名，WHERE条件，GROUPBY字句，ORDERBY字句
	 *  （2）字段，表名，变量名称集合，WHERE条件中变量值域，
	 *  （3）用于存储取出参数，通常为容器;
	 * @return 执行后的出错编号
	 */
	public String execute() throws DBException{
		return operator.execute();
	}	
	
	/**
	 *  用特定的配置条件完成SQL子句执行
	 * @param params   变量名称集合
	 * @param wherePara WHERE条件中的变量名及变量值域
	 * @return 执行后的出错编号
	 */
	public String execute(Map params,String wherePara) throws DBException{
		return operator.execute(params,wherePara);
	}	

	/**
	 * 完成SQL子句执行
	 * @param params   变量名称集合
	 * @return 执行后的出错编号
	 */
	public String execute(Map params) throws DBException{
		return operator.execute(params);
	}	
	
	/**
	 * 完成SQL子句执行,
	 * 	主要用于多条SQL子句的（1）提交
	 *                         （2）资源的回收
	 *  实际的SQL子句在程序里设定
	 * [0] 操作结果
	 * [-1] 出错信息
	 * -1 表示全不成功
	 * -2 没有配置SQL的内容
	 * -3 标识  0<出错编号<N  ，有部分INSERT,UPDATE,DELETE子句有问题
	 * 0  该处理步骤出错
	 * 1  该处理步骤成功
	 * @return MutliOperatorResponse
	 */	
	public MutliOperatorResponse mutliExecute() throws DBException{
		return operator.mutliExecute();
	}	
	
	/**
	 *  用缺省的配置条件完成SQL子句执行
	 *  配置包括：
	 *  （1）字段，表名，WHERE条件，GROUPBY字句，ORDERBY字句
	 *  （2）字段，表名，变量名称集合，WHERE条件中变量值域，
	 *  （3）用于存储取出参数，通常为容器;
	 * @return 执行后的结果集
	 */
	public List doSelect() throws DBException{
		return operator.doSelect(null,null);
	}
	
	/**
	 *  用特定的配置条件完成SQL子句执行
	 * @param whereClause  WHERE字段中的条件  
	 * @return 执行后的结果集
	 */
	public List doSelect(String whereClause) throws DBException{
		return operator.doSelect(whereClause,null);
	}	
	
	/**
	 *  用特定的配置条件完成SQL子句执行
	 * @param whereClause  WHERE字段中的条件  
	 * @param orderBy ORDERBY 字段中的条件
	 * @return 	执行后的结果集
	 */
	public List doSelect(String whereClause,String orderBy) throws DBException{
		return operator.doSelect(whereClause,orderBy);
	}   
	
	/**
	 *  用缺省的配置条件完成SQL子句执行
	 *  配置包括：
	 *  （1）字段，表名，变量名称集合，WHERE条件中变量值域，
	 *  （2）用于存储取出参数，通常为容器;
	 * @return 执行后的出错编号
	 */
	public String doInsert() throws DBException{
		return operator.doInsert();
	}	
	
	/**
	 *  用缺省的配置条件完成SQL子句执行
	 *  配置包括：
	 *  （1）字段，表名，变量名称集合，WHERE条件中变量值域，
	 *  （3）用于存储取出参数，通常为容器;
	 * @return 执行后的出错编号
	 */
	public String doUpdate() throws DBException{
		return operator.doUpdate();
	}	
	
	/**
	 *  用缺省的配置条件完成SQL子句执行
	 *  配置包括：
	 *  （1）字段，表名，变量名称集合，WHERE条件中变量值域，
	 *  （3）用于存储取出参数，通常为容器;
	 * @return 执行后的出错编号
	 */
	public String doDelete() throws DBException{
		return operator.doDelete();
	}    

	/**
	 * 	用特定的配置条件完成SQL子句执行
	 * @param whereClause  WHERE字段中的条件  
	 * @param orderBy ORDERBY 字段中的条件
	 * @return 	执行后的结果集
	 */
	public List doPageSelect(String whereClause,String orderBy) throws DBException{
		return operator.doPageSelect(whereClause,orderBy);
	}
	
	/**
	 * 	用特定的配置条件完成SQL子句执行
	 * @param whereClause  WHERE字段中的条件  
	 * @param orderBy ORDERBY 字段中的条件
	 * @return 执行后的结果集
	 */
	public Map pageSelect(String whereClause,String orderBy) throws DBException{
		List result = operator.doPageSelect(whereClause,orderBy);
		Map params = new HashMap();
		params.put("rows", result);
		params.put("total", ToftContext.getToftContext().getAttribute("Total"));
		return params;
	}

}
