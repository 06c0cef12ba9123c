/*
 * One conversation: enterprise id and name, an id, and its messages as an ArrayList of IMMessage.
 * The list is stored as given, so changes made through getList show up in this object.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客服会话
 */
public class IMChat implements Serializable {

	private static final long serialVersionUID = 877879381771669057L;

	private String enterpriseId;
	private String enterpriseName;
	private String id;
	private ArrayList<IMMessage> list;

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<IMMessage> getList() {
		return list;
	}

	public void setList(ArrayList<IMMessage> list) {
		this.list = list;
	}
}
