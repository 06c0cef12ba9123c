/*
 * Turns the XML text of a product-list response into a list of Product objects. A SAX parser, with
 * external entities turned off where the parser supports it, feeds a ProductListHandler, and the
 * handler's list is returned. Any parse error is printed and swallowed, so callers cannot tell a
 * failure apart from an empty result.
 */
package com.lorletia.module.flashbuy.data;

import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.saxparser.ProductListHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * 提供商品具体数据的访问接口
 */
public class PageData {
	
	/**
	 * 根据接口返回的字符串，解析方法
	 * 组装"Product"对象列
	 * @param resXML
	 * @return   List<Product> productlist
	 */
	@SuppressWarnings("null")
	public List<Product> getProductData(String resXML)
	{
		// This empty list is returned when parsing throws before the handler's list is taken.
		List<Product> productlist = new ArrayList<Product>();
		
		//SAX解析-字符串
		StringReader read = new StringReader(resXML);
		InputSource source = new InputSource(read);
		//创建一个SAX解析器工厂
		SAXParserFactory saxfac;
		try {
			saxfac = SAXParserFactory.newInstance();
			//禁用外部实体，解析器不支持时忽略
			try {
				saxfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// If a parser rejects either feature, the catch below ignores it and parsing still
				// goes ahead.
				saxfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			//得到解析器
			SAXParser sp = saxfac.newSAXParser(); 
			//创建一个SAX解析助手
			ProductListHandler productListHandler = new ProductListHandler();
			//解析
			sp.parse(source, productListHandler);
			productlist = productListHandler.getProductList();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return productlist;
	}
	
}
