/*
 * Integration tests for data access. Service calls through the test server must commit or roll
 * back as a unit. DbUtils and SqlUtils must run raw SQL and named mapped statements on the data
 * source picked by account type, a request must leave its thread on the default data source, and
 * paging must return the page together with the total. Each test starts with account type 1 on the
 * thread context and t_account emptied in both account types 1 and 2, so counts begin at zero.
 */
package com.altedex.core2.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.UserInfo;
import com.altedex.core2.action.CoreAction;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.mvc.ToftFilter;
import com.altedex.testapp.TestServerSupport;
import com.altedex.testapp.ToftServer;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * 服务代理的事务、DbUtils与SqlUtils的SQL及映射语句、多数据源
 */
public class DataAccessTest extends TestServerSupport {

	@AfterClass
	public static void stop() throws Exception {
		// Leaves no context on the thread for later test classes.
		ToftContext.setToftContext(null);
	}

	/** 当前线程的上下文，账套为accountType */
	private static void useAccount(String accountType) {
		ToftContext context = new ToftContext();
		UserInfo user = new UserInfo();
		user.setAccountType(accountType);
		context.setUserInfo(user);
		ToftContext.setToftContext(context);
	}

	@Before
	public void clean() {
		useAccount("1");
		DbUtils.execute(Arrays.asList(new String[] { "delete from t_account" }), "1");
		DbUtils.execute(Arrays.asList(new String[] { "delete from t_account" }), "2");
	}

	private int count(String name) {
		return DbUtils.selectInteger("select count(*) from t_account where name = '" + name + "'", "1");
	}

	@Test
	public void serviceProxyCommitsWhatItWrites() throws Exception {
		// The call parameter picks the service method; the row must still be there after the
		// request, so the call was committed.
		assertEquals("200 result=inserted", ToftServer.get("/testapp/service.do?call=processor&id=1&name=kept"));
		assertEquals(1, count("kept"));
	}

	@Test
	public void serviceProxyRollsBackWhenTheServiceThrows() throws Exception {
		assertEquals("200 error=服务[com.altedex.testapp.TestService]的方法insertThenFail执行失败：java.lang.IllegalStateException: boom",
				ToftServer.get("/testapp/service.do?call=insertThenFail&id=2&name=lost"));
		// The insert ran before the throw, so a count of 0 shows the service call was rolled back.
		assertEquals(0, count("lost"));
		// ToftException 原样抛出
		assertEquals("200 error=名称不能为空", ToftServer.get("/testapp/service.do?call=insertThenToftFail&id=3&name=lost"));
		assertEquals(0, count("lost"));
	}

	@Test
	public void serviceProxyErrors() throws Exception {
		assertEquals("200 error=服务[com.altedex.testapp.TestService]中没有方法nothing",
				ToftServer.get("/testapp/service.do?call=nothing"));
		String body = ToftServer.get("/testapp/service.do?service=NoService&call=processor");
		// Passing body as the assertion message shows the full response if the prefix does not
		// match.
		assertTrue(body, body
				.startsWith("200 error=找不到服务类[com.altedex.testapp.NoService]：java.lang.ClassNotFoundException"));
		// The anonymous CoreAction subclass calls callServiceProxy from its initializer; a
		// transaction type of 2 must be refused with a RuntimeException.
		new CoreAction() {
			{
				try {
					callServiceProxy("TestService", "processor", 2);
					fail();
				} catch (RuntimeException e) {
					assertTrue(e.getMessage().startsWith("Not Support transaction-type"));
				}
			}
		};
	}

	@Test
	public void rawSqlRunsOnTheDataSourceOfTheAccountType() throws Exception {
		// Each row goes to a different account type, so reading back one and two proves the two
		// types use separate data sources.
		DbUtils.execute("insert into t_account (id, name) values (1, 'one')", "1");
		DbUtils.execute("insert into t_account (id, name) values (2, 'two')", "2");
		assertEquals("one", DbUtils.selectValue("select name from t_account", "1"));
		assertEquals("two", DbUtils.selectValue("select name from t_account", "2"));
		assertEquals("two", DbUtils.selectOne("select name from t_account", "2").get("NAME"));
		assertEquals(1, DbUtils.select("select * from t_account", "2").size());
		// 按连接执行时使用上下文账套
		useAccount("2");
		// The expected value two confirms that the null connection led to account type 2.
		assertEquals("two", SqlUtils.selectOne("select name from t_account", (Connection) null).get("NAME"));
		Connection conn = DbUtils.getNewConnection("2");
		try {
			assertEquals("two", DbUtils.selectValue("select name from t_account", conn));
			// 在给定连接的事务中执行
			conn.setAutoCommit(false);
			DbUtils.execute("insert into t_account (id, name) values (3, 'three')", conn);
			assertEquals(2, DbUtils.selectInteger("select count(*) from t_account", conn));
			conn.rollback();
		} finally {
			DbUtils.freeConnection(conn);
		}
		// A count of 1 after freeing shows the insert of three was rolled back and only two
		// remains.
		assertEquals(1, DbUtils.selectInteger("select count(*) from t_account", "2"));
	}

