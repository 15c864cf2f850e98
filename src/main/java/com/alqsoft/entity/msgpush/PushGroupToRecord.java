/*
 * Serializable per-receiver record of a group push: one instance pairs a receiver account with a
 * message uniqueKey, its delivery state and its send count.
 */
package com.alqsoft.entity.msgpush;

import java.io.Serializable;

/**
 * 群推记录
 */
public class PushGroupToRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Long here, while the client acknowledgement types carry the account as a String.
	 */
	private Long accountId; // 接收人ID

	private String uniqueKey; // 消息唯一标识

	private Integer pushState; // 推送状态，1成功

	private Integer pushTimes; // 推送次数

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public Integer getPushState() {
		return pushState;
	}

	public void setPushState(Integer pushState) {
		this.pushState = pushState;
	}

	public Integer getPushTimes() {
		return pushTimes;
	}

	public void setPushTimes(Integer pushTimes) {
		this.pushTimes = pushTimes;
	}
}
