/*
 * Loads a fixture of four colour rows into t_color before each test and exercises the Color
 * dictionary. It covers filtering by operator, first-match against all-match lookups, and caching
 * with explicit refresh. It also covers the flag table that tells other instances to reload and
 * the dictionary actions served over HTTP. The cache persists between tests, so each test starts
 * by marking the dictionary for refresh.
 */
package com.altedex.ext2.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.dao.tablemap.XmlDesc;
import com.altedex.testapp.TestServerSupport;
import com.altedex.testapp.ToftServer;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * 数据字典：按条件取记录、缓存与刷新标志、字典Action
 */
public class DictionaryTest extends TestServerSupport {

	/**
	 * Runs one statement on data source 1, where the dictionary reads by default.
	 */
	private static void sql(String sql) {
		DbUtils.execute(Arrays.asList(new String[] { sql }), "1");
	}

	@Before
	public void colors() throws Exception {
		// Each test gets a fresh ToftContext, so nothing left from another test's context affects
		// the dictionary calls.
		ToftContext.setToftContext(new ToftContext());
		sql("delete from t_color");
		// Fixture rows as code, name, sort: R 1, G 2, B 3, BK 4. The counts in the tests below are
		// worked from these values.
		sql("insert into t_color values ('R', '红', '1')");
		sql("insert into t_color values ('G', '绿', '2')");
		sql("insert into t_color values ('B', '蓝', '3')");
		sql("insert into t_color values ('BK', '黑', '4')");
		// Without this flag the dictionary would keep rows cached from an earlier test, including
		// an extra W row.
		DictionaryManager.getDic("1", "Color").setNeedRefresh(true);
	}

	/**
	 * Counts the rows of the Color dictionary whose column matches the value under the given
	 * operator.
	 */
	private int count(String column, String value, String operator) {
		return DictionaryManager.getDic("1", "Color").getAllRecord(column, value, operator).size();
	}

	@Test
	public void recordsMatchEachOperator() {
		// The pipe separates alternatives, so R|G with = matches 2 rows. Sort >= 2 gives G, B and
		// BK, which is 3. Sort < 2 gives R alone. The value * with = matches all 4.
		assertEquals(1, count("code", "R", "="));
		assertEquals(2, count("code", "R|G", "="));
		assertEquals(3, count("sort", "2", ">="));
		assertEquals(2, count("sort", "2", "<="));
		assertEquals(2, count("sort", "2", ">"));
		assertEquals(1, count("sort", "2", "<"));
		// Like uses % as a wildcard: %K matches only BK, and B% matches B and BK. The comparison
		// operators on sort follow the numbers in the fixture.
		assertEquals(3, count("code", "R", "<>"));
		assertEquals(1, count("code", "%K", "like"));
		assertEquals(2, count("code", "B%", "like"));
		assertEquals(1, count("name", "%绿%", "like"));
		assertEquals(4, count("code", "*", "="));
	}

	@Test
	public void firstMatchOrAllMatches() {
		Dictionary dic = DictionaryManager.getDic("1", "Color");
		// With alternatives B|BK, getRecord returns B, the first matching row, while getAllRecord
		// returns both rows.
		assertEquals("B", dic.getRecord("code", "B|BK").get("code"));
		assertEquals(2, dic.getAllRecord("code", "B|BK").size());
		// The last argument is a condition in column=value form. Only G passes, so a single option
		// tag is built from the code and name columns.
		assertEquals("<option value='G'>绿</option>", DictionaryManager.getOptions("1", "Color", "code", "name", "code=G"));
		assertEquals("蓝", DictionaryManager.getNameById("1", "Color", "B", "code", "name"));
	}

	@Test
	public void cachedUntilMarkedForRefresh() {
		Dictionary dic = DictionaryManager.getDic("1", "Color");
		// The first read loads 4 rows. The row inserted next stays invisible until the dictionary
		// is marked for refresh, and then the count becomes 5.
		assertEquals(4, dic.getRecordCount());
		sql("insert into t_color values ('W', '白', '5')");
		assertEquals(4, dic.getRecordCount());
		dic.setNeedRefresh(true);
		assertEquals(5, dic.getRecordCount());
		// 换账套后重新读取
		DbUtils.execute(Arrays.asList(new String[] { "delete from t_color" }), "2");
		try {
			// Refreshing with data source 2 reloads from that database, whose t_color was just
			// emptied. The finally block reloads from data source 1 so later tests see the fixture
			// again.
			dic.refresh("2");
			assertEquals(0, dic.getRecordCount());
		} finally {
			dic.refresh("1");
		}
	}

