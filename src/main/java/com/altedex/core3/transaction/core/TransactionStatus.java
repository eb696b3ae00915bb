package com.altedex.core3.transaction.core;

/**
 * 事务状态，交给事务回调
 */
public class TransactionStatus {
}
