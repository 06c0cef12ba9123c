/*
 * Parses a category-list XML response into Category objects with id, name and logo URL, plus a
 * page total. Each category start tag creates a new Category, characters fills the one currently
 * open, and its closing tag adds it to categoryList.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Category;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: CategoryHandler
 * @Description: 列表页的解析类
 */
public class CategoryHandler extends DefaultHandler {
	/** 当前节点名称 */
	private String currentTag = null; 
	
	/** logo地址 */
	private String logoUrl = "";
	
	/** 商品分类列表 */
	private List<Category> categoryList = new ArrayList<Category>();
	
	/** 分类 */
	private Category category = null;
	
	/** 总页数 */
	private int pageTotal = 0;

	public int getPageTotal() {
		return pageTotal;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		
		if (currentTag.equals("category")) {
			category = new Category();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String temp = new String(ch, start, length);
			
			if (currentTag.equals("id")) {
				category.setId(temp);
			}
			
			if (currentTag.equals("name")) {
				category.setName(temp);
			}
			
			if (currentTag.equals("logoima")) {
				// logoUrl joins logoima text that arrives in several chunks and is set on the
				// Category again after each chunk; it is cleared when the category closes so the
				// next logo starts empty.
				logoUrl += temp;
				category.setUrl(logoUrl);
			}
			
			if (currentTag.equals("total")) {
				// total must be integer text, or Integer.parseInt throws NumberFormatException.
				pageTotal = Integer.parseInt(temp);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentTag = null;
		
		if (localName.endsWith("category")) {
			categoryList.add(category);
			logoUrl = "";
		}
	}
}
