/*
 * Builds the string that Alipay signatures cover: paraFilter drops entries whose value is null or
 * empty and any key equal to sign or sign_type ignoring case, then createLinkString joins what
 * remains in sorted key order.
 */
package org.valdevan.pay.alipay.v48.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AlipayCore {

	/**
	 * 除去数组中的空值和签名参数
	 * @param sArray 签名参数组
	 * @return 去掉空值与签名参数后的新签名参数组
	 */
	public static Map<String, String> paraFilter(Map<String, String> sArray) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : sArray.entrySet()) {
			String key = entry.getKey();
			if (StringUtils.isEmpty(entry.getValue()) || key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("sign_type")) {
				continue;
			}
			result.put(key, entry.getValue());
		}
		return result;
	}

	/**
	 * 把数组所有元素排序，并按照“参数=参数值”的模式用“&”字符拼接成字符串
	 * @param params 需要排序并参与字符拼接的参数组
	 * @return 拼接后字符串
	 */
	public static String createLinkString(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Natural String order is case-sensitive, so uppercase keys sort before lowercase.
		// Example: {b=2, a=1} gives "a=1&b=2"; an empty map gives "".
		Collections.sort(keys);
		StringBuilder prestr = new StringBuilder();
		for (String key : keys) {
			if (prestr.length() > 0) {
				prestr.append('&');
			}
			prestr.append(key).append('=').append(params.get(key));
		}
		return prestr.toString();
	}
}
