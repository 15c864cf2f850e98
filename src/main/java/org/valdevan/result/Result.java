/*
 * Generic reply holding an int code, a message and an untyped content object; ResultUtils builds
 * instances with code 1 or 0.
 */
package org.valdevan.result;

/**
 * 返回结果：code 1成功，0失败
 */
public class Result {

	private int code;

	private String msg;

	private Object content;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
