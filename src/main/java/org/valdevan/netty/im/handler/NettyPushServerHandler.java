/*
 * Netty handler for a push server that binds each connection to a client key stored in Redis and
 * streams queued push messages to that connection. A client sends JSON whose messageKey is
 * register, heartbeat, clientResponse or chatGroupClientResponse. Registration writes
 * push-register-<channel short id> with a TTL and starts a polling thread for that channel;
 * heartbeats extend the TTL. Delivery logs, group records and client responses are left-pushed
 * onto the shared push-mysql Redis list, and the registration key is deleted when the channel
 * closes.
 */
package org.valdevan.netty.im.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alqsoft.entity.msgpush.PushClientResponse;
import com.alqsoft.entity.msgpush.PushContent;
import com.alqsoft.entity.msgpush.PushContentLog;
import com.alqsoft.entity.msgpush.PushGroupToRecord;
import com.alqsoft.entity.msgpush.PushRegister;
import com.alqsoft.init.InitParam;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.valdevan.result.Result;
import org.valdevan.result.ResultUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Sharable means one instance serves every pipeline, so per-connection state lives only in Redis
 * entries and in the polling threads.
 */
@ChannelHandler.Sharable
public class NettyPushServerHandler extends ChannelHandlerAdapter {

	@Autowired
	private RedisTemplate<String, Object> redisTemplate;
	@Autowired
	private StringRedisTemplate stringRedisTemplate;
	@Autowired
	private InitParam initParam; // 获取参数数据，用于netty发送推送（如：时间）

	/**
	 * 连接关闭时删除该连接在redis中的注册信息
	 */
	private final ChannelFutureListener remover = new ChannelFutureListener() {
		@Override
		public void operationComplete(ChannelFuture future) throws Exception {
			// Runs on both normal and error closes, so the registration disappears at once instead
			// of waiting for its TTL.
			stringRedisTemplate.delete("push-register-" + future.channel().id().asShortText());
		}
	};

