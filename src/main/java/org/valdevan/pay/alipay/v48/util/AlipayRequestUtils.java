/*
 * Builds the signed parameter string for an Alipay payment request. buildRequestResultParas
 * filters the input through AlipayCore.paraFilter, signs the rest with buildRequestMysign using
 * the algorithm named in AlipayConfig.sign_type, adds sign and sign_type, and renders a fixed set
 * of fields as key="value" pairs joined by "&".
 */
package org.valdevan.pay.alipay.v48.util;

import java.net.URLEncoder;
import java.util.Map;

import org.valdevan.pay.alipay.v48.config.AlipayConfig;
import org.valdevan.pay.alipay.v48.sign.MD5;
import org.valdevan.pay.alipay.v48.sign.RSA;
import org.apache.commons.lang3.StringUtils;

public class AlipayRequestUtils {
	public static String buildRequestMysign(Map<String, String> sPara) {
		String prestr = AlipayCore.createLinkString(sPara); // 把数组所有元素，按照“参数=参数值”的模式用“&”字符拼接成字符串
		System.out.println("去掉空字符串的待加密数据------" + prestr);

		String mysign = "";
		// After signing, the result is checked with verify against AlipayConfig.ali_public_key.
		// Only a signature that passes is returned; otherwise the method returns null, as it also
		// does for a sign_type other than MD5 or RSA.
		if ("MD5".equals(AlipayConfig.sign_type)) {
			mysign = MD5.sign(prestr, AlipayConfig.private_key,
					AlipayConfig.input_charset);
			boolean f = MD5.verify(prestr, mysign, AlipayConfig.ali_public_key,
					AlipayConfig.input_charset);
			if (f) {
				return mysign;
			}
		} else if ("RSA".equals(AlipayConfig.sign_type)) {
			mysign = RSA.sign(prestr, AlipayConfig.private_key,
					AlipayConfig.input_charset);
			boolean f = RSA.verify(prestr, mysign, AlipayConfig.ali_public_key,
					AlipayConfig.input_charset);
			if (f) {
				return mysign;
			}
		}
		return null;
	}

	/**
	 * sign is added after filtering, so a null from buildRequestMysign is stored as the sign
	 * value.
	 */
	private static Map<String, String> buildRequestPara(
			Map<String, String> sParaTemp) {
		// 除去数组中的空值和签名参数
		Map<String, String> sPara = AlipayCore.paraFilter(sParaTemp);
		System.out.println("除去数组中的空值和签名参数---:" + sPara.toString());
		// 生成签名结果
		String mysign = buildRequestMysign(sPara);

		// 签名结果与签名方式加入请求提交参数组中
		sPara.put("sign", mysign);
		sPara.put("sign_type", AlipayConfig.sign_type);
		return sPara;
	}

	public static String buildRequestResultParas(Map<String, String> sParaTemp) {
		Map<String, String> sPara = buildRequestPara(sParaTemp);
		StringBuffer sbHtml = new StringBuffer();
		try {
			// Fields are written in a fixed order, and a key absent from the map is rendered as
			// the text null, e.g. body="null".
			sbHtml.append("_input_charset" + "=" + "\""
					+ sPara.get("_input_charset") + "\"");
			sbHtml.append("&body" + "=" + "\"" + sPara.get("body") + "\"");
			sbHtml.append("&notify_url" + "=" + "\"" + sPara.get("notify_url")
					+ "\"");
			sbHtml.append("&out_trade_no" + "=" + "\""
					+ sPara.get("out_trade_no") + "\"");
			sbHtml.append("&partner" + "=" + "\"" + sPara.get("partner") + "\"");
			sbHtml.append("&payment_type" + "=" + "\""
					+ sPara.get("payment_type") + "\"");
			sbHtml.append("&seller_id" + "=" + "\"" + sPara.get("seller_id")
					+ "\"");
			sbHtml.append("&service" + "=" + "\"" + sPara.get("service") + "\"");
			sbHtml.append("&subject" + "=" + "\"" + sPara.get("subject") + "\"");
			sbHtml.append("&total_fee" + "=" + "\"" + sPara.get("total_fee")
					+ "\"");
			// A null or blank signature is replaced by a literal failure marker; otherwise the
			// signature is URL-encoded in UTF-8 before quoting.
			if (StringUtils.isBlank(sPara.get("sign"))) {
				sbHtml.append("&" + "sign" + "=" + "\"" + "验签失败" + "\"");
			} else {
				sbHtml.append("&" + "sign" + "=" + "\""
						+ URLEncoder.encode(sPara.get("sign"), "UTF-8") + "\"");
			}
			sbHtml.append("&" + "sign_type" + "=" + "\"" + sPara.get("sign_type") + "\"");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sbHtml.toString();
	}

}
