/*
 * Concrete AbstractJdbcDao; SqlUtils receives it via @Inject for raw-SQL paging.
 */
package com.altedex.core2.dao;

import com.altedex.core3.container.annotation.Component;
import com.altedex.core3.jdbc.support.AbstractJdbcDao;

@Component
public class SqlJdbcDao extends AbstractJdbcDao {

}
