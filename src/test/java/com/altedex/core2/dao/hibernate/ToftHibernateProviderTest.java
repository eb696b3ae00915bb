/*
 * Checks that a Hibernate 3 SessionFactory, configured with ToftHibernateProvider as its
 * connection provider, can run native SQL and a mapped entity load against a row written through
 * DbUtils in account type 1.
 */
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

	/** 按缺省lazy="true"映射的类，需要javassist生成代理 */
	public static class Account {
		private Long id;
		private String name;

		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	public void sessionFactoryQueriesThroughTheFrameworkConnections() {
		DbUtils.execute(Arrays.asList(new String[] { "delete from t_account", "insert into t_account values (9, 'hib')" }), "1");
		// The mapping is given inline as XML; only the connection provider and dialect are set, so
		// connections come from ToftHibernateProvider.
		SessionFactory factory = new Configuration()
				.setProperty(Environment.CONNECTION_PROVIDER, ToftHibernateProvider.class.getName())
				.setProperty(Environment.DIALECT, "org.hibernate.dialect.H2Dialect")
				.addXML("<!DOCTYPE hibernate-mapping PUBLIC '-//Hibernate/Hibernate Mapping DTD 3.0//EN'"
						+ " 'http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd'><hibernate-mapping><class name='" + Account.class.getName() + "' table='t_account'>"
						+ "<id name='id' type='long'/><property name='name'/></class></hibernate-mapping>")
				.buildSessionFactory();
		Session session = factory.openSession();
		try {
			// uniqueResult gives the name value of the single matching row.
			assertEquals("hib", session.createSQLQuery("select name from t_account where id = 9").uniqueResult());
			// load returns a lazy proxy, and getName loads the row while the session is still
			// open.
			assertEquals("hib", ((Account) session.load(Account.class, Long.valueOf(9))).getName());
		} finally {
			session.close();
			factory.close();
		}
	}
}
