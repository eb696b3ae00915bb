package com.altedex.core2.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.testapp.TestServerSupport;

import java.util.Arrays;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.junit.Test;

/**
 * Hibernate 3 的SessionFactory经ToftHibernateProvider使用框架的连接
 */
public class ToftHibernateProviderTest extends TestServerSupport {

	@Test
	public void sessionFactoryQueriesThroughTheFrameworkConnections() {
		DbUtils.execute(Arrays.asList(new String[] { "delete from t_account", "insert into t_account values (9, 'hib')" }), "1");
		SessionFactory factory = new Configuration()
				.setProperty(Environment.CONNECTION_PROVIDER, ToftHibernateProvider.class.getName())
				.setProperty(Environment.DIALECT, "org.hibernate.dialect.H2Dialect").buildSessionFactory();
		Session session = factory.openSession();
		try {
			assertEquals("hib", session.createSQLQuery("select name from t_account where id = 9").uniqueResult());
		} finally {
			session.close();
			factory.close();
		}
	}
}
