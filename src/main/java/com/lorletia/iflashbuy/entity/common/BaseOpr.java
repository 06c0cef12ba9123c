/*
 * Holds an operation type and an operation message as public strings, with a no-argument
 * constructor and plain accessors.
 */
package com.lorletia.iflashbuy.entity.common;

import java.io.Serializable;

public class BaseOpr implements Serializable{
	public String oprType;
	public String oprMsg;
	public BaseOpr(){};
	public String getOprType() {
		return oprType;
	}
	public void setOprType(String oprType) {
		this.oprType = oprType;
	}
	public String getOprMsg() {
		return oprMsg;
	}
	public void setOprMsg(String oprMsg) {
		this.oprMsg = oprMsg;
	}

}
