/*
 * Holds the content for a share action: item id and name, image, target and share addresses, plain
 * and link-carrying messages, a source tag and a spare temp string. The tag defaults to an empty
 * string, so readers can test its prefix without a null check.
 */
package com.lorletia.iflashbuy.entity;

import java.io.Serializable;

/**
 * 分享内容
 */
public class Share implements Serializable {

	private static final long serialVersionUID = 332956645983294739L;

	private String id;
	private String name;
	private String image;
	private String url;
	/**
	 * Kept separate from url, so a share can point to an address other than the item's own page.
	 */
	private String shareUrl;
	private String message;
	private String messageToUrl; // 带链接的分享内容
	/**
	 * Setting it to null through setTag breaks the non-null guarantee that readers rely on.
	 */
	private String tag = ""; // 分享来源标记，redMoney开头为红包分享；ShareActivity 直接读取，不为 null
	/**
	 * Has no meaning defined by this class.
	 */
	private String temp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageToUrl() {
		return messageToUrl;
	}

	public void setMessageToUrl(String messageToUrl) {
		this.messageToUrl = messageToUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}
}