	@Test
	public void refreshFlagInTheDatabaseReachesOtherInstances() {
		// Setting the DataRefreshFlagInDB init parameter to true makes the refresh flag go through
		// the database, which lets the reader and writer below share it.
		XmlDesc flag = new XmlDesc();
		flag.setKey("DataRefreshFlagInDB");
		flag.setValue("true");
		ToftConfig.getConfig().addInitParam(flag);
		try {
			// The reader and writer are two separate instances from the factory. Only the writer
			// is marked, yet the reader then reloads and sees 5 rows. One flag row for Color is
			// left in SYS_CACHE_DATA_FLAG.
			Dictionary reader = DictionaryFactory.getFactoryInstance().getClassInstance("Color");
			Dictionary writer = DictionaryFactory.getFactoryInstance().getClassInstance("Color");
			reader.setDictionaryName("Color");
			writer.setDictionaryName("Color");
			assertEquals(4, reader.getRecordCount());
			sql("insert into t_color values ('W', '白', '5')");
			writer.setNeedRefresh(true);
			assertEquals(5, reader.getRecordCount());
			assertEquals(1, DbUtils.selectInteger("select count(*) from SYS_CACHE_DATA_FLAG where CACHE_DATA_NAME = 'Color'", "1"));
		} finally {
			// Resetting the parameter to false restores in-memory refresh flags for the other
			// tests.
			flag.setValue("false");
			ToftConfig.getConfig().addInitParam(flag);
		}
	}

	@Test
	public void unknownDictionaryIsAnError() {
		try {
			// Looking up a dictionary name that is not registered throws a ToftException whose
			// message names the dictionary.
			DictionaryManager.getDic("1", "Nothing");
			fail();
		} catch (ToftException e) {
			assertEquals("数据字典[Nothing]未注册", e.getMessage());
		}
	}

	@Test
	public void helpActionGivesColumnsAndRecordsAsJson() throws Exception {
		String body = ToftServer.get("/toft/dictionaryHelp.do?dicName=Color&code=R");
		// The view writes the columns on the first line and the records after the newline. So the
		// status prefix ends up on the columns part only.
		String columns = body.substring(0, body.indexOf("\n"));
		String result = body.substring(body.indexOf("\n") + 1);
		// The sort column is not among the help columns. The code=R filter leaves only the red
		// row, so G cannot appear in the records.
		assertTrue(body, columns.startsWith("200 columns=[{") && columns.contains("\"id\":\"code\"") && columns.contains("\"display\":\"名称\"")
				&& columns.contains("\"width\":20") && !columns.contains("sort"));
		assertTrue(body, result.startsWith("result=[{") && result.contains("\"code\":\"R\"") && result.contains("\"name\":\"红\"")
				&& !result.contains("G"));
	}

	@Test
	public void newHelpActionGivesTotalRowsColumnsAndConversion() throws Exception {
		// _MoreThan_B selects codes greater than B. Of the fixture rows that is BK, G and R, so
		// total=3, and B itself is not included.
		String body = ToftServer.get("/toft/newDictionaryHelp.do?dicName=Color&code=" + URLEncoder.encode("_MoreThan_B", "UTF-8"));
		assertTrue(body, body.contains("total=3") && body.contains("code=BK") && !body.contains("code=B,"));
		body = ToftServer.get("/toft/dictionaryColumns.do?dicName=Color");
		assertTrue(body, body.contains("field=code") && body.contains("title=名称") && !body.contains("field=sort"));
		// The conversion action returns the name for code G, and the body includes an error field
		// as well.
		body = ToftServer.get("/toft/autoDicConvert.do?dicName=Color&code=G");
		assertTrue(body, body.contains("name=绿") && body.contains("error="));
		// A missing dictionary name and a dictionary with no display columns each give an error
		// with status 200.
		assertEquals("200 error=没有指定数据字典名称", ToftServer.get("/toft/newDictionaryHelp.do"));
		assertEquals("200 error=没有指定数据字典的显示列", ToftServer.get("/toft/dictionaryColumns.do?dicName=Plain"));
	}

	@Test
	public void valueCheckFindsTheExactMatchOfALikeQuery() throws Exception {
		// The three values give, in turn, the 蓝 row with an empty error, rows found but no exact
		// match, and no rows at all.
		String body = ToftServer.get("/toft/dictionaryValueCheck.do?_dicName=Color&dictionaryCodeName=code&code=likeB_per");
		assertTrue(body, body.contains("nameValue=蓝") && body.matches(".*error=[,}].*"));
		body = ToftServer.get("/toft/dictionaryValueCheck.do?_dicName=Color&dictionaryCodeName=code&code=like_perK");
		assertTrue(body, body.contains("error=no precise"));
		body = ToftServer.get("/toft/dictionaryValueCheck.do?_dicName=Color&dictionaryCodeName=code&code=likeX_per");
		assertTrue(body, body.contains("error=输入的值在字典中不存在"));
		// 未经拦截的方法抛出的异常原样到达Action(语言由FakeUserInfoIntercepter随机选择)
		body = ToftServer.get("/toft/dictionaryValueCheck.do?_dicName=Nothing&dictionaryCodeName=code&code=likeX_per");
		// Because the language may differ between requests, only the bracketed dictionary name is
		// checked, not the text around it.
		assertTrue(body, body.contains("[Nothing]"));
	}
}
