/*
 * The immutable success flag, message and payload that AjaxUtils writes as JSON; SUCCESS is a
 * shared instance with no message and no data.
 */
package com.fenriren.platform.utils;

public class ResultData {
	public static final ResultData SUCCESS = new ResultData(true, null, null);
	private final boolean success;
	private final String msg;
	private final Object data;

	public ResultData(boolean success, String msg, Object data) {
		this.success = success;
		this.msg = msg;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
}
