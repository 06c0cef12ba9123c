/*
 * Wraps one chat API response, which may carry a single Data, a list of Data, or both, plus a
 * totalSize count. totalSize is an int, so it can never be null and reads 0 when unset.
 */
package com.lorletia.iflashbuy.chat.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天接口返回结果
 */
public class GsonResult implements Serializable {

	private static final long serialVersionUID = 148410211208247174L;

	private Data data;
	private List<Data> datas;
	private int totalSize;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public List<Data> getDatas() {
		return datas;
	}

	public void setDatas(List<Data> datas) {
		this.datas = datas;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
