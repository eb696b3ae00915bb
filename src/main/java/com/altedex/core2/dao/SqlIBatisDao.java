/*
 * Concrete AbstractIBatisDao; SqlUtils receives it via @Inject for statement-ID calls.
 */
package com.altedex.core2.dao;

import com.altedex.core3.container.annotation.Component;
import com.altedex.core3.ibatis.support.AbstractIBatisDao;

@Component
public class SqlIBatisDao extends AbstractIBatisDao {

}
