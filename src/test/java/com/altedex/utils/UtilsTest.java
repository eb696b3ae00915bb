/*
 * Checks, one utility at a time, the rules other code relies on. These cover splitting
 * multi-valued parameters into rows, request binding, date and number formats, amounts in words,
 * INI reading, random codes, password and URL ciphers. Each test uses fixed inputs whose expected
 * outputs are worked out in the assertions.
 */
package com.altedex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altedex.core2.mvc.RequestContext;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * 工具类中各项功能依赖的规则
 */
public class UtilsTest {

	@Test
	public void multiValuedParametersBecomeRows() {
		// Code has two values and table has one. The result is two rows: the single value appears
		// only in the first row, and row two takes the second code.
		Map params = new HashMap();
		params.put("code", new String[] { "a", "b" });
		params.put("table", new String[] { "Staff" });
		List rows = ConvertUtils.convertSingleToArray(params);
		assertEquals(2, rows.size());
		assertEquals("Staff", ((Map) rows.get(0)).get("table"));
		assertEquals("b", ((Map) rows.get(1)).get("code"));
		assertEquals(null, ((Map) rows.get(1)).get("table"));
	}

	@Test
	public void requestContextFollowsTheRequest() {
		// Two empty request proxies are created. After two calls to createInstance, the later
		// request is the one returned.
		HttpServletRequest first = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> null);
		HttpServletRequest second = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> null);
		RequestContext.createInstance(first, null);
		RequestContext.createInstance(second, null);
		assertSame(second, RequestContext.getRequest());
	}

	@Test
	public void oracleTimestampIsFormatted() throws Exception {
		// An Oracle TIMESTAMP is formatted like a date. An eight-digit string is also read as a
		// date.
		Timestamp time = Timestamp.valueOf("2024-03-05 10:05:09");
		assertEquals("2024-03-05 10:05:09", DateTimeUtils.formatDate(new oracle.sql.TIMESTAMP(time), "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2024-03-05", DateTimeUtils.formatDate("20240305", "yyyy-MM-dd"));
	}

	@Test
	public void dashedDatesAreTakenAsTheirDigits() {
		assertEquals("20240506", DateTimeUtils.formatDate("2024-05-06", "yyyyMMdd"));
		assertEquals("20240606", DateTimeUtils.addMonth("2024-05-06", 1));
		// 2024 is a leap year, so from 2024-02-28 to 2024-03-02 covers the 28th, the 29th, the 1st
		// and the 2nd, a roll of 4 when both ends are counted.
		assertEquals(4, DateTimeUtils.getDateRoll("2024-02-28", "2024-03-02"));
	}

	@Test
	public void timesAndDatesAreRead() {
		assertEquals("12:30:00", DateTimeUtils.Str2Time("12:30:00").toString());
		// A letter among the digits is rejected, while surrounding spaces are ignored.
		assertFalse(DateTimeUtils.isDate("2024a102"));
		assertTrue(DateTimeUtils.isDate(" 20240102 "));
	}

	@Test
	public void amountsAreRoundedAndWritten() throws Exception {
		// -1.25 rounded to one place gives -1.3, so the half is rounded away from zero. The double
		// 12345678.94 rounds to 12345678.9.
		assertEquals("-1.3", NumberUtils.round("-1.25", 1, 5));
		assertEquals(12345678.9, NumberUtils.round(12345678.94, 1, 5), 0);
		// A whole amount ends in 整, but 100.00 gives 壹佰元 without it.
		assertEquals("壹佰元整", StringUtils.toCapital("100"));
		assertEquals("壹佰元", StringUtils.toCapital("100.00"));
		assertEquals("1", StringUtils.stringToCurrency("12345", "2", "0", false));
		assertEquals("-1.00", StringUtils.doubleToCurrency2(-1, Locale.US));
	}

	@Test
	public void textIsReplacedAndIniLinesKept() throws Exception {
		// The pattern is replaced as a literal string, not a regular expression.
		assertEquals("aXb-c", StringUtils.replaceAll("aXbXXc", "XX", "-"));
		File dir = Files.createTempDirectory("ini").toFile();
		Files.write(new File(dir, "cfg\\ini\\k.ini").toPath(), "a\nb\n".getBytes());
		// The two lines written with \n endings come back with \r\n endings.
		assertEquals("a\r\nb\r\n", StringUtils.readIni("k", dir + "/cfg"));
	}

	@Test
	public void passcodeLeadingDigitsSpread() {
		Set digits = new HashSet();
		// Draws 200 seven-character codes and requires at least five different leading digits, so
		// the first digit must vary.
		for (int i = 0; i < 200; i++) {
			digits.add(StringUtils.getRandom(7).substring(0, 1));
		}
		assertTrue(digits.toString(), digits.size() >= 5);
	}

	@Test
	public void passwordComesBackFromItsCipher() throws Exception {
		// Encrypting and then decrypting must give back the original password.
		assertEquals("abc123", ConvertUtils.getPassWord(ConvertUtils.setPassWord("abc123")));
	}

	@Test
	public void numbersAndStringsAreFormatted() throws Exception {
		// The amount is rounded to two places and grouped by thousands. Padding fills zeros in
		// front up to length 3.
		assertEquals("1,234.57", NumberUtils.formatMoney("1234.567", 2, true));
		assertEquals("007", StringUtils.fillStringBefore("7", "0", 3));
	}

	@Test
	public void securityUrlDecryptsBackWithItsSafeTime() throws Exception {
		// The flag is static and shared, so it is reset in finally to keep other tests unaffected.
		UrlCipherUtil.urlSecurityFlag = true;
		try {
			String url = UrlCipherUtil.SecurityUrl("/app/list.do", "123456");
			// Only the part before ? is decrypted. With the same safe time it gives back the
			// original path, and getTime reads the safe time from that part.
			String path = url.substring(0, url.indexOf('?'));
			assertEquals("/app/list.do", UrlCipherUtil.Decryption(path, "123456", "true"));
			assertEquals("123456", UrlCipherUtil.getTime(path));
		} finally {
			UrlCipherUtil.urlSecurityFlag = false;
		}
	}
}
