/*
 * Parses one order-detail response into an Order with its header fields and a list of Product line
 * items, plus state and message. Most order fields use a buffer that is appended on each
 * characters call and written back to the Order each time, so split text ends up whole. An opening
 * product tag creates a Product and sets preTag, which sends showret to the product or to the
 * order. The closing product tag sets the product's name and adds it to the list. getOrder and
 * getList return the order and its products separately.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Order;
import com.lorletia.module.flashbuy.pojo.Product;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: OrderInfoHandler 
 * @Description: 订单信息解析类
 */
public class OrderInfoHandler extends DefaultHandler {
	private String currentTag = null;
	
	/**
	 * Holds "product" while a product element is open and "" otherwise; only startElement sets it
	 * and only the closing product tag clears it.
	 */
	private String preTag = "";
	
	/**
	 * Buffer for split productname text; productName copies it and then has select values
	 * appended.
	 */
	private String productNameTemp = "";
	
	private String orderid = "";
	private String destname = "";
	private String adderess = "";
	private String postcode = "";
	private String sendmethod = "";
	private String  message= "";
	private String amount = "";
	private String status = "";
	private String productName = "";
	private String remarks = "";
	private String time = "";
	private String telphone = "";
	private String freight = "";				//运费
	private String subtotal = "";				//合计
	private String invoice = "";				//发票
	private String sendtime = "";
	
	/**
	 * Stays null when the response has no state element.
	 */
	private String state;
	
	private Product product;
	
	private List<Product> list = new ArrayList<Product>();
	
	private Order order = new Order();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		
		if (localName.equals("product")) {
			preTag = localName;
			product = new Product();
		}
		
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
			
			if (currentTag.equals("orderid")) {
				orderid += temp;
				order.setOrderid(orderid);
			}
			
			if (currentTag.equals("datatime")) {
				time += temp;
				order.setDatatime(time);
			}
			
			if (currentTag.equals("destname")) {
				destname += temp;
				order.setDestname(destname);
			}
			
			if (currentTag.equals("adderess")) {
				adderess += temp;
				order.setAdderess(adderess);
			}
			
			if (currentTag.equals("postcode")) {
				postcode += temp;
				order.setPostcode(postcode);
			}
			
			if (currentTag.equals("telphone")) {
				telphone += temp;
				order.setTelphone(telphone);
			}
			
			if (currentTag.equals("sendtime")) {
				sendtime += temp;
				order.setSendTime(sendtime);
			}
			
			if (currentTag.equals("paymethod")) {
				// paymethod text must be an integer string; Integer.parseInt throws
				// NumberFormatException on anything else.
				order.setPaymethod(Integer.parseInt(temp));
			}
			
			if (currentTag.equals("sendmethod")) {
				sendmethod += temp;
				order.setSendmethod(sendmethod);
			}
			
			if (currentTag.equals("freight")) {
				freight += temp;
				order.setFreight(freight);
			}
			
			if (currentTag.equals("subtotal")) {
				subtotal += temp;
				order.setSubtotal(subtotal);
			}
			
			if (currentTag.equals("amount")) {
				amount += temp;
				order.setAmount(amount);
			}
			
			if (currentTag.equals("status")) {
				status += temp;
				order.setStatus(status);
			}
			
			if (currentTag.equals("qid")) {
				order.setQid(temp);
			}
			if (currentTag.equals("paytime")) {
				order.setPaytiem(temp);
			}
			
			if (currentTag.equals("remarks")) {
				remarks += temp;
				order.setRemarks(remarks);;
			}
			
			if (currentTag.equals("showret")) {
				// showret inside a product goes to that product; outside one it becomes the
				// order's total. Empty text is skipped in both cases.
				if (preTag.equals("product")) {
					if (temp != null && !"".equals(temp))
						product.setShowret(Integer.parseInt(temp));
				} else {
					if (temp != null && !"".equals(temp))
						order.setTotalShowret(Integer.parseInt(temp));
				}
			}
			
			if (currentTag.equals("receiptname")) {
				invoice += temp;
				order.setReceiptname(invoice);
			}
			
			if (currentTag.equals("productname")) {
				productNameTemp += temp;
				// productName mirrors the accumulated productname so that a later select appends
				// to the full name.
				productName = productNameTemp;
			}
			
			if (currentTag.equals("quantity")) {
				product.setNumber(Integer.parseInt(temp));
			}
			
			if (currentTag.equals("price")) {
				product.setPrice(temp);
			}
			
			if (currentTag.equals("select")) {
				// Each select value is added after a comma: name "Shirt" with selects "Red" and
				// "L" gives "Shirt,Red,L". This relies on productname text arriving before the
				// selects.
				productName += "," + temp;
			}
			if (currentTag.equals("id")) {
				product.setId(temp);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentTag = null;
		// The name is set only here, after all productname and select text is in; both name
		// buffers and preTag are reset so the next product starts clean.
		if (localName.endsWith("product")) {
			product.setName(productName);
			list.add(product);
			productName = "";
			productNameTemp = "";
			
			preTag = "";
		}
		
	}

	public List<Product> getList() {
		return list;
	}
	
	public String getState() {
		return state;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public Order getOrder() {
		return order;
	}
}
