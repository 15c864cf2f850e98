/*
 * Serializable chat message; ChatCommonUtils appends receiveId to "sms-" to name the Redis list
 * that queues it, so a null receiveId lands in "sms-null", and the message is popped by whoever
 * reads that user's list.
 */
package com.alqsoft.entity.sms;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class SmsContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String receiveId; // 接收人ID

	private String content; // 消息内容

	private String uniqueKey; // 消息唯一标识

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
}
