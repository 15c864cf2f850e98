/*
 * Lazily builds one shared memcached socket pool and client, then passes add, replace and get
 * calls through to that client. getInstance creates the single instance under a class lock on
 * first use. The private constructor reads the server list from the memcached.servers system
 * property, sizes the SockIOPool, creates the client and initializes the pool. Both fields are
 * static, so every caller shares the same client and pool.
 */
package org.valdevan.cache.memcached.memcachedjavaclient;

import java.util.Date;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

public class MemcachedManage {

	private static MemCachedClient mcc = null;
	private static MemcachedManage memcache = null;

	private MemcachedManage() {
		// 服务器列表及权重
		String[] servers = { System.getProperty("memcached.servers", "203.0.113.10:11211") };
		// One weight matches the one-entry server array.
		Integer[] weights = { 3 };
		// 获取socke连接池的实例对象
		SockIOPool pool = SockIOPool.getInstance();
		// 设置服务器信息
		pool.setServers(servers);
		pool.setWeights(weights);
		// 设置初始连接池大小
		pool.setInitConn(10);
		// 设置最小连接数
		pool.setMinConn(5);
		// 设置最大连接数
		pool.setMaxConn(250);
		// 设置连接池守护进程 的休眠时间（清理空闲链接）
		pool.setMaintSleep(30);
		// 设置tcp参数（不需要研究）
		pool.setNagle(false);
		// 获取连接的超时时间
		pool.setSocketTO(30);
		// 连接建立后对超时的控制
		pool.setSocketConnectTO(0);
		/**
		 * 初始化并同步启动连接池，不需要我们手动去pool.initConn
		 */

		// 创建连接对象
		mcc = new MemCachedClient();
		// The pool is initialized before any get, add or replace call can reach the client.
		pool.initialize();
	}

	public static synchronized MemcachedManage getInstance() {
		if (memcache == null) {
			memcache = new MemcachedManage();
		}
		return memcache;
	}

	/**
	 * 根据Key ，value缓存对象进行缓存
	 */
	public boolean add(String key, Object value) {
		// Memcached add stores the value only when the key is not already present; the boolean
		// reports whether it was stored.
		return mcc.add(key, value);
	}
	
	/**
	 * 根据Key ，value缓存对象进行缓存
	 */
	public boolean add(String key, Object value, Date expiry) {
		return mcc.add(key, value, expiry);
	}
	
	/**
	 * 根据Key ，value缓存对象进行再次覆盖缓存
	 */
	public boolean replace(String key, Object value) {
		// Memcached replace stores the value only when the key already exists; it returns false
		// otherwise.
		return mcc.replace(key, value);
	}
	
	/**
	 * 根据Key ，value缓存对象进行再次覆盖缓存
	 */
	public boolean replace(String key, Object value, Date expiry) {
		return mcc.replace(key, value, expiry);
	}

	/**
	 * 根据key获取缓存对象
	 */
	public Object get(String key) {
		return mcc.get(key);
	}
}
