/*
 * Serializable chat acknowledgement; ChatCommonUtils pushes instances onto the Redis list
 * "sms-mysql", and for group chat overwrites accountId with the responding user before doing so.
 */
package com.alqsoft.entity.sms;

import java.io.Serializable;

/**
 * 聊天客户端反馈
 */
public class ClientResponse implements Serializable {

	/**
	 * The fixed id keeps serialized copies compatible across recompiles.
	 */
	private static final long serialVersionUID = 1L;

	private String uniqueKey; // 消息唯一标识

	private Integer state; // 客户端接收成功与否

	private String accountId; // 用户ID

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
