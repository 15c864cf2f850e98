/*
 * Netty handler that reads each inbound buffer as one UTF-8 JSON message and dispatches on its
 * "messageKey" field. Session state is kept in Redis, not in the handler: "sms-register-<channel
 * short id>" maps a channel to a user key, and "sms-user-<user key>" maps back to the channel. A
 * "register" message writes both keys and starts a thread that polls the user's "sms-<key>" list
 * and pushes chat messages. The other message kinds require the register key to exist, and a close
 * listener attached in channelActive deletes both keys. A static channel group tracks open
 * connections for join and leave notices, and every reply goes out through getWriteMsg.
 */
package org.valdevan.netty.im.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alqsoft.entity.sms.ClientResponse;
import com.alqsoft.entity.sms.Register;
import com.alqsoft.entity.sms.SmsContent;
import com.alqsoft.init.InitParam;
import com.alqsoft.utils.chat.ChatCommonUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.valdevan.result.ResultUtils;
import org.valdevan.utils.UniqueUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Sharable lets one instance sit in many pipelines, so these fields are shared by all connections,
 * and per-connection state has to live in Redis under the channel id.
 */
@ChannelHandler.Sharable
public class NettyServerHandler extends ChannelHandlerAdapter {

    /**
     * Static, so one group spans all handler instances; DefaultChannelGroup also drops a channel
     * from the group when it closes.
     */
    public static ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private InitParam initParam;
    @Autowired
    private ChatCommonUtils chatCommonUtils;

