/*
 * Generic web-service reply holding an int code, a message and a typed payload t, with plain
 * getters and setters.
 */
package org.valdevan.cxf.webservice;

/**
 * webservice返回结果：code 1成功，0失败
 */
public class WSResult<T> {

	private int code;

	private String msg;

	private T t;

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

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}
}
