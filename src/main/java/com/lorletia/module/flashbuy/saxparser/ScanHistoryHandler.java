/*
 * Turns a scan-history response into a list of ScanHistory records plus a page total through SAX
 * callbacks. Each history element opens a record, characters sets code, name and time from the
 * matching child text, and closing history stores the record and empties the name buffer.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.ScanHistory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 扫描历史
 * */
public class ScanHistoryHandler extends DefaultHandler {
	private String currentTag = null;
	private List<ScanHistory> list = new ArrayList<ScanHistory>();
	private ScanHistory history = null;
	private String nameTemp = "";
	private int pageTotal = 0;

	public int getPageTotal() {
		return pageTotal;
	}

	public List<ScanHistory> getScanHistoryList() {
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		if (currentTag.equals("history")) {
			history = new ScanHistory();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String value = new String(ch, start, length);
			if (currentTag.equals("code")) {
				history.setCode(value);
			}
			if (currentTag.equals("productname")) {
				// Product name chunks are appended, so a name split over several characters calls
				// is kept whole.
				nameTemp += value;
				history.setName(nameTemp);
			}
			if (currentTag.equals("datatime")) {
				history.setTime(value);
			}
			if (currentTag.equals("total")) {
				pageTotal = Integer.parseInt(value);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Nulling the tag stops whitespace between elements from reaching any field.
		currentTag = null;
		if (localName.endsWith("history")) {
			list.add(history);
			history = null;
			nameTemp = "";
		}
	}
}
