/*
 * Code run inside TransactionManagerUtils.execute that returns a value of type T.
 */
package com.altedex.core3.transaction.support;

import com.altedex.core3.transaction.core.TransactionStatus;

public interface TransactionCallback<T> {

	T doInTransaction(TransactionStatus status);
}
