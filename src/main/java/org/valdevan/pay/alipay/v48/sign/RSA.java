/*
 * Signs and verifies text with SHA1withRSA, taking keys and signatures as base64 strings; both
 * methods print and swallow any exception, so sign returns null and verify returns false on
 * failure.
 */
package org.valdevan.pay.alipay.v48.sign;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class RSA {

	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * RSA签名
	 * @param content 待签名数据
	 * @param privateKey 商户私钥（PKCS#8，base64）
	 * @param input_charset 编码格式
	 * @return 签名值（base64），失败时为null
	 */
	public static String sign(String content, String privateKey, String input_charset) {
		try {
			// The MIME decoder ignores line breaks, so keys pasted with wrapped lines still
			// decode.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
			// An unknown charset name throws UnsupportedEncodingException, which ends in the null
			// return below.
			signature.update(content.getBytes(input_charset));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * RSA验签名检查
	 * @param content 待签名数据
	 * @param sign 签名值（base64）
	 * @param ali_public_key 支付宝公钥（X.509，base64）
	 * @param input_charset 编码格式
	 * @return 布尔值
	 */
	public static boolean verify(String content, String sign, String ali_public_key, String input_charset) {
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.getMimeDecoder().decode(ali_public_key));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(keySpec));
			signature.update(content.getBytes(input_charset));
			// Signatures are produced without line breaks by the basic encoder but decoded with
			// the MIME decoder, which accepts both forms.
			return signature.verify(Base64.getMimeDecoder().decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
