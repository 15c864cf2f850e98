/*
 * Checks the format of UniqueUtils order numbers and rebuilds the interceptor signature with an
 * independent MD5 helper, so both the producing and the checking overloads are tested against the
 * same expected value.
 */
package org.valdevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class UniqueUtilsTest {

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// Padding to 32 digits keeps the leading zeros that the BigInteger conversion drops; the
		// hex is lowercase.
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void orderIsTimeAndSixDigits() {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String order = UniqueUtils.getOrder();
		// 23 digits in total, starting with today's yyyyMMdd date.
		assertTrue(order, order.matches("\\d{23}"));
		assertTrue(order, order.startsWith(day));
	}

	@Test
	public void interceptorSignIsTwoFoldMd5() throws Exception {
		// MD5 of "appkey", cut to its first 16 hex characters, then followed by the timestamp,
		// hashed again and cut to 16 characters.
		String expected = md5(md5("app" + "key").substring(0, 16) + "1700000000").substring(0, 16);
		assertEquals(expected, UniqueUtils.getInterceptorSign("app", "key", "1700000000"));
		assertTrue(UniqueUtils.getInterceptorSign("app", "key", "1700000000", expected));
		assertFalse(UniqueUtils.getInterceptorSign("app", "key", "1700000000", "0000000000000000"));
	}
}
