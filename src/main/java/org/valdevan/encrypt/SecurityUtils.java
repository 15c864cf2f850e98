/*
 * Static-only helper hashing a string's UTF-8 bytes with MD5; the private constructor blocks
 * instantiation.
 */
package org.valdevan.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.springframework.util.DigestUtils;

public class SecurityUtils {

	private SecurityUtils() {

	}

	/**
	 * 获取字符串（UTF-8）的MD5值，32位小写十六进制
	 * @param source
	 * @return
	 */
	public static String getMD5(String source) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// A null source throws NullPointerException here.
		return DigestUtils.md5DigestAsHex(source.getBytes("UTF-8"));
	}
}
