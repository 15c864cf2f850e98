/*
 * Serializable record of one push message: its text, receiver, single-or-group flag, uniqueKey,
 * send time, send count and type, exposed through plain getters and setters with no checks. The
 * Integer, Long and Date fields are references, so each can be null until set, and unboxing a null
 * one into a primitive throws NullPointerException.
 */
package com.alqsoft.entity.msgpush;

import java.io.Serializable;
import java.util.Date;

/**
 * 推送内容
 */
public class PushContent implements Serializable {

	/**
	 * Fixed at 1 so that serialized copies stay readable after recompiling, as long as the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String content; // 推送内容

	private Long pushReceiveId; // 接收人ID

	private String pushReceiveName; // 接收人名称

	private Integer state; // 0单推，1群推

	private String uniqueKey; // 消息唯一标识

	private Date pushSendTime; // 推送时间

	private Integer pushTimes; // 推送次数

	private Integer pushType; // 推送类型

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getPushReceiveId() {
		return pushReceiveId;
	}

	public void setPushReceiveId(Long pushReceiveId) {
		this.pushReceiveId = pushReceiveId;
	}

	public String getPushReceiveName() {
		return pushReceiveName;
	}

	public void setPushReceiveName(String pushReceiveName) {
		this.pushReceiveName = pushReceiveName;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public Date getPushSendTime() {
		return pushSendTime;
	}

	public void setPushSendTime(Date pushSendTime) {
		this.pushSendTime = pushSendTime;
	}

	public Integer getPushTimes() {
		return pushTimes;
	}

	public void setPushTimes(Integer pushTimes) {
		this.pushTimes = pushTimes;
	}

	public Integer getPushType() {
		return pushType;
	}

	public void setPushType(Integer pushType) {
		this.pushType = pushType;
	}
}
