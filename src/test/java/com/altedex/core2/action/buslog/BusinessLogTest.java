/*
 * Integration tests for business logging through the test server. Action methods configured for
 * logging, through their own interceptor or the container's, must produce log rows whose success
 * flag follows the outcome; unconfigured ones must not. LogManager must read, clear and add
 * entries. Both log tables are emptied once for account type 1 before the class runs, and the
 * tests find their own rows by distinct codes and function names.
 */
package com.altedex.core2.action.buslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.altedex.core2.ToftContext;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.testapp.TestServerSupport;
import com.altedex.testapp.ToftServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 业务日志：配置的Action方法经拦截器写入日志，LogManager按条件读出与清除
 */
public class BusinessLogTest extends TestServerSupport {

	@BeforeClass
	public static void start() throws Exception {
		ToftContext.setToftContext(new ToftContext());
		for (String table : new String[] { "bzlogs", "sys_business_log" }) {
			DbUtils.execute(Arrays.asList(new String[] { "delete from " + table }), "1");
		}
	}

	@Test
	public void configuredActionMethodIsLoggedReadAndCleared() throws Exception {
		// The login request runs first; the user name and agency asserted below are not set
		// anywhere else in this test.
		ToftServer.get("/testapp/login.do");
		assertEquals("200 result=A1", ToftServer.get("/testapp/logged.do?code=A1&operant=1"));

		LogFilter filter = new LogFilter("u1");
		filter.addFuncName("=", "记录");
		List logs = (List) LogManager.getLogs("1", filter);
		assertEquals(1, logs.size());
		LogInfo info = (LogInfo) logs.get(0);
		assertEquals("A1由增加", info.getDescription());
		assertEquals("张三", info.getUserName());

		// The same entry is also checked in sys_business_log, whose column names come back
		// upper-case.
		Map row = DbUtils.selectOne("select * from sys_business_log where executedmethod = 'logged'", "1");
		assertEquals("A1由增加", row.get("MESSAGE"));
		assertEquals("测试模块-记录", row.get("BUSINESSTYPE"));
		assertEquals("org1", row.get("AGENCYID"));
		assertEquals("com.altedex.testapp.TestAction", row.get("INVOKEDCLASS"));

		// Clearing with the same filter must leave nothing for getLogs to return.
		LogManager.clearLogs("1", filter);
		assertEquals(0, LogManager.getLogs("1", filter).size());
	}

	@Test
	public void unconfiguredMethodIsNotLogged() throws Exception {
		ToftServer.get("/testapp/test.do?code=N1");
		// Any row whose description starts with N1 would mean test.do was logged.
		assertEquals(0, DbUtils.selectInteger("select count(*) from bzlogs where description like 'N1%'", "1"));
	}

	@Test
	public void containerInterceptorLogsTheTargetClass() throws Exception {
		ToftServer.get("/testapp/container.do?code=c9");
		assertEquals("容器c9", DbUtils.selectValue("select description from bzlogs where funcname = '容器记录'", "1"));
	}

	@Test
	public void failedActionIsLoggedAsFailed() throws Exception {
		ToftServer.get("/testapp/fail.do");
		assertEquals("0", DbUtils.selectValue("select success from bzlogs where description = 'null失败'", "1"));
		ToftServer.get("/testapp/containerFail.do");
		assertEquals("0", DbUtils.selectValue("select success from bzlogs where funcname = '容器失败'", "1"));
	}

	@Test
	public void valuesWithQuotesAndNoDescriptionAreLogged() throws Exception {
		UserInfo user = new UserInfo();
		user.setUnitId("org1");
		ToftContext.getToftContext().setUserInfo(user);
		LogInfo info = new LogInfo();
		info.setDate("2024-01-02");
		info.setTime("10:00:00");
		info.setUserName("O'Neil");
		info.setFuncName("引号");
		LogManager.addLog("1", info);
		// The doubled quote is SQL escaping for a single quote, so one row in each table shows the
		// quoted user name was stored intact.
		assertEquals(1, DbUtils.selectInteger("select count(*) from bzlogs where username = 'O''Neil'", "1"));
		assertEquals(1, DbUtils.selectInteger("select count(*) from sys_business_log where username = 'O''Neil'", "1"));
	}

	@Test
	public void pluginLogFileJoinsTheConfiguration() {
		// The plugin's separate log file must add its action definition and its log class to the
		// merged configuration.
		ActionLogConfig config = ActionLogConfig.getXmlInstance();
		assertNotNull(config.getActionDefine("com.altedex.testapp.TestAction", "pluginLogged"));
		assertTrue(config.getLogClassNames().contains("com.altedex.core2.action.buslog.Log_SysLog"));
	}
}
