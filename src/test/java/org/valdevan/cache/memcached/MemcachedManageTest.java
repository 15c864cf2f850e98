/*
 * Integration tests that run two memcached client wrappers against a live server: one checks add,
 * replace, get and an expiring add, the other polls until a set value becomes visible.
 */
package org.valdevan.cache.memcached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.valdevan.cache.memcached.memcachedjavaclient.MemcachedManage;
import org.valdevan.cache.memcached.spymemcached.SpymemcachedManage;

/**
 * Needs memcached on 127.0.0.1:11211 (.ci/run starts it).
 */
public class MemcachedManageTest {

	@BeforeClass
	public static void servers() {
		// Set once before any test fetches a manager.
		System.setProperty("memcached.servers", "127.0.0.1:11211");
	}

	private static String key() {
		// Random keys keep entries left by earlier runs from breaking the add assertions.
		return "test-" + UUID.randomUUID();
	}

	@Test
	public void addReplaceAndGet() {
		MemcachedManage manage = MemcachedManage.getInstance();
		String key = key();
		assertTrue(manage.add(key, "first"));
		assertFalse(manage.add(key, "second"));
		assertEquals("first", manage.get(key));
		assertTrue(manage.replace(key, "third"));
		assertEquals("third", manage.get(key));

		String expiring = key();
		assertTrue(manage.add(expiring, "soon", new Date(System.currentTimeMillis() + 60000)));
		assertEquals("soon", manage.get(expiring));
	}

	@Test
	public void spymemcachedSetThenGet() throws Exception {
		SpymemcachedManage manage = SpymemcachedManage.getInstence();
		String key = key();
		manage.set(key, 60, "value");
		// Polls up to 50 times at 20 ms, about one second, because the set may complete after the
		// call returns.
		for (int i = 0; i < 50 && manage.getMemcachedClient().get(key) == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("value", manage.getMemcachedClient().get(key));
	}
}
