/*
 * Integration tests for table-mapped CRUD through the test server's service action, where request
 * parameters name the table definition and the operation. They check inserted, updated and deleted
 * rows and the relevance log written by the registered relevance class. They also cover table
 * rules returned as errors, tree ids, dictionary columns, paging, multi-row submits and dictionary
 * refresh. Before each test the tables are emptied, one color row R is inserted and login.do is
 * requested.
 */
package com.altedex.core2.dao.tablemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.dictionary.DictionaryManager;
import com.altedex.testapp.TestServerSupport;
import com.altedex.testapp.ToftServer;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 表映射：经服务代理按 &lt;Name&gt;Table.xml 增删改查
 */
public class TableMappingTest extends TestServerSupport {

	private static final String STAFF = "/testapp/service.do?call=table&table=Staff";

	@BeforeClass
	public static void start() throws Exception {
		// Registers StaffRelevance for the service path for the whole class; stop removes it
		// again.
		sql("insert into SYS_TABLE_RELEVANCE values ('/testapp/service.do', 'com.altedex.testapp.StaffRelevance')");
	}

	@AfterClass
	public static void stop() throws Exception {
		sql("delete from SYS_TABLE_RELEVANCE");
	}

	private static void sql(String sql) {
		DbUtils.execute(java.util.Arrays.asList(new String[] { sql }), "1");
	}

	private static Map row(String sql) {
		return DbUtils.selectOne(sql, "1");
	}

	@Before
	public void clean() throws Exception {
		for (String table : new String[] { "t_staff", "t_dept", "t_account", "t_relevance_log", "t_color" }) {
			sql("delete from " + table);
		}
		sql("insert into t_color values ('R', '红', '1')");
		ToftServer.get("/testapp/login.do");
	}

	private String insertStaff(String code) throws Exception {
		// The response body carries the generated staff id after the result prefix; the regex
		// rejects any error reply.
		String body = ToftServer.get(STAFF + "&operant=1&staff_code=" + code + "&staff_name=Tom&color=R&birthday=2000-01-02&updated=now&status=1");
		assertTrue(body, body.matches("200 result=\\d+"));
		return body.substring("200 result=".length());
	}

	@Test
	public void insertUpdateLogicalDeleteAndDeleteByOperant() throws Exception {
		String id = insertStaff("S1");
		Map staff = row("select * from t_staff where staff_id = " + id);
		assertEquals("u1", staff.get("CREATOR"));
		assertEquals("S1", staff.get("STAFF_CODE"));
		// The last relevance log row records the table, operation and staff code of the insert.
		assertEquals("T_STAFF|insert|S1", relevance());

		ToftServer.get(STAFF + "&operant=update&staff_id=" + id + "&staff_name=Jerry");
		staff = row("select * from t_staff where staff_id = " + id);
		assertEquals("Jerry", staff.get("STAFF_NAME"));
		// After the update, CREATOR is expected to hold a value other than the u1 stored by the
		// insert.
		assertEquals("张三", staff.get("CREATOR"));

		// Operant 6 leaves the row in place and sets STATUS to 0; a later delete removes it and
		// returns its id.
		ToftServer.get(STAFF + "&operant=6&staff_id=" + id + "&staff_code=S1");
		assertEquals("0", row("select status from t_staff where staff_id = " + id).get("STATUS"));

		assertEquals("200 result=" + id, ToftServer.get(STAFF + "&operant=delete&staff_id=" + id + "&staff_code=S1"));
		assertEquals(0, DbUtils.selectInteger("select count(*) from t_staff", "1"));
		assertEquals("T_STAFF|delete|S1", relevance());
	}

	@Test
	public void insertOnItsOwnTakesTheRequestParameters() throws Exception {
		String body = ToftServer.get("/testapp/service.do?call=insert&table=Staff&staff_code=S6&staff_name=Tom&status=1");
		assertTrue(body, body.matches("200 result=\\d+"));
		assertEquals("S6", row("select * from t_staff").get("STAFF_CODE"));
	}

	@Test
	public void deleteMatchesAStringKeyExactly() throws Exception {
		sql("insert into t_color values ('RB', '红蓝', '2')");
		// As a LIKE pattern, R_ would match both R and RB; the count staying at 2 shows the key is
		// compared exactly.
		ToftServer.get("/testapp/service.do?call=table&table=Color&operant=3&code=R_");
		assertEquals(2, DbUtils.selectInteger("select count(*) from t_color", "1"));
	}

	@Test
	public void localeAndDateKeysAreConditions() throws Exception {
		sql("insert into t_relevance_log values ('o1', 'zh_CN', 'L1')");
		sql("insert into t_relevance_log values ('o2', 'en_US', 'L2')");
		// FakeUserInfoIntercepter选定会话语言，下一请求按其取记录
		ToftServer.get("/testapp/black.do");
		String body = ToftServer.get("/testapp/service.do?call=selectAll&table=LocaleLog");
		// The two log rows differ only by locale; staff_code appearing once in the body means just
		// one row was returned.
		assertTrue(body, body.startsWith("200 result=[{") && body.indexOf("staff_code") == body.lastIndexOf("staff_code"));
		insertStaff("D1");
		// A delete conditioned only on the birthday removes the staff row inserted with that date.
		ToftServer.get("/testapp/service.do?call=table&table=Birthday&operant=3&birthday=2000-01-02");
		assertEquals(0, DbUtils.selectInteger("select count(*) from t_staff", "1"));
	}

	@Test
	public void insertSkipsTheEmptyFirstColumn() throws Exception {
		ToftServer.get("/testapp/service.do?call=insert&table=RelevanceLog&staff_code=X1");
		assertEquals(1, DbUtils.selectInteger("select count(*) from t_relevance_log where owner is null and staff_code = 'X1'", "1"));
	}

