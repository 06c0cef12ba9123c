/*
 * SAX handler that gathers the common fields of a server reply. startElement records the current
 * tag, and characters appends text to the field matching it. endElement clears the tag and files a
 * finished ima URL. Fields stay null for elements never seen and are never reset, so reusing one
 * instance for another parse carries values over.
 */
package com.lorletia.module.flashbuy.saxparser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: BaseHandler
 * @Description: 通用返回结果简析类：state、message、name，以及闪媒体的multimedia（size属性）和images/ima图片地址
 * 没有出现的元素对应的值为null
 */
public class BaseHandler extends DefaultHandler {

	private String currentTag = null;

	private String state = null;

	private String message = null;

	private String name = null;

	private String multiMedia = null;

	private String mediaSize = null;

	private List<String> imageUrlList = null;

	private String imageUrl = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		if (localName.equals("multimedia")) {
			// The size attribute is read when the element opens, since attributes are only
			// available here.
			mediaSize = attributes.getValue("size");
		}
		if (localName.equals("images")) {
			// Each images element starts a fresh list, so only the last images block survives. ima
			// text seen before any images element is dropped at endElement.
			imageUrlList = new ArrayList<String>();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			// A tag's text may arrive over several calls, so each chunk is appended rather than
			// assigned.
			String temp = new String(ch, start, length);
			if (currentTag.equals("state")) {
				state = append(state, temp);
			}
			if (currentTag.equals("message")) {
				message = append(message, temp);
			}
			if (currentTag.equals("name")) {
				name = append(name, temp);
			}
			if (currentTag.equals("multimedia")) {
				multiMedia = append(multiMedia, temp);
			}
			if (currentTag.equals("ima")) {
				imageUrl += temp;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the tag stops whitespace between elements from being appended to the field last
		// opened.
		currentTag = null;
		// 空的ima不加入列表
		if (localName.equals("ima")) {
			// Example: <images><ima>a.jpg</ima><ima></ima></images> yields the list [a.jpg].
			if (imageUrlList != null && !"".equals(imageUrl)) {
				imageUrlList.add(imageUrl);
			}
			imageUrl = "";
		}
	}

	/**
	 * 一个元素的文本可能分几次传入，依次拼接
	 */
	private static String append(String value, String temp) {
		// Starting from null rather than an empty string keeps absent elements null. Example: the
		// chunks "su" and "ccess" combine to "success".
		return value == null ? temp : value + temp;
	}

	public String getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getMultiMedia() {
		return multiMedia;
	}

	public String getMediaSize() {
		return mediaSize;
	}

	public List<String> getImageUrlList() {
		return imageUrlList;
	}
}
