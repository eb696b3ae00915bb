/*
 * Runs a callback inside a DataSourceUtils transaction and starts one only when none is active.
 */
package com.altedex.core3.transaction.support;

import com.altedex.core3.transaction.core.TransactionStatus;
import com.altedex.core3.transaction.datasource.DataSourceUtils;

/**
 * 编程式事务：回调中每个数据源使用绑定在线程上的同一个连接，正常返回时提交，抛出异常时回滚并重新抛出
 */
public class TransactionManagerUtils {

	public static <T> T execute(TransactionCallback<T> callback) {
		// When this call joins an outer transaction, it neither commits nor rolls back; the outer
		// execute does.
		if (!DataSourceUtils.beginTransaction()) {
			// 已在事务中，加入该事务
			return callback.doInTransaction(new TransactionStatus());
		}
		boolean commit = false;
		try {
			T result = callback.doInTransaction(new TransactionStatus());
			// Set only after the callback returns, so any exception or error leaves it false and
			// endTransaction rolls back.
			commit = true;
			return result;
		} finally {
			DataSourceUtils.endTransaction(commit);
		}
	}
}
