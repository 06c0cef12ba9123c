/*
 * Groups a split-order response into Enterprise objects through SAX callbacks, each with its
 * Freight costs and a list of message strings. Opening enterprise creates the Enterprise and its
 * Freight together, attributes on sa set the freight's province and city ids, and messlist opens a
 * list that gathers each non-empty emesssage text. endElement attaches the messages when messlist
 * closes and the freight when enterprise closes, then stores the enterprise. Elements must nest in
 * this order because each step writes into objects that earlier open tags created.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Enterprise;
import com.lorletia.module.flashbuy.pojo.Freight;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SplitOrderHandler extends DefaultHandler{
	private String currentTag = null;
	List<String> messageList = null;
	Enterprise enterprise = null;
	List<Enterprise> enterpriseList = new ArrayList<Enterprise>();
	Freight freight = null;
	
	private String emessageTemp = "";
	private String ecodeTemp = "";

	public List<Enterprise> getEnterpriseList() {
		return enterpriseList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		if (currentTag.equals("enterprise")) {
			enterprise = new Enterprise();
			freight = new Freight();
		}
		if(currentTag.equals("messlist")){
			messageList = new ArrayList<String>();
		}
		
		if(currentTag.equals("sa")){
			// The null check ignores an sa element outside an enterprise instead of failing on it.
			if(freight != null){
				freight.setProvinceId(attributes.getValue("p"));
				freight.setCityId(attributes.getValue("c"));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String value = new String(ch, start, length);
			
			if(currentTag.equals("ecode")){
				ecodeTemp += value;
				enterprise.setId(ecodeTemp);
			}
			
			if(currentTag.equals("name")){
				enterprise.setName(value);
			}
			
			if(currentTag.equals("emesssage")){
				emessageTemp += value;
			}
			
			// Freight amounts are parsed with Double.parseDouble and number with Integer.parseInt;
			// malformed text throws NumberFormatException.
			if(currentTag.equals("intracity")){
				freight.setIntracity(Double.parseDouble(value));
			}
			
			if(currentTag.equals("freightin")){
				freight.setFreightin(Double.parseDouble(value));
			}
			
			if(currentTag.equals("freightout")){
				freight.setFreightout(Double.parseDouble(value));
			}
			
			if(currentTag.equals("money")){
				freight.setMoney(Double.parseDouble(value));
			}
			
			if(currentTag.equals("number")){
				freight.setNumber(Integer.parseInt(value));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentTag = null;
		
		if(localName.endsWith("messlist")){
			enterprise.setMessageList(messageList);
			messageList = null;
		}
		
		if(localName.endsWith("emesssage")){
			// Empty message text is not added, and the buffer is emptied in either case for the
			// next emesssage.
			if(!emessageTemp.isEmpty()){
				messageList.add(emessageTemp);
			}
			emessageTemp = "";
		}

		if (localName.endsWith("enterprise")) {
			enterprise.setFreight(freight);
			enterpriseList.add(enterprise);
			enterprise = null;
			freight = null;
			// ecodeTemp is reset so the next enterprise's code is not appended to this one.
			ecodeTemp = "";
		}
	}
}
