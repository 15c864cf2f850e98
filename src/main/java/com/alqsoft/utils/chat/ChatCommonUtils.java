/*
 * Queues chat messages and acknowledgements in Redis lists: addChatMsgToRedis pushes on the left
 * of a receiver's list and getRedisSmsContent pops from the right, so each list behaves as
 * first-in, first-out. Acknowledgements from single and group chat both end up on the one shared
 * list "sms-mysql".
 */
package com.alqsoft.utils.chat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.valdevan.result.Result;
import org.valdevan.result.ResultUtils;

import com.alqsoft.entity.sms.ClientResponse;
import com.alqsoft.entity.sms.SmsContent;

/**
 * 聊天消息的redis存取：消息放在 "sms-" + 接收人ID 的队列中，客户端反馈放在 "sms-mysql" 队列中
 */
@Component
public class ChatCommonUtils {

	@Autowired
	private RedisTemplate<String, Object> redisTemplate;

	/**
	 * 把消息放入接收人的队列
	 */
	public Result addChatMsgToRedis(SmsContent smsContent) {
		redisTemplate.opsForList().leftPush("sms-" + smsContent.getReceiveId(), smsContent);
		return ResultUtils.returnSuccess("消息发送成功", smsContent);
	}

	/**
	 * 取出用户队列中最早的消息
	 */
	public SmsContent getRedisSmsContent(String userId) {
		// Example: pushing A then B to "sms-42" leaves [B, A]; the first pop returns A. An empty
		// or missing list gives null.
		return (SmsContent) redisTemplate.opsForList().rightPop("sms-" + userId);
	}

	/**
	 * 发给接收人的消息
	 */
	public Result getChatMsg(String key, SmsContent smsContent) {
		return ResultUtils.returnSuccess("新消息", smsContent);
	}

	/**
	 * 客户端反馈存入 "sms-mysql" 队列
	 */
	public Result getChatMsgClientResponse(ClientResponse clientResponse) {
		redisTemplate.opsForList().leftPush("sms-mysql", clientResponse);
		return ResultUtils.returnSuccess("反馈成功", clientResponse.getUniqueKey());
	}

	/**
	 * 群聊客户端反馈：记下反馈的用户后存入 "sms-mysql" 队列
	 */
	public Result getChatGroupMsgClientResponse(ClientResponse clientResponse, String userId) {
		clientResponse.setAccountId(userId);
		return getChatMsgClientResponse(clientResponse);
	}
}