	@Test
	public void requestEndsTheDataSourceChoiceOfItsThread() throws Exception {
		// The only row is in account type 2, so a total of "0" after the request shows the page
		// query ran on another data source.
		DbUtils.execute("insert into t_account (id, name) values (2, 'two')", "2");
		// The session proxy answers null to every call; the request proxy returns only a servlet
		// path, an empty parameter map and that session, which is enough to reach the action
		// lookup.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getServletPath")
						? "/testapp/none.do" : method.getName().equals("getParameterMap") ? new HashMap()
								: method.getName().equals("getSession") ? session : null);
		try {
			new ToftFilter().doFilter(request, null, null);
			fail();
		} catch (ServletException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("找不到Action：/testapp/none.do"));
		}
		// 请求之后本线程回到缺省的数据源
		assertEquals("0", SqlUtils.doPageSelect("select * from t_account", "10", "1", null).get("total"));
	}

	@Test
	public void sqlErrorIsADbException() {
		try {
			DbUtils.select("select * from no_such_table", "1");
			fail();
		} catch (DBException e) {
			// getRealMessage carries the error code, while getMessage carries the readable text.
			assertEquals("TOFT_11003", e.getRealMessage());
			assertTrue(e.getMessage().startsWith("数据库执行失败："));
		}
	}

	@Test
	public void pagingGivesThePageAndTheTotal() throws Exception {
		for (int i = 1; i <= 5; i++) {
			DbUtils.execute("insert into t_account (id, name) values (" + i + ", 'page" + i + "')", "1");
		}
		// Of ids 1 to 5 ordered by id, page 2 of size 2 holds ids 3 and 4; total comes back as a
		// string.
		Map page = SqlUtils.doPageSelect("select id from t_account order by id", "2", "2", null);
		assertEquals("5", page.get("total"));
		assertEquals(Arrays.asList(3, 4), Arrays.asList(((Number) ((Map) ((List) page.get("rows")).get(0)).get("ID")).intValue(),
				((Number) ((Map) ((List) page.get("rows")).get(1)).get("ID")).intValue()));
		// Through the service, page 3 of size 2 holds only id 5, and the response ends with the
		// total after a bar.
		assertEquals("200 result={\"total\":\"5\",\"rows\":[{\"ID\":5,\"NAME\":\"page5\"}]}|5",
				ToftServer.get("/testapp/service.do?call=sqlPage&pageSize=2&pageNo=3"));
	}

	@Test
	public void mappedStatementsRunThroughSqlUtils() {
		Map row = new HashMap();
		row.put("id", Integer.valueOf(7));
		row.put("name", "mapped");
		// Names such as Account.insert select mapped statements; the map and string arguments
		// supply their parameters.
		assertEquals(1, SqlUtils.execute("Account.insert", row));
		assertEquals(1, SqlUtils.select("Account.list", "map%").size());
		assertEquals("mapped", SqlUtils.selectOne("Account.list", "map%").get("NAME"));
		assertEquals(1, SqlUtils.selectInteger("Account.count", "map%"));
		assertEquals("mapped", SqlUtils.selectValue("Account.name", Integer.valueOf(7)));
		assertEquals(1, SqlUtils.selectMap("Account.list", "map%").size() > 0 ? 1 : 0);
		Map page = SqlUtils.getPageData("Account.list", "%", null, 1, 10);
		// getPageData returns total as an Integer, unlike doPageSelect's string, and selectOne
		// gives null when nothing matches.
		assertEquals(Integer.valueOf(1), page.get("total"));
		assertNull(SqlUtils.selectOne("Account.list", "none%"));
	}
}
