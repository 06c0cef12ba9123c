/*
 * Reads price updates from the attributes of product elements into Product objects; no element
 * text is read. Each product start tag builds a Product from its id, price, count and killflag
 * attributes, and the closing tag adds it to the list that getList returns.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Product;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: PriceChangeHandler
 * @Description: 价格变动简析类
 */
public class PriceChangeHandler extends DefaultHandler {
	private String currentTag = null;
	
	private Product product;
	
	private List<Product> list = new ArrayList<Product>();
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		
		if (currentTag.equals("product")) {
			product = new Product();
			
			product.setId(attributes.getValue("id"));
			product.setPrice(attributes.getValue("price"));
			String temp = attributes.getValue("count");
			// A missing or empty count attribute leaves wholesalecount unset; any other value must
			// parse as an integer.
			if (temp != null && !"".equals(temp))
				product.setWholesalecount(Integer.parseInt(temp));
			product.setKillflag(attributes.getValue("killflag"));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentTag = null;
		
		if (localName.endsWith("product")) {
			list.add(product);
			product = null;
		}
	}
	
	public List<Product> getList() {
		return list;
	}
}
