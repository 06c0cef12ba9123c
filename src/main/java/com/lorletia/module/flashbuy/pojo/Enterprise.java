/*
 * Serializable merchant entry from order splitting, holding an id, a display name, freight data
 * and message strings. OrderSplitActivity shows the name, numbers the messages and passes the
 * whole object on when tapped.
 */
package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 商家（拆单）
 */
public class Enterprise implements Serializable {

	private static final long serialVersionUID = 591462315189697122L;

	private Freight freight;
	private String id;
	/**
	 * May be null; the split list treats null as having no messages.
	 */
	private List<String> messageList;
	private String name;

	public Freight getFreight() {
		return freight;
	}

	public void setFreight(Freight freight) {
		this.freight = freight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<String> messageList) {
		this.messageList = messageList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
