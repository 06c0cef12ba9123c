/*
 * Joins the two parts of the version payload: datas holds the entry list and props holds extra
 * values, and either is null until set.
 */
package com.lorletia.iflashbuy.entity.update;

import java.io.Serializable;

/**
 * 版本page节点
 */
public class UpdatePage implements Serializable {

	private static final long serialVersionUID = 445981633190082192L;

	private UpdateData datas;
	private UpdateProps props;

	public UpdateData getDatas() {
		return datas;
	}

	public void setDatas(UpdateData datas) {
		this.datas = datas;
	}

	public UpdateProps getProps() {
		return props;
	}

	public void setProps(UpdateProps props) {
		this.props = props;
	}
}
