/*
 * Builds a list of Product summaries from a product-list response through SAX callbacks, along
 * with the message text and page total. startElement opens a Product for each product element,
 * characters fills it according to the current tag, and endElement appends it to productList. name
 * and url collect text split across characters calls, and they are emptied when each product
 * closes.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Product;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductListHandler extends DefaultHandler {
	private String currentTag = null;
	private String name = "";
	private String url = "";
	private Product product = null;
	private int pageTotal = 0;
	private String message = "";
	private List<Product> productList = new ArrayList<Product>();

	public List<Product> getProductList() {
		return productList;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentTag = localName;

		if (localName.equals("product")) {
			product = new Product();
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
			if (currentTag.equals("productid")) {
				product.setId(value);
			}
			if (currentTag.equals("productname")) {
				name += value;
				product.setName(name);
			}
			if (currentTag.equals("marketprice")) {
				product.setMarketPrice(value);
			}
			if (currentTag.equals("price")) {
				product.setPrice(value);
			}
			if (currentTag.equals("wholesaleprice")) {
				product.setWholesalePrice(value);
			}
			if (currentTag.equals("logoima")) {
				url += value;
				product.setLogoImage(url);
			}
			// total is parsed as an int; text that is not a number throws NumberFormatException.
			if (currentTag.equals("total")) {
				pageTotal = Integer.parseInt(value);
			}
			if (currentTag.equals("favoritenid")) {
				product.setFavoritenid(value);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the tag keeps text between elements from being written to the last field.
		currentTag = null;
		if (localName.endsWith("product")) {
			productList.add(product);
			name = "";
			url = "";
		}
	}
}
