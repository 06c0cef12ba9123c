/*
 * Collects the non-blank text of each content element from a notice response into a list, and
 * records the state value. startElement and endElement track the open tag, characters appends
 * content text, and the closing content tag decides whether to keep it.
 */
package com.lorletia.module.flashbuy.saxparser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: CurrentConcessionsHandler
 * @Description: 一些提示性的信息
 */
public class CurrentConcessionsHandler extends DefaultHandler {

	private String currentTag = null;

	/**
	 * State stays "0" unless the response carries one. For example, a state element holding "1"
	 * gives "1".
	 */
	private String state = "0";

	private String message = "";
	
	private String content = "";
	
	List<String> list = new ArrayList<String>();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String temp = new String(ch, start, length);

			if (currentTag.equals("state")) {
				state = temp;
			}

			if (currentTag.equals("message")) {
				message += temp;
			}
			
			if (currentTag.equals("content")) {
				content += temp;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentTag = null;
		
		if (localName.equals("content")) {
			// Blank or whitespace-only content is dropped, but kept entries are stored untrimmed,
			// so " 5% off " stays as it is; content is reset either way so two entries never
			// merge.
			if (!"".equals(content.trim())) {
				list.add(content);
			}
			content = "";
		}
	}

	public List<String> getList() {
		return list;
	}

	public String getState() {
		return state;
	}
}
