/*
 * Sends one HTTP request through a new RestTemplate and returns the full response, with the body
 * read as a String.
 */
package org.valdevan.net.html;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class HttpUtils {
	private HttpUtils() {}
	/**
	 * 调用发送数据,返回string数据
	 *
	 * @param url 请求接口的URL
	 * @param httpMethod 指定http请求类型
	 * @param multiValueMap body体中的数据，需添加的参数名和参数值，若无，可传null
	 * @param headerRequest 请求携带的header信息
	 */
	public static ResponseEntity<String> getHttp(String url, HttpMethod httpMethod,
			MultiValueMap<String, String> multiValueMap, HttpHeaders headerRequest) {
		RestTemplate restTemplate = new RestTemplate();
		// Body and headers are sent together; a null map produces a request without a body.
		HttpEntity<MultiValueMap<String, String>> bodyAndHeader = new HttpEntity<>(multiValueMap, headerRequest);
		// With RestTemplate's default error handler, 4xx and 5xx responses throw an exception
		// instead of being returned.
		return restTemplate.exchange(url, httpMethod, bodyAndHeader, String.class); // 以String方式接收请求返回值
	}
}
