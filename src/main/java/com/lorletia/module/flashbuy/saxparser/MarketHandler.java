/*
 * Parses a market-list XML response into Market objects with id, name and url, plus a message and
 * a page total. A market start tag creates the Market, characters fills it, and the closing tag
 * appends it to marketList and resets the name and url buffers.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Market;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MarketHandler extends DefaultHandler {
	private String currentTag = null;
	
	private String marketname = "";
	
	private String url = "";

	private int pageTotal = 0;
	
	private String message = "";
	
	List<Market> marketList = new ArrayList<Market>();
	
	Market market = null;

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		
		if (currentTag.equals("market")) {
			market = new Market();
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
				market.setId(temp);
			}
			
			if (currentTag.equals("marketname")) {
				// marketname and url build the full text across split characters calls, and each
				// call overwrites the Market's value with the longer string.
				marketname += temp;
				market.setName(marketname);
			}
			
			if (currentTag.equals("url")) {
				url += temp;
				market.setUrl(url);
			}
			
			
			if (currentTag.equals("total")) {
				pageTotal = Integer.parseInt(temp);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentTag = null;
		
		// Resetting the buffers here keeps one market's name or url from being prefixed to the
		// next market's.
		if (localName.endsWith("market")) {
			marketList.add(market);
			market = null;
			
			marketname = "";
			url = "";
		}
	}
	
	public List<Market> getMarketList() {
		return marketList;
	}
	
	public int getPageTotal() {
		return pageTotal;
	}
	
	public String getMessage() {
		return message;
	}
}
