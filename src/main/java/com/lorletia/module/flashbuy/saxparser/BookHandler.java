/*
 * Parses a book-list XML response into Book objects, one per book element, plus a top-level
 * message and a page total. startElement opens a new Book, characters fills id and name on the
 * open Book, and endElement adds it to the list, so the getters hold complete results only after
 * parsing ends.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Book;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: BookHandler
 * @Description: 列表解析类
 */
public class BookHandler extends DefaultHandler {
	/** 当前节点名称 */
	private String currentTag = null; 
	
	private String message = "";
	
	private List<Book> list = new ArrayList<Book>();
	
	private Book book = null;
	/** 总页数 */
	private int pageTotal = 0;
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		
		if (currentTag.equals("book")) {
			book = new Book();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String temp = new String(ch, start, length);
			
			if (currentTag.equals("message")) {
				// message is appended rather than assigned because SAX may split one element's
				// text across several characters calls.
				message += temp;
			}
			
			if (currentTag.equals("id")) {
				book.setId(temp);
			}
			
			if (currentTag.equals("name")) {
				book.setName(temp);;
			}
			
			if (currentTag.equals("total")) {
				// total must be plain integer text such as "12"; Integer.parseInt throws
				// NumberFormatException on anything else, including surrounding spaces.
				pageTotal = Integer.parseInt(temp);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentTag = null;
		
		if (localName.endsWith("book")) {
			list.add(book);
			book = null;
		}
	}

	public String getMessage() {
		return message;
	}
	
	public List<Book> getList() {
		return list;
	}
	
	public int getPageTotal() {
		return pageTotal;
	}
}
