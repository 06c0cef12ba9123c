/*
 * Parses a brand-list XML response into a list of string maps, one per item element, with keys id,
 * name, ima, url and type, plus a message and a page total. A map is created on the opening item
 * tag, filled from child elements and from a url attribute, and appended on the closing item tag.
 */
package com.lorletia.module.flashbuy.saxparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: BrandHandler
 * @Description: 品牌列表，用Map存放
 */
public class BrandHandler extends DefaultHandler {

	private String currentTag = null;

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private Map<String, String> brandMap = null;
	
	/**
	 * Per-item buffers for text that may arrive in several chunks: each chunk is appended and the
	 * whole value is put into the map again, so "Ac" followed by "me" leaves name "Acme". They are
	 * reset when the item closes.
	 */
	private String nameTemp = "";
	private String urlTemp = "";
	private String imaTemp = "";
	
	private int pageTotal = 0;
	
	private String message = "";

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;

		if (currentTag.equals("item")) {
			brandMap = new HashMap<String, String>();
		}

		// The type attribute of url is stored under "type" before any url text is read; brandMap
		// is null outside an item, so a url element must sit inside one.
		if (currentTag.equals("url")) {
			brandMap.put("type", attributes.getValue("type"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentTag != null) {
			String temp = new String(ch, start, length);
			
			if (currentTag.equals("message")) {
				message += temp;
			}

			if (currentTag.equals("id")) {
				brandMap.put("id", temp);
			}

			if (currentTag.equals("name")) {
				nameTemp += temp;
				brandMap.put("name", nameTemp);
			}

			if (currentTag.equals("logoima")) {
				imaTemp += temp;
				brandMap.put("ima", imaTemp);
			}

			if (currentTag.equals("total")) {
				// total must be integer text, or Integer.parseInt throws NumberFormatException.
				pageTotal = Integer.parseInt(temp);
			}

			if (currentTag.equals("url")) {
				urlTemp += temp;
				brandMap.put("url", urlTemp);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentTag = null;

		if (localName.endsWith("item")) {
			list.add(brandMap);
			brandMap = null;
			
			nameTemp = "";
			imaTemp = "";
			urlTemp = "";
		}
	}

	public List<Map<String, String>> getBrandList() {
		return list;
	}

	public int getPageTotal() {
		return pageTotal;
	}
	
	public String getMessage() {
		return message;
	}
}
