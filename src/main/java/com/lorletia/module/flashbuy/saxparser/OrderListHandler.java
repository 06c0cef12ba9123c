/*
 * Parses an order-list response into summary Order objects, one per item element, with order id,
 * date, status and product name, plus state, message and page total. The item start tag creates
 * the Order before currentTag is set, characters fills it, and the closing tag appends it and
 * clears the product name buffer.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Order;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: OrderListHandler 
 * @Description: 订单列表简析类
 */
public class OrderListHandler extends DefaultHandler {
	private String currentTag = null;

	/** 状态 */
	private String state = "0";

	/** 返回的信息 */
	private String message = "";

	/** 商品名字 */
	private String productNameTemp = "";

	/** 当前订单 */
	private Order order = null;

	/** 订单列表 */
	private List<Order> list = new ArrayList<Order>();

	/** 总页数 */
	private int pageTotal = 0;

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("item")) {
			order = new Order();
		}
		currentTag = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String temp = new String(ch, start, length);

			if (currentTag.equals("orderid")) {
				order.setOrderid(temp);
			}

			if (currentTag.equals("datatime")) {
				order.setDatatime(temp);
			}

			if (currentTag.equals("status")) {
				order.setStatus(temp);
			}

			// state is read at any depth, so a state element inside an item also overwrites the
			// top-level value.
			if (currentTag.equals("state")) {
				state = temp;
			}

			if (currentTag.equals("productname")) {
				// productname text is accumulated so split chunks join, and it is set on the Order
				// again after each chunk; the buffer is cleared for each item.
				productNameTemp += temp;
				order.setProductName(productNameTemp);
			}

			if (currentTag.equals("message")) {
				message += temp;
			}
			if (currentTag.equals("total")) {
				// total must be integer text, or Integer.parseInt throws NumberFormatException.
				pageTotal = Integer.parseInt(temp);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentTag = null;
		// Any local name ending in item closes the current order, appends it and clears the
		// product name buffer.
		if (localName.endsWith("item")) {
			list.add(order);
			order = null;
			productNameTemp = "";
		}
	}

	public String getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public List<Order> getList() {
		return list;
	}

	public int getPageTotal() {
		return pageTotal;
	}
}
