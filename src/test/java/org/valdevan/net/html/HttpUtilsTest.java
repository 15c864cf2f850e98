/*
 * Runs HttpUtils.getHttp against an in-process JDK HTTP server on a free local port whose /echo
 * handler always answers 201 with a |-joined echo of the request, so the tests can see what
 * getHttp sent and that a non-200 status comes back unchanged.
 */
package org.valdevan.net.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.sun.net.httpserver.HttpServer;

public class HttpUtilsTest {

	private HttpServer server;
	private String url;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose; backlog 0 uses the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers with the method, the X-Token header and the request body
		server.createContext("/echo", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
			}
			byte[] answer = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-Token") + "|"
					+ body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
			// The length is in bytes, taken from the encoded array.
			exchange.sendResponseHeaders(201, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stop() {
		// Stop delay 0 closes at once.
		server.stop(0);
	}

	@Test
	public void getReturnsBodyAndStatus() {
		ResponseEntity<String> response = HttpUtils.getHttp(url, HttpMethod.GET, null, new HttpHeaders());
		assertEquals(HttpStatus.CREATED, response.getStatusCode());
		// No X-Token header makes getFirst return null, printed as "null", and the body is empty.
		assertEquals("GET|null|", response.getBody());
	}

	@Test
	public void postSendsFormAndHeader() {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("name", "value");
		HttpHeaders headers = new HttpHeaders();
		headers.add("X-Token", "abc");
		String body = HttpUtils.getHttp(url, HttpMethod.POST, form, headers).getBody();
		assertTrue(body, body.startsWith("POST|abc|"));
		// Checked with startsWith and contains rather than equality, so extra body content does
		// not fail the test.
		assertTrue(body, body.contains("name=value"));
	}
}
