/*
 * Entity mapped to the Sample_UserInfo table whose only column is the integer key.
 */
package com.lorletia.iflashbuy.entity;

import com.lorletia.iflashbuy.sqlite.element.Column;
import com.lorletia.iflashbuy.sqlite.element.Id;
import com.lorletia.iflashbuy.sqlite.element.Table;

import java.io.Serializable;

/**
 * UserInfoDaoImpl的实体
 */
@Table(name = "Sample_UserInfo")
public class Sample_UserInfo implements Serializable {

	private static final long serialVersionUID = 762981879544493184L;

	/**
	 * Marks the _id column as the primary key.
	 */
	@Id
	@Column(name = "_id")
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
