/*
 * Generic response wrapper: status and message strings plus a data node of type T, for example
 * CommonJson with T set to HomeData.
 */
package com.lorletia.iflashbuy.entity.common;

/**
 * 接口通用返回结果：status、message及data节点
 * @param <T> data的类型
 */
public class CommonJson<T> extends BaseOpr {

	private static final long serialVersionUID = 459195251248456177L;

	private String status; // success / error
	private String message;
	/**
	 * Because of type erasure, Gson can fill this as T only if it is given the full generic type,
	 * not just CommonJson.class.
	 */
	private T data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
