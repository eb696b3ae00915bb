package com.altedex.core2.dao;

import com.altedex.core2.ToftException;

import java.sql.Connection;
import java.util.Map;

/**
 * 表的操作相关接口
 */
public interface ITableRelevance{
	
    /**
     * 插入关联表的数据
     * @param owner 等于在调用表数据新增之前执行操作的url;
     * @param params 表字段-键值对象
     * @param connection 数据库链接
     * @throws ToftException
     */
    public void insert(String owner, Map params, Connection connection) throws ToftException;
    
	/**
	 * 更新关联表的数据
	 * @param owner 等于在调用表数据更新之前执行操作的url;
	 * @param params 表字段-键值对象
	 * @param connection 数据库链接
	 * @throws ToftException
	 */
	public void update(String owner, Map params, Connection connection) throws ToftException;
	
	/**
	 * 删除管理表的数据
	 * @param owner 等于在调用表数据删除之前执行操作的url;
	 * @param params 表字段-键值对象
	 * @param connection 数据库链接
	 * @throws ToftException
	 */
	public void delete(String owner, Map params, Connection connection) throws ToftException;
}
