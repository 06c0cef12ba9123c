/*
 * One version entry that adds version, force and desc to the fields inherited from entity.Item,
 * which is not pojo.Item.
 */
package com.lorletia.iflashbuy.entity.update;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/**
 * 版本信息，url为下载地址
 */
public class UpdateItem extends Item implements Serializable {

	private static final long serialVersionUID = 359111570475053125L;

	private String version;
	/**
	 * force is a String, so compare it with equals("0"); it is null when never set.
	 */
	private String force; // 0：不强制更新
	private String desc; // 更新说明

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getForce() {
		return force;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
