/*
 * Lazily creates one spymemcached client using the binary protocol for the addresses named in the
 * memcached.servers system property. getInstence is synchronized, so only one instance is built.
 * Callers either take the raw client or use the set shortcut.
 */
package org.valdevan.cache.memcached.spymemcached;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.BinaryConnectionFactory;
import net.spy.memcached.MemcachedClient;

public class SpymemcachedManage {

	private static MemcachedClient memcachedClient = null;
	private static SpymemcachedManage spymemcachedManage = null;

	private SpymemcachedManage() {
		// 设置缓存服务器的地址和端口
		List<InetSocketAddress> addresses = AddrUtil.getAddresses(System.getProperty("memcached.servers", "203.0.113.10:11211"));
		try {
			memcachedClient = new MemcachedClient(new BinaryConnectionFactory(), addresses);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized SpymemcachedManage getInstence() {
		if (spymemcachedManage == null) {
			spymemcachedManage = new SpymemcachedManage();
		}
		return spymemcachedManage;
	}

	public MemcachedClient getMemcachedClient() {
		return memcachedClient;
	}

	public void set(String key, int timeout, Object o) {
		// The set is sent asynchronously; the returned future is not waited on, so storage
		// failures go unseen here.
		memcachedClient.set(key, timeout, o);
	}
}
