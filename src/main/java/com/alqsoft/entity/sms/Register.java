/*
 * Serializable holder of the single key a chat client registers with, null until set.
 */
package com.alqsoft.entity.sms;

import java.io.Serializable;

/**
 * 聊天注册信息
 */
public class Register implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key; // 注册ID（用户ID）

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
