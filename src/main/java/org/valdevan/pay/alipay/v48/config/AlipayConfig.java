package org.valdevan.pay.alipay.v48.config;

/**
 * 支付宝配置：商户在使用前设置自己的密钥，这里不带任何密钥
 */
public class AlipayConfig {

	// 签名方式：RSA 或 MD5
	public static String sign_type = "RSA";

	// 字符编码格式
	public static String input_charset = "utf-8";

	// 商户私钥，PKCS#8格式，base64编码（MD5方式时为共享密钥）
	public static String private_key = "";

	// 支付宝公钥，X.509格式，base64编码，用于验证支付宝通知的签名，AlipayRequestUtils也用它验证private_key的签名（MD5方式时为共享密钥）
	public static String ali_public_key = "";
}
