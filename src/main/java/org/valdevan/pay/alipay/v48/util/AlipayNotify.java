/*
 * Checks an Alipay notification by rebuilding the signed string with AlipayCore and verifying the
 * sign parameter with the MD5 or RSA signer chosen by AlipayConfig.sign_type.
 */
package org.valdevan.pay.alipay.v48.util;

import java.util.Map;

import org.valdevan.pay.alipay.v48.config.AlipayConfig;
import org.valdevan.pay.alipay.v48.sign.MD5;
import org.valdevan.pay.alipay.v48.sign.RSA;

public class AlipayNotify {

	/**
	 * 验证消息是否是支付宝发出的合法消息：用支付宝公钥按AlipayConfig.sign_type验证sign
	 * @param params 通知返回来的参数数组
	 * @return 验证结果
	 */
	public static boolean verify(Map<String, String> params) {
		String sign = params.get("sign");
		String content = AlipayCore.createLinkString(AlipayCore.paraFilter(params));
		// The type match is case-sensitive; any other value, such as "rsa", returns false.
		if ("MD5".equals(AlipayConfig.sign_type)) {
			return MD5.verify(content, sign, AlipayConfig.ali_public_key, AlipayConfig.input_charset);
		}
		if ("RSA".equals(AlipayConfig.sign_type)) {
			return RSA.verify(content, sign, AlipayConfig.ali_public_key, AlipayConfig.input_charset);
		}
		return false;
	}
}
