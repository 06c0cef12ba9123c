/*
 * Builds a list of Shop entries with id, name and number through SAX callbacks, plus the message
 * text and page total. A shop element opens a Shop, characters fills it from the id, shopName and
 * shopNo children, and closing shop adds it to the list.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Shop;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 解析门店列表
 * */
public class ShopHandler extends DefaultHandler {
	private String currentTag = null;
	private String message = "";
	private List<Shop> list = new ArrayList<Shop>();
	private Shop shop = null;
	private int pageTotal = 0;

	public String getMessage() {
		return message;
	}

	public List<Shop> getList() {
		return list;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		if (currentTag.equals("shop")) {
			shop = new Shop();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String value = new String(ch, start, length);
			if (currentTag.equals("message")) {
				message += value;
			}
			if (currentTag.equals("id")) {
				shop.setId(value);
			}
			if (currentTag.equals("shopName")) {
				shop.setName(value);
			}
			if (currentTag.equals("shopNo")) {
				shop.setNum(value);
			}
			// Text in total that is not a number throws NumberFormatException.
			if(currentTag.equals("total")){
				pageTotal = Integer.parseInt(value);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Clearing the tag keeps text between elements out of every field.
		currentTag = null;
		if (localName.endsWith("shop")) {
			list.add(shop);
			shop = null;
		}
	}
}
