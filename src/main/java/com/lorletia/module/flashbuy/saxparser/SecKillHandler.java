/*
 * Reads a seckill list response through SAX callbacks: a state code, a message, and one
 * ScareBuying per item element carrying an id and a title. Items are opened in startElement,
 * filled in characters by tag, and stored when the item element closes.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.ScareBuying;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SecKillHandler extends DefaultHandler {
	private String currentTag = null;
	/**
	 * state stays "0" unless the response contains a state element.
	 */
	private String state = "0";
	private String message = "";
	private String titleTemp = "";
	private List<ScareBuying> list = new ArrayList<ScareBuying>();
	private ScareBuying buying = null;

	public String getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public List<ScareBuying> getKillList() {
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		if (currentTag.equals("item")) {
			buying = new ScareBuying();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String value = new String(ch, start, length);
			if (currentTag.equals("state")) {
				state = value;
			}
			if (currentTag.equals("message")) {
				message += value;
			}
			if (currentTag.equals("secondkillid")) {
				buying.setId(value);
			}
			if (currentTag.equals("title")) {
				// Title chunks are joined in titleTemp, which is emptied when each item closes.
				titleTemp += value;
				buying.setTitle(titleTemp);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Clearing the tag keeps text between elements out of the fields.
		currentTag = null;
		if (localName.endsWith("item")) {
			list.add(buying);
			buying = null;
			titleTemp = "";
		}
	}
}
