/*
 * Carries extra values of the version response; indexVersion is an int and reads 0 when never set.
 */
package com.lorletia.iflashbuy.entity.update;

import java.io.Serializable;

/**
 * 版本接口附加属性
 */
public class UpdateProps implements Serializable {

	private static final long serialVersionUID = 1083614725392323163L;

	private int indexVersion; // 首页数据版本

	public int getIndexVersion() {
		return indexVersion;
	}

	public void setIndexVersion(int indexVersion) {
		this.indexVersion = indexVersion;
	}
}