	@Test
	public void columnWithoutContrastNameIsPassedOver() {
		TableDefine table = new TableDefine();
		table.addColumn(new ColumnDefine("1", "code"));
		assertEquals("x", table.getColumnName("x"));
		assertNull(table.getColumn("x"));
	}

	private String relevance() {
		Map last = (Map) DbUtils.select("select * from t_relevance_log", "1").get(DbUtils.select("select * from t_relevance_log", "1").size() - 1);
		return last.get("OWNER") + "|" + last.get("OPERANT") + "|" + last.get("STAFF_CODE");
	}

	@Test
	public void rulesOfTheTableAreErrors() throws Exception {
		String id = insertStaff("S2");
		// Each request breaks one rule: missing name, duplicate staff code, duplicate id, related
		// account row, no key for delete, unknown operant.
		assertEquals("200 error=姓名不能为空", ToftServer.get(STAFF + "&operant=1&staff_code=S3"));
		assertEquals("200 error=职员编码的值已存在", ToftServer.get(STAFF + "&operant=1&staff_code=S2&staff_name=Tom&status=1"));
		assertEquals("200 error=编号" + id + "在职员(t_staff)中已存在",
				ToftServer.get(STAFF + "&operant=1&staff_id=" + id + "&staff_code=S4&staff_name=Tom"));
		// An account named S2 counts as related data for staff S2, so deleting that staff row must
		// fail.
		sql("insert into t_account values (1, 'S2')");
		assertEquals("200 error=账户中存在关联数据，删除", ToftServer.get(STAFF + "&operant=3&staff_id=" + id + "&staff_code=S2"));
		assertEquals("200 error=没有主键值，无法生成删除条件", ToftServer.get("/testapp/service.do?call=table&table=Account&operant=3"));
		assertEquals("200 error=不支持的操作类型：9", ToftServer.get(STAFF + "&operant=9"));
	}

	@Test
	public void treeTableIdsFollowTheParent() throws Exception {
		String dept = "/testapp/service.do?call=tree&operant=1&dept_name=d";
		// An empty parent gives 01; children of 01 get 0101 and then 0102, two digits per level.
		assertEquals("200 result=01", ToftServer.get(dept + "&level=1&parent="));
		assertEquals("200 result=0101", ToftServer.get(dept + "&level=2&parent=01"));
		assertEquals("200 result=0102", ToftServer.get(dept + "&level=2&parent=01"));
		assertEquals("0", String.valueOf(row("select item from t_dept where dept_id = '01'").get("ITEM")));
		assertEquals("1", String.valueOf(row("select item from t_dept where dept_id = '0102'").get("ITEM")));
	}

	@Test
	public void selectAddsDictionaryDisplayAndFormatsColumns() throws Exception {
		insertStaff("S5");
		String body = ToftServer.get("/testapp/service.do?call=select&table=Staff");
		// Color R gains color_name from the dictionary, birthday is formatted as a date, and
		// updated as date and time.
		assertTrue(body, body.contains("\"color_name\":\"红\""));
		assertTrue(body, body.contains("\"birthday\":\"2000-01-02\""));
		assertTrue(body, body.matches(".*\"updated\":\"\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\".*"));
	}

	@Test
	public void pagedSelectGivesThePageAndTheTotal() throws Exception {
		for (int i = 1; i <= 3; i++) {
			insertStaff("P" + i);
		}
		// Of three rows, page 2 of size 2 holds only P3, with total 3 given as a string.
		String body = ToftServer.get("/testapp/service.do?call=pageSelect&table=Staff&pageSize=2&pageNo=2");
		assertTrue(body, body.contains("\"staff_code\":\"P3\"") && !body.contains("P1") && body.contains("\"total\":\"3\""));
		body = ToftServer.get("/testapp/service.do?call=doPageSelect&table=Staff&pageSize=2&pageNo=1");
		assertTrue(body, body.contains("P1") && body.contains("P2") && !body.contains("P3") && body.endsWith("|3"));
	}

	@Test
	public void multiExecuteRunsEachSubmittedRow() throws Exception {
		// Repeated parameters form two rows: the nth flag, posi, staff_code and status values
		// belong to row n.
		String rows = "/testapp/service.do?call=multi&table=Staff&flag=1&flag=1&posi=0&posi=1&staff_code=M1&staff_code=M2&status=1&status=1";
		// The second request uses new staff codes so that the duplicate-code rule does not hit the
		// rows the first request stored.
		assertEquals("200 result=false|2|", ToftServer.get(rows + "&staff_name=a&staff_name=b"));
		// 第二行没有姓名：第一行照常执行
		assertEquals("200 result=true|1|第[2]条记录出错：姓名不能为空\\n",
				ToftServer.get(rows.replace("M1", "M3").replace("M2", "M4") + "&staff_name=a"));
	}

	@Test
	public void writingADictionaryTableRefreshesTheDictionary() throws Exception {
		// Forcing a refresh makes the next lookup read the current color rows, where G does not
		// exist yet.
		DictionaryManager.getDic("1", "Color").setNeedRefresh(true);
		assertEquals("红", DictionaryManager.getNameById("1", "Color", "R", "code", "name"));
		assertNull(DictionaryManager.getNameById("1", "Color", "G", "code", "name"));
		// The name is URL-encoded because it goes into the query string; writing Color through the
		// table service must refresh the dictionary so that G is found.
		ToftServer.get("/testapp/service.do?call=table&table=Color&operant=1&code=G&name=" + java.net.URLEncoder.encode("绿", "UTF-8"));
		assertEquals("绿", DictionaryManager.getNameById("1", "Color", "G", "code", "name"));
	}
}
