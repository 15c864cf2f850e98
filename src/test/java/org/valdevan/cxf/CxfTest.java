/*
 * Starts an Apache CXF JAX-WS endpoint with the session in and out interceptors and calls it
 * through a generated client proxy, then checks that WebserviceUtils builds WSResult values with
 * code 1 or 0 and turns a bean validation failure into its message.
 */
package org.valdevan.cxf;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.Set;

import javax.jws.WebService;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.constraints.NotNull;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.junit.Test;
import org.valdevan.cxf.inteceptor.SessionInterceptor;
import org.valdevan.cxf.inteceptor.SessionOutInterceptor;
import org.valdevan.cxf.webservice.WSResult;
import org.valdevan.cxf.webservice.WebserviceUtils;

public class CxfTest {

	@WebService
	public interface Greeter {
		String greet(String name);
	}

	/**
	 * The nested interface is named by its binary name, with $ separating it from CxfTest.
	 */
	@WebService(endpointInterface = "org.valdevan.cxf.CxfTest$Greeter")
	public static class GreeterImpl implements Greeter {
		@Override
		public String greet(String name) {
			return "hello " + name;
		}
	}

	public static class Form {
		@NotNull(message = "name is required")
		String name;
	}

	@Test
	public void callPassesThroughInterceptors() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed so the server can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String address = "http://127.0.0.1:" + port + "/greeter";
		JaxWsServerFactoryBean serverFactory = new JaxWsServerFactoryBean();
		serverFactory.setServiceClass(GreeterImpl.class);
		serverFactory.setServiceBean(new GreeterImpl());
		serverFactory.setAddress(address);
		serverFactory.getInInterceptors().add(new SessionInterceptor());
		serverFactory.getOutInterceptors().add(new SessionOutInterceptor());
		Server server = serverFactory.create();
		try {
			JaxWsProxyFactoryBean proxyFactory = new JaxWsProxyFactoryBean();
			proxyFactory.setServiceClass(Greeter.class);
			proxyFactory.setAddress(address);
			assertEquals("hello cxf", ((Greeter) proxyFactory.create()).greet("cxf"));
		} finally {
			// Destroying in finally frees the port even when the call or assertion fails.
			server.destroy();
		}
	}

	@Test
	public void resultsCarryCodes() {
		WSResult<String> success = WebserviceUtils.returnSuccess("ok", "body");
		assertEquals(1, success.getCode());
		assertEquals("body", success.getT());
		assertEquals(0, WebserviceUtils.returnError("bad").getCode());

		// A new Form has a null name, giving exactly one violation, whose message the error result
		// carries.
		Set<ConstraintViolation<Form>> violations = Validation.buildDefaultValidatorFactory().getValidator().validate(new Form());
		WSResult<Form> error = WebserviceUtils.returnError(violations);
		assertEquals(0, error.getCode());
		assertEquals("name is required", error.getMsg());
	}
}