    @Override
    public void channelRead(final ChannelHandlerContext ctx, Object msg) {
        // The cast relies on the pipeline handing raw ByteBufs to this handler.
        ByteBuf result = (ByteBuf) msg;
        byte[] bytes = new byte[result.readableBytes()];
        // msg中存储的是ByteBuf类型的数据，把数据读取到byte[]中
        result.readBytes(bytes);
        // The text is decoded before the release below, so nothing reads the buffer after it is
        // freed.
        String content = new String(bytes, Charset.forName("UTF-8"));
        // 接收并打印客户端的信息
        System.out.println("Client said:" + content);
        // 释放资源，这行很关键
        result.release();
        //自己业务处理
        JSONObject jsonObject = JSON.parseObject(content);
        // Parsing happens above this try, so malformed JSON escapes it and Netty routes the
        // exception to exceptionCaught. Inside, any failure, such as a missing messageKey making
        // get(...) null, is printed and the client gets no reply.
        try {
            if (jsonObject != null) {
                // A messageKey matching none of the branches below is ignored without a reply.
                String messageKey = jsonObject.get("messageKey").toString();
                // 注册
                if (messageKey.equals("register")) {
                    System.out.println("messageKey===:" + messageKey);
                    // Declared final so the polling thread below can use it.
                    final Register register = JSON.parseObject(content, Register.class);
                    System.out.println("服务端响应的数据===" + register);
                    final Channel channel = ctx.channel();
                    // Both directions are written with the same TTL constant, which is parsed from
                    // a string; if it is absent or not a number, the parse throws into the catch
                    // below and no reply is sent.
                    stringRedisTemplate.opsForValue().set("sms-register-" + channel.id().asShortText(),
                            register.getKey(), Long.parseLong((String) initParam.getConstantMap().get("NETTY-SMS-REGISTER-TIME-OUT")), TimeUnit.SECONDS);
                    stringRedisTemplate.opsForValue().set("sms-user-" + register.getKey(),
                            channel.id().asShortText(), Long.parseLong((String) initParam.getConstantMap().get("NETTY-SMS-REGISTER-TIME-OUT")), TimeUnit.SECONDS);
                    // 响应给客户端
                    getWriteMsg(channel, JSON.toJSONString(ResultUtils.returnSuccess("注册成功了", 1)));
                    // One polling thread per registration. It stops when the channel goes inactive
                    // or the register key is gone, whether it expired or was deleted by the close
                    // listener.
                    new Thread() {
                        @Override
                        public void run() {
                            while (channel.isActive()) {
                                // Only the list length is checked here; the message itself is
                                // fetched through chatCommonUtils by user id.
                                if (redisTemplate.opsForList().size("sms-" + register.getKey()) > 0) {
                                    // The register key is re-read on every pass so an expired
                                    // session ends the loop.
                                    String userId = stringRedisTemplate.opsForValue().get("sms-register-" + ctx.channel().id().asShortText());
                                    System.out.println("userId===" + userId);
                                    if (StringUtils.isBlank(userId)) {
                                        break;
                                    }
                                    SmsContent smsContent = chatCommonUtils.getRedisSmsContent(userId);
                                    getWriteMsg(ctx.channel(), JSON.toJSONString(chatCommonUtils.getChatMsg(register.getKey(), smsContent)));
                                }
                                try {
                                    // The sleep makes each pass wait 100 ms. An interrupt is only
                                    // printed, and the loop keeps running.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                } else if (messageKey.equals("smsContent")) {
                    // 接受客户端请求数据
                    SmsContent smsContent = JSON.parseObject(content, SmsContent.class);
                    // A fresh unique key is set on the server side and replaces any value sent by
                    // the client.
                    smsContent.setUniqueKey(UniqueUtils.getUUID());
                    System.out.println("客户端请求数据===" + JSON.toJSONString(smsContent));
                    // Messages are stored only when this channel has a live registration.
                    String userId = stringRedisTemplate.opsForValue().get("sms-register-" + ctx.channel().id().asShortText());
                    if (StringUtils.isNotBlank(userId)) {
                        getWriteMsg(ctx.channel(), JSON.toJSONString(chatCommonUtils.addChatMsgToRedis(smsContent)));
                    } else {
                        getWriteMsg(ctx.channel(), JSON.toJSONString(ResultUtils.returnError("用户名未登录，请重新登录", -1)));
                    }
                } else if (messageKey.equals("heartbeat")) {
                    // A heartbeat renews the session and sends no reply on success.
                    String userId = stringRedisTemplate.opsForValue().get("sms-register-" + ctx.channel().id().asShortText());
                    if (StringUtils.isBlank(userId)) {
                        getWriteMsg(ctx.channel(), JSON.toJSONString(ResultUtils.returnError("用户不存在，请重新登录！", -1)));
                    } else {
                        // The register key gets the "NETTY-SMS-REGISTER-TIME" value, while the
                        // user key below is reset with "NETTY-SMS-REGISTER-TIME-OUT".
                        stringRedisTemplate.expire("sms-register-" + ctx.channel().id().asShortText(), Long.parseLong((String) initParam.getConstantMap().get("NETTY-SMS-REGISTER-TIME")), TimeUnit.SECONDS);
                        // Rewriting this key also points the user back at this channel if it had
                        // been mapped elsewhere.
                        stringRedisTemplate.opsForValue().set("sms-user-" + userId,
                                ctx.channel().id().asShortText(), Long.parseLong((String) initParam.getConstantMap().get("NETTY-SMS-REGISTER-TIME-OUT")), TimeUnit.SECONDS);
                    }
                } else if (messageKey.equals("clientResponse")) {
                    // Same login guard as the heartbeat branch.
                    String userId = stringRedisTemplate.opsForValue().get("sms-register-" + ctx.channel().id().asShortText());
                    if (StringUtils.isBlank(userId)) {
                        getWriteMsg(ctx.channel(), JSON.toJSONString(ResultUtils.returnError("用户不存在，请重新登录！", -1)));
                    } else {
                        ClientResponse clientResponse = JSON.parseObject(content, ClientResponse.class);
                        getWriteMsg(ctx.channel(), JSON.toJSONString(chatCommonUtils.getChatMsgClientResponse(clientResponse)));
                    }
                } else if (messageKey.equals("chatGroupClientResponse")) {
                    String userId = stringRedisTemplate.opsForValue().get("sms-register-" + ctx.channel().id().asShortText());
                    if (StringUtils.isBlank(userId)) {
                        getWriteMsg(ctx.channel(), JSON.toJSONString(ResultUtils.returnError("用户不存在，请重新登录！", -1)));
                    } else {
                        ClientResponse clientResponse = JSON.parseObject(content, ClientResponse.class);
                        // The group variant also receives the caller's user id.
                        getWriteMsg(ctx.channel(), JSON.toJSONString(chatCommonUtils.getChatGroupMsgClientResponse(clientResponse, userId)));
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

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        // Notices go to the existing members before the newcomer is added, so it never receives
        // its own join notice. The console line is printed once per existing member.
        Channel incoming = ctx.channel();
        for (Channel channel : channels) {
            channel.writeAndFlush("[SERVER] - " + incoming.remoteAddress() + " 加入\n");
            System.out.println("[SERVER] - " + incoming.remoteAddress() + " 加入\n");
        }
        channels.add(ctx.channel());
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        Channel incoming = ctx.channel();

        // The leaving channel is still in the group at this point, so it is included in the
        // broadcast.
        for (Channel channel : channels) {
            channel.writeAndFlush("[SERVER] - " + incoming.remoteAddress() + " 离开\n");
            System.out.println("[SERVER] - " + incoming.remoteAddress() + " 离开\n");
        }
        channels.remove(ctx.channel());
    }

    /**
     * Runs when a channel's close future completes and removes that channel's session mapping in
     * both directions.
     */
    private final ChannelFutureListener remover = new ChannelFutureListener() {
        @Override
        public void operationComplete(final ChannelFuture future) throws Exception {
            // The user key has to be read before the register key is deleted, because it names the
            // reverse key.
            String userId = stringRedisTemplate.opsForValue().get("sms-register-" + future.channel().id().asShortText());
            stringRedisTemplate.delete("sms-register-" + future.channel().id().asShortText());
            stringRedisTemplate.delete("sms-user-" + userId);
        }
    };

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Channel channel = ctx.channel();
        // The listener is attached once per connection, so Redis cleanup happens whatever causes
        // the close.
        channel.closeFuture().addListener(remover);
        System.out.println("一个用户已经连上：" + channel.remoteAddress() + "------" + channel.id() + "在线");
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // No cleanup happens here; the close-future listener handles Redis.
        Channel incoming = ctx.channel();
        System.out.println("SimpleChatClient:" + incoming.remoteAddress() + "掉线");
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        // Flushes writes still pending after a read batch; getWriteMsg already flushes its own
        // writes.
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        System.out.println("连接被关闭" + ctx.name());
        cause.printStackTrace();
        // Closing here completes the close future, which triggers the Redis cleanup listener.
        ctx.close();
    }

    /**
     * 写消息
     *
     * @param channel
     * @param msgContent
     */
    private void getWriteMsg(Channel channel, String msgContent) {
        try {
            // Four bytes per UTF-16 char is enough for UTF-8, where each char takes at most three
            // bytes. For example, "注册" is 2 chars, gets capacity 8, and needs 6 bytes.
            ByteBuf encoded = channel.alloc().buffer(4 * msgContent.length());
            // Java guarantees UTF-8 support, so the catch below is not reached in practice.
            encoded.writeBytes(msgContent.getBytes("UTF-8"));
            // writeAndFlush passes the buffer to Netty, which releases it after writing.
            channel.writeAndFlush(encoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
