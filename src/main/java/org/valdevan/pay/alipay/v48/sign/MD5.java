package org.valdevan.pay.alipay.v48.sign;

import java.nio.charset.Charset;

import org.springframework.util.DigestUtils;

public class MD5 {

	/**
	 * 签名字符串
	 * @param text 需要签名的字符串
	 * @param key 密钥
	 * @param input_charset 编码格式
	 * @return 签名结果
	 */
	public static String sign(String text, String key, String input_charset) {
		// Signature is the 32-character lowercase hex MD5 of text with key appended, encoded in
		// input_charset.
		return DigestUtils.md5DigestAsHex((text + key).getBytes(Charset.forName(input_charset)));
	}

	/**
	 * 验证签名
	 * @param text 签名的字符串
	 * @param sign 待验证的签名
	 * @param key 密钥
	 * @param input_charset 编码格式
	 * @return 签名是否一致
	 */
	public static boolean verify(String text, String sign, String key, String input_charset) {
		// Comparison is case-sensitive, so an uppercase hex sign does not match.
		return sign(text, key, input_charset).equals(sign);
	}
}
