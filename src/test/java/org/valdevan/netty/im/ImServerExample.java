package org.valdevan.netty.im;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.valdevan.netty.im.handler.NettyPushServerHandler;
import org.valdevan.netty.im.handler.NettyServerHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/**
 * Example of a caller's part: a Spring context with Redis (system properties redis.host and
 * redis.port, default localhost:6379) that autowires the chat and push handlers, and a Netty
 * server for each. Arguments: the chat port and the push port (default 9090 and 9091).
 */
@Configuration
@ComponentScan("com.alqsoft")
public class ImServerExample {

	@Bean
	public JedisConnectionFactory jedisConnectionFactory() {
		return new JedisConnectionFactory(new RedisStandaloneConfiguration(System.getProperty("redis.host", "localhost"),
				Integer.getInteger("redis.port", 6379)));
	}

	@Bean
	public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
		RedisTemplate<String, Object> template = new RedisTemplate<String, Object>();
		template.setConnectionFactory(connectionFactory);
		// readable keys; values keep the JDK serializer
		template.setKeySerializer(new StringRedisSerializer());
		return template;
	}

	@Bean
	public StringRedisTemplate stringRedisTemplate(RedisConnectionFactory connectionFactory) {
		return new StringRedisTemplate(connectionFactory);
	}

	@Bean
	public NettyServerHandler nettyServerHandler() {
		return new NettyServerHandler();
	}

	@Bean
	public NettyPushServerHandler nettyPushServerHandler() {
		return new NettyPushServerHandler();
	}

	/** closing the context stops both servers */
	@Bean(destroyMethod = "shutdownGracefully")
	public EventLoopGroup eventLoopGroup() {
		// One group serves both accepting and I/O for both servers.
		return new NioEventLoopGroup();
	}

	private static void serve(EventLoopGroup group, int port, final ChannelHandler handler) throws InterruptedException {
		// One handler instance serves every channel, so it must be marked @Sharable or Netty
		// rejects the second pipeline. The encoder sits before the handler so the handler's
		// outbound writes pass through it. sync waits for the bind, so a taken port throws here.
		new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						// the handlers write ByteBufs, and the chat handler also Strings (join and leave notices)
						ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8), handler);
					}
				}).bind(port).sync();
	}

	/**
	 * Starts the chat server on chatPort and the push server on pushPort.
	 */
	public static AnnotationConfigApplicationContext start(int chatPort, int pushPort) throws InterruptedException {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ImServerExample.class);
		// The same bean the context shuts down on close.
		EventLoopGroup group = context.getBean(EventLoopGroup.class);
		serve(group, chatPort, context.getBean(NettyServerHandler.class));
		serve(group, pushPort, context.getBean(NettyPushServerHandler.class));
		return context;
	}

	public static void main(String[] args) throws InterruptedException {
		int chatPort = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
		int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : 9091;
		AnnotationConfigApplicationContext context = start(chatPort, pushPort);
		// The hook closes the context on JVM exit, which shuts the group down and releases the
		// wait below.
		context.registerShutdownHook();
		System.out.println("chat on " + chatPort + ", push on " + pushPort);
		// the event loop threads are daemons: wait here until the context is closed
		context.getBean(EventLoopGroup.class).terminationFuture().sync();
	}
}
