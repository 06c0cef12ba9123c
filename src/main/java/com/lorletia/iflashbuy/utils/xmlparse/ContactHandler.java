/*
 * Builds a Contact from SAX parse events. startElement records the current element name, clears
 * the text buffer, and starts a new Contact at each "person" element. characters collects the
 * element's text and copies it into the field that matches the element name. endElement clears the
 * current name, so text between elements is ignored. getContact returns the most recently started
 * Contact.
 */
package com.lorletia.iflashbuy.utils.xmlparse;

import com.lorletia.iflashbuy.pojo.Contact;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContactHandler extends DefaultHandler {
	
	/**
	 * Null outside an element, so characters skips whitespace that falls between elements.
	 */
	private  String currentTag=null;
	private  Contact contact = null;//保存一个通信录实体
	/**
	 * Holds the current element's text across split characters calls, and is emptied at every
	 * element start.
	 */
	private  final StringBuilder text = new StringBuilder();
	
	public  Contact getContact(){
		return contact;
	}
	
	@Override
	public  void  startElement(String uri, String localName, String qName,Attributes attributes) throws  SAXException{
		this.currentTag = localName;
		// Clearing here keeps one element's text from running into the next element's value.
		text.setLength(0);
		if (localName.equals("person")) {
			// Each person element replaces the previous Contact, so after parsing only the last
			// person is kept.
			contact = new Contact();
		}
	}
	
	@Override
	public  void  characters(char[] ch, int start, int length) throws  SAXException{
		if (currentTag!=null) {
			// Each chunk is appended and the setter is called again with the whole text so far.
			// For example, "Li" then "Ming" sets the name to "Li" and then to "LiMing".
			text.append(ch, start, length);
			String value = text.toString();
			//把每个节点的值对应到实体的属性中去
			if (currentTag.equals("mobilephone")) {
				contact.setPhone(value);
			}
			if (currentTag.equals("telephone1")) {
				contact.setTelephone1(value);
			}			
			if (currentTag.equals("telephone2")) {
				contact.setTelephone2(value);
			}	
			if (currentTag.equals("fax")) {
				contact.setFax(value);
			}	
			if (currentTag.equals("address")) {
				contact.setAddress(value);
			}	
			if (currentTag.equals("email")) {
				contact.setEmail(value);
			}	
			if (currentTag.equals("company")) {
				contact.setCompany(value);
			}	
			if (currentTag.equals("job")) {
				contact.setJob(value);
			}	
			if (currentTag.equals("website")) {
				contact.setWebsite(value);
			}	
			if (currentTag.equals("im")) {
				contact.setIM(value);
			}	
			if (currentTag.equals("note")) {
				contact.setNote(value);
			}
			if (currentTag.equals("oldname")) {
				contact.setOldname(value);
			}
			if (currentTag.equals("name")) {
				contact.setName(value);
			}
		}
	}
	
	@Override
	public  void endElement(String uri, String localName, String qName) throws  SAXException{
		this.currentTag = null;//设置currentTag为null,开始处理下个节点
	}
}
