/*
 * Serializable product-spec option with a name, a type string and a string-to-string map. setMap
 * stores the given map reference, so later changes to it show through getMap.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;
import java.util.Map;

/**
 * 商品规格选项
 */
public class Select implements Serializable {

	private static final long serialVersionUID = 1110759972550873277L;

	private Map<String,String> map;
	private String name;
	private String type;

	public Map<String,String> getMap() {
		return map;
	}

	public void setMap(Map<String,String> map) {
		this.map = map;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
