/*
 * Integration tests that start the chat and push servers in one Spring context on ports chosen at
 * runtime. They talk to the servers over plain TCP sockets and check both the replies on the wire
 * and what the servers leave in Redis. The static fields set in start are shared by every test.
 * removeKeys empties the per-user lists and the two -mysql queues after each test, so one test
 * cannot pop another test's entries. Client gathers bytes until the expected fragments appear, and
 * eventually polls for Redis values that the servers write asynchronously.
 */
package org.valdevan.netty.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.valdevan.netty.im.handler.NettyPushServerHandler;
import org.valdevan.netty.im.handler.NettyServerHandler;

import com.alqsoft.entity.msgpush.PushContent;
import com.alqsoft.entity.msgpush.PushContentLog;
import com.alqsoft.entity.msgpush.PushGroupToRecord;
import com.alqsoft.entity.sms.ClientResponse;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.embedded.EmbeddedChannel;

/**
 * Starts both servers through ImServerExample on free ports; needs Redis on localhost:6379
 * (.ci/run starts it).
 */
public class ImServerTest {

	private static AbstractApplicationContext context;
	private static RedisTemplate<String, Object> redisTemplate;
	private static StringRedisTemplate stringRedisTemplate;
	private static int chatPort;
	private static int pushPort;

	/**
	 * Binding port 0 makes the operating system pick an unused port; the number is read and the
	 * socket is closed by try-with-resources before it is returned.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * The bean is looked up with the raw RedisTemplate.class and assigned to a parameterised
	 * field, which is the unchecked conversion suppressed here.
	 */
	@SuppressWarnings("unchecked")
	@BeforeClass
	public static void start() throws Exception {
		chatPort = freePort();
		pushPort = freePort();
		context = ImServerExample.start(chatPort, pushPort);
		redisTemplate = context.getBean("redisTemplate", RedisTemplate.class);
		// A lookup by type alone needs exactly one StringRedisTemplate bean in the context.
		stringRedisTemplate = context.getBean(StringRedisTemplate.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@After
	public void removeKeys() {
		// Registration keys such as sms-register-* are not deleted here;
		// closingRemovesRegistration relies on the servers removing them when a connection closes.
		redisTemplate.delete(Arrays.asList("sms-1001", "sms-1002", "sms-mysql", "push-2001", "push-mysql"));
	}

	/** A plain socket client that collects what the server writes. */
	private static class Client implements AutoCloseable {
		final Socket socket;
		/**
		 * Holds decoded text that no await call has matched yet; a successful await empties it.
		 */
		final StringBuilder received = new StringBuilder();

		Client(int port) throws IOException {
			socket = new Socket("127.0.0.1", port);
			// The 100 ms read timeout makes read return regularly, so await can check its deadline
			// instead of blocking forever.
			socket.setSoTimeout(100);
		}

		/**
		 * No delimiter or length prefix is added, so the server receives the bare JSON bytes.
		 */
		void send(String json) throws IOException {
			socket.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().flush();
		}

		/** waits until everything received holds all the parts, and returns it */
		String await(String... parts) throws IOException {
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[4096];
			long deadline = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < deadline) {
				String text = received.toString();
				// The buffer is checked before each read, so text that arrived in an earlier read
				// can satisfy the call without reading again.
				if (Arrays.stream(parts).allMatch(text::contains)) {
					// Everything collected is dropped, including any text after the matched parts,
					// so the next await only sees data read after this point.
					received.setLength(0);
					return text;
				}
				try {
					int n = in.read(buffer);
					// A negative count means the server closed the stream; the loop ends and the
					// call fails with what was collected.
					if (n < 0) {
						break;
					}
					received.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
				} catch (SocketTimeoutException e) {
					// read again until the deadline
				}
			}
			throw new AssertionError("never received " + Arrays.toString(parts) + " in: " + received);
		}

		/**
		 * Blocks until the server's registration reply arrives and returns this, so a client can
		 * be built and registered in a single try-with-resources expression.
		 */
		Client register(String key) throws IOException {
			send("{\"messageKey\":\"register\",\"key\":\"" + key + "\"}");
			await("注册成功了");
			return this;
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	/** polls for up to ten seconds until the value is there */
	private static <T> T eventually(Supplier<T> value) throws InterruptedException {
		// 100 attempts 100 ms apart give about ten seconds; if the value never appears it returns
		// null and the caller's assertion fails.
		for (int i = 0; i < 100; i++) {
			T t = value.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Uses KEYS with the prefix and returns the first key whose string value equals the user id,
	 * so the test does not depend on how the key name is built.
	 */
	private static String registerKey(String prefix, String userId) {
		for (String key : stringRedisTemplate.keys(prefix + "*")) {
			if (userId.equals(stringRedisTemplate.opsForValue().get(key))) {
				return key;
			}
		}
		return null;
	}

	@Test
	public void chatMessageReachesReceiver() throws Exception {
		try (Client sender = new Client(chatPort).register("1001"); Client receiver = new Client(chatPort).register("1002")) {
			// Waiting for this notice empties the sender's buffer, so the following await for code
			// 1 is answered by data read after it.
			sender.await("加入");
			sender.send("{\"messageKey\":\"smsContent\",\"receiveId\":\"1002\",\"content\":\"hi\"}");
			sender.await("\"code\":1");
			// The receiver must get the content together with a uniqueKey field, which it echoes
			// back in its clientResponse.
			String message = receiver.await("\"content\":\"hi\"", "uniqueKey");
			assertTrue(message, message.contains("\"code\":1"));

			receiver.send("{\"messageKey\":\"clientResponse\",\"uniqueKey\":\"u-1\",\"state\":1}");
			// rightPop returns null until the server has queued the response; the cast depends on
			// the template's serializer restoring a ClientResponse.
			ClientResponse response = (ClientResponse) eventually(() -> redisTemplate.opsForList().rightPop("sms-mysql"));
			assertNotNull(response);
			assertEquals("u-1", response.getUniqueKey());
		}
	}

	@Test
	public void unregisteredHeartbeatIsRefused() throws Exception {
		// This client never registered, so the server has no user for its heartbeat.
		try (Client client = new Client(chatPort)) {
			client.send("{\"messageKey\":\"heartbeat\"}");
			String answer = client.await("用户不存在，请重新登录！");
			assertTrue(answer, answer.contains("\"code\":0"));
		}
	}

	/**
	 * The state number goes into the content text and the unique key, so each pushed item can be
	 * awaited and matched on its own; pushTimes starts at 2.
	 */
	private static PushContent pushContent(int state) {
		PushContent content = new PushContent();
		content.setContent("news " + state);
		content.setPushReceiveId(2001L);
		content.setState(state);
		content.setUniqueKey("p-" + state);
		content.setPushTimes(2);
		return content;
	}

	@Test
	public void pushReachesClientAndIsLogged() throws Exception {
		try (Client client = new Client(pushPort).register("2001")) {
			// Pushing onto the receiver's list is the only trigger; the server picks the item up
			// by polling that list.
			redisTemplate.opsForList().leftPush("push-2001", pushContent(0));
			client.await("\"code\":1", "消息发送成功", "news 0");
			PushContentLog log = (PushContentLog) eventually(() -> redisTemplate.opsForList().rightPop("push-mysql"));
			assertNotNull(log);
			assertEquals(Integer.valueOf(1), log.getPushState());
			// State 0 yields a log whose pushTimes is 3, one more than the 2 set in pushContent.
			assertEquals(Integer.valueOf(3), log.getPushTimes());

			redisTemplate.opsForList().leftPush("push-2001", pushContent(1));
			client.await("news 1");
			// State 1 yields a PushGroupToRecord in the same queue instead of a PushContentLog.
			PushGroupToRecord record = (PushGroupToRecord) eventually(() -> redisTemplate.opsForList().rightPop("push-mysql"));
			assertNotNull(record);
			assertEquals(Long.valueOf(2001L), record.getAccountId());
			assertEquals("p-1", record.getUniqueKey());
		}
	}

	@Test
	public void closingRemovesRegistration() throws Exception {
		// These clients are not in try-with-resources because closing them is the step under test.
		Client chat = new Client(chatPort).register("1001");
		Client push = new Client(pushPort).register("2001");
		assertNotNull(registerKey("sms-register-", "1001"));
		assertNotNull(registerKey("push-register-", "2001"));
		chat.close();
		push.close();
		// eventually treats null as not yet, so the lookup returning null is turned into the
		// non-null marker "gone".
		assertEquals("gone", eventually(() -> registerKey("sms-register-", "1001") == null ? "gone" : null));
		assertEquals("gone", eventually(() -> registerKey("push-register-", "2001") == null ? "gone" : null));
		// Checked once without polling, after the registration key is already gone.
		assertNull(stringRedisTemplate.opsForValue().get("sms-user-1001"));
		// the polling threads that register started stop with their connections
		assertEquals("stopped", eventually(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("org.valdevan.netty.im.handler.")) ? "stopped" : null));
	}

	@Test
	public void malformedJsonIsReleased() {
		// Each handler bean gets its own EmbeddedChannel, and the malformed input is written
		// inbound to it.
		for (ChannelHandler handler : new ChannelHandler[] { context.getBean(NettyServerHandler.class),
				context.getBean(NettyPushServerHandler.class) }) {
			ByteBuf bad = Unpooled.copiedBuffer("{bad", StandardCharsets.UTF_8);
			new EmbeddedChannel(handler).writeInbound(bad);
			// A reference count of 0 shows the handler released the buffer even though parsing
			// failed.
			assertEquals(0, bad.refCnt());
		}
	}
}
