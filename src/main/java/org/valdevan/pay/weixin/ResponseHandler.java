/*
 * Collects WeChat Pay notification parameters and checks their MD5 signature. The constructor
 * takes the first value of each request parameter, doParse adds the XML root's child elements,
 * overwriting request values with the same name, and setKey must be called before isValidSign,
 * which hashes everything collected so far.
 */
package org.valdevan.pay.weixin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.util.DigestUtils;

/**
 * 微信支付应答处理：读取通知参数并验证签名
 */
public class ResponseHandler {

	/** 密钥 */
	private String key;

	/** 应答的参数 */
	private SortedMap<String, String> parameters = new TreeMap<String, String>();

	/**
	 * 读取请求中的参数
	 * @param request
	 * @param response
	 */
	public ResponseHandler(HttpServletRequest request, HttpServletResponse response) {
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			parameters.put(entry.getKey(), entry.getValue()[0]);
		}
	}

	/**
	 * 解析微信通知的xml：&lt;xml&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/xml&gt;
	 * @param xml
	 */
	public void doParse(String xml) throws DocumentException {
		// Only direct children of the root are read.
		for (Element element : DocumentHelper.parseText(xml).getRootElement().elements()) {
			parameters.put(element.getName(), element.getText());
		}
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 获取参数值，没有时为空字符串
	 */
	public String getParameter(String parameter) {
		String s = parameters.get(parameter);
		return s == null ? "" : s;
	}

	/**
	 * 签名是否正确：按参数名排序，拼接k=v&amp;...&amp;key=密钥后MD5（大写）与sign比较
	 * @return boolean
	 */
	public boolean isValidSign() {
		StringBuilder sb = new StringBuilder();
		// The TreeMap yields keys in ascending order, so no sort is needed. Example: appid=x,
		// sign=S, total=1 with key K hashes "appid=x&total=1&key=K".
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (!"sign".equals(entry.getKey()) && StringUtils.isNotEmpty(entry.getValue())) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sb.append("key=").append(key);
		String sign = DigestUtils.md5DigestAsHex(sb.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
		// A missing sign reads as "" and never matches a 32-character hash.
		return sign.equalsIgnoreCase(getParameter("sign"));
	}
}
