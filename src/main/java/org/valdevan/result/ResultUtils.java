package org.valdevan.result;

public class ResultUtils {

	/**
	 * Static factories only; every Result they build has code, msg and content set.
	 */
	private ResultUtils() {

	}

	/**
	 * Code 1 marks success in Result.
	 */
	public static Result returnSuccess(String msg, Object content) {
		return result(1, msg, content);
	}

	/**
	 * Code 0 marks an error in Result.
	 */
	public static Result returnError(String msg, Object content) {
		return result(0, msg, content);
	}

	private static Result result(int code, String msg, Object content) {
		Result result = new Result();
		result.setCode(code);
		result.setMsg(msg);
		result.setContent(content);
		return result;
	}
}