	// 客户端连接会触发
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		Channel channel = ctx.channel();
		channel.closeFuture().addListener(remover);// 连接关闭时删除redis中该客户端的注册信息
		System.out.println("一个连接已经连上：" + channel.remoteAddress() + "------" + channel.id());
		super.channelActive(ctx);
	}  
	
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		ByteBuf result = (ByteBuf) msg;
		// The bytes are copied out before the buffer is released; all later parsing uses only the
		// copied string.
		byte[] bytes = new byte[result.readableBytes()];
		result.readBytes(bytes);
		String resultStr = new String(bytes, Charset.forName("UTF-8"));
		// 收到消息直接打印输出
		System.out.println("Client said:" + resultStr);
		// Recycle and release
		result.release();
		// A JSON syntax error throws here, outside the try, so Netty passes it to exceptionCaught,
		// which closes the channel.
		JSONObject jsonObject = JSON.parseObject(resultStr);
		try {
			if (jsonObject != null) {
				// A missing messageKey makes get return null, and toString then throws, which the
				// catch below only logs; unknown keys match no branch and get no reply.
				String messageKey = jsonObject.get("messageKey").toString();
				if (messageKey.equals("register")) {
					System.out.println("messageKey===:" + messageKey);
					final PushRegister pushRegister = JSON.parseObject(resultStr, PushRegister.class);
					System.out.println("客户端请求数据===" + pushRegister);
					// The key is stored with the NETTY-SMS-REGISTER-TIME-OUT seconds from the
					// constant map; a missing or non-numeric value throws, and the registration,
					// reply and poller are skipped.
					Channel channel = ctx.channel();// 连接信息
					// 把对应的Channel和注册 ID相关联
					stringRedisTemplate.opsForValue().set("push-register-" + channel.id().asShortText(),
							pushRegister.getKey(),
							Long.parseLong((String) initParam.getConstantMap().get("NETTY-SMS-REGISTER-TIME-OUT")),
							TimeUnit.SECONDS);
					getWriteMsg(channel, JSON.toJSONString(ResultUtils.returnSuccess("注册成功了", 1)));// 统一按照推送成功返回（按照返回数据1成功）
					// One polling thread starts per register message, so registering twice on one
					// channel leaves two threads popping the same list.
					new Thread() { 
						@Override
						public void run() {
							// Loops until the channel closes, checking the key's list and then
							// sleeping 100 ms.
							while (channel.isActive()) {
								// 发送消息推送功能（1表示成功）
								if (redisTemplate.opsForList().size("push-" + pushRegister.getKey()) > 0) { // 获取redis对象中的数据
									// If the registration has expired, for example because
									// heartbeats stopped, the thread ends even though the channel
									// may still be open.
									String userId = stringRedisTemplate.opsForValue().get("push-register-" + ctx.channel().id().asShortText());
									if (StringUtils.isBlank(userId)) {
										return;
									}
									// May return null if another poller took the last item after
									// the size check, hence the null check below.
									PushContent pushContent = (PushContent)redisTemplate.opsForList().rightPop("push-" + pushRegister.getKey());
									// 需判断用户和消息推送的用户对象是否一致
									if (pushContent != null && pushRegister.getKey().equals(pushContent.getPushReceiveId().toString())) { 
										// 为单个推送
										if (pushContent.getState() == 0) { 
											System.out.println("----注册成功的用户进行【单推】消息的推送---");
											// 存入消息日志表
											Calendar calendar = Calendar.getInstance(); 
											// 消息日志
											PushContentLog pushContentLog = new PushContentLog();
											pushContentLog.setContent(pushContent.getContent());
											pushContentLog.setPushReceiveId(pushContent.getPushReceiveId());
											pushContentLog.setPushReceiveName(pushContent.getPushReceiveName());
											pushContentLog.setState(pushContent.getState());
											pushContentLog.setPushState(1); // 消息推送状态
											pushContentLog.setUniqueKey(pushContent.getUniqueKey()); // 消息唯一标识
											pushContentLog.setPushSendTime(pushContent.getPushSendTime()); // 推送时间
											// Calendar months start at zero, so 1 is added:
											// January reads as 0 and is stored as 1.
											pushContentLog.setDay(calendar.get(Calendar.DATE));
											pushContentLog.setMonth(calendar.get(Calendar.MONTH) + 1);
											pushContentLog.setYear(calendar.get(Calendar.YEAR));
											pushContentLog.setPushTimes(pushContent.getPushTimes() + 1);// 成功时加1
											pushContentLog.setPushType(pushContent.getPushType());// 推送类型
											redisTemplate.opsForList().leftPush("push-mysql", pushContentLog);
										} else if (pushContent.getState() == 1) {
											System.out.println("----注册成功的用户进行【群推】消息的推送---");
											PushGroupToRecord pushGroupToRecord = new PushGroupToRecord();
											pushGroupToRecord.setAccountId(pushContent.getPushReceiveId()); 
											pushGroupToRecord.setUniqueKey(pushContent.getUniqueKey()); // 唯一标识符
											pushGroupToRecord.setPushState(1); // 推送成功状态
											pushGroupToRecord.setPushTimes(pushContent.getPushTimes() + 1);// 成功时加1
											redisTemplate.opsForList().leftPush("push-mysql", pushGroupToRecord);
										}
										// Every popped message addressed to this key is echoed
										// back with code 1 whatever its state; a message for a
										// different receiver id is dropped once popped.
										Result returnData = new Result();
										returnData.setContent(pushContent);
										returnData.setCode(1);
										returnData.setMsg("消息发送成功");
										// 把消息重新返回
										getWriteMsg(channel, JSON.toJSONString(returnData));
									}
								}
								try {
									Thread.sleep(100); // 等待0.1秒
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
				} else if (messageKey.equals("heartbeat")) { // 心跳信息(发放是客户端向netty主动发送)
					// 更新有效时间
					String value=stringRedisTemplate.opsForValue().get("push-register-" + ctx.channel().id().asShortText());
					// A missing registration gets error -1; otherwise the TTL is reset using
					// NETTY-SMS-REGISTER-TIME, a different constant from the one used at
					// registration.
					if (StringUtils.isBlank(value)) {
						getWriteMsg(ctx.channel(),JSON.toJSONString(ResultUtils.returnError("用户不存在，请重新登录！",-1)));
					}else{
						// 重设数据的过期时间(根据netty请求数据更新)
						stringRedisTemplate.expire("push-register-" + ctx.channel().id().asShortText(),
								Long.parseLong((String) initParam.getConstantMap().get("NETTY-SMS-REGISTER-TIME")),
								TimeUnit.SECONDS);
					}
				} else if (messageKey.equals("clientResponse")) { // 客户端反馈（成功与否）
					final PushClientResponse pushClientResponse = JSON.parseObject(resultStr, PushClientResponse.class);
					String userId = stringRedisTemplate.opsForValue().get("push-register-" + ctx.channel().id().asShortText());
					if (StringUtils.isBlank(userId)) {
						getWriteMsg(ctx.channel(),JSON.toJSONString(ResultUtils.returnError("用户不存在，请重新登录！",-1)));
					}else{
						// The reply is the new list length returned by leftPush, serialized as
						// JSON, not a Result object.
						getWriteMsg(ctx.channel(),JSON.toJSONString(redisTemplate.opsForList().leftPush("push-mysql",pushClientResponse)));
					}
				} else if (messageKey.equals("chatGroupClientResponse")) { // 群聊客户端反馈（成功与否）
					final PushClientResponse pushClientResponse = JSON.parseObject(resultStr, PushClientResponse.class);
					String userId = stringRedisTemplate.opsForValue().get("push-register-" + ctx.channel().id().asShortText());
					if (StringUtils.isBlank(userId)) {
						getWriteMsg(ctx.channel(),JSON.toJSONString(ResultUtils.returnError("用户不存在，请重新登录！",-1)));
					}else{
						// Group responses are stamped with the account id taken from the
						// registration; plain clientResponse objects are pushed as the client sent
						// them.
						pushClientResponse.setAccountId(userId);
						getWriteMsg(ctx.channel(),JSON.toJSONString(redisTemplate.opsForList().leftPush("push-mysql",pushClientResponse)));
					}
				}
			} else {
				getWriteMsg(ctx.channel(), JSON.toJSONString(ResultUtils.returnError("数据不能为空！", -1)));
			}
		} catch (Exception e) {
			System.out.println("出现异常了===:" + e.getMessage());
			e.printStackTrace();
		}
	}

	// 连接读取完成后自动触发，将缓冲的数据写回客户端
	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		ctx.flush();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		System.out.println("连接被关闭" + ctx.name());
		cause.printStackTrace();
		// Closing completes closeFuture, so the remover listener deletes this channel's Redis
		// registration.
		ctx.close();
	}

	private void getWriteMsg(Channel channel, String msgContent) {
		ByteBuf byteBuf =channel.alloc().buffer(msgContent.length() * 4); // 按字符数的4倍分配，保证多字节字符能完整写入
        byteBuf.writeBytes(msgContent.getBytes(Charset.forName("UTF-8")));
		// writeAndFlush hands the buffer to Netty, which releases it once the write completes.
		channel.writeAndFlush(byteBuf);
	}
}
