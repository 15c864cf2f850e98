/*
 * Serializable holder of the single key a push client registers with, null until its setter is
 * called.
 */
package com.alqsoft.entity.msgpush;

import java.io.Serializable;

/**
 * 推送注册信息
 */
public class PushRegister implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key; // 注册ID（用户ID）

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
