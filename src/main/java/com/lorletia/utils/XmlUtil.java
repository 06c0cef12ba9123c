/*
 * Parses an XML reply string once, in the constructor, into a DOM and copies chosen values into
 * string fields. These are the text of the first state, message, type, name, tel, showinfo and
 * multimedia elements, the style and playtime attributes of the first images element, the size
 * attribute of multimedia, and the text of every ima element. The three private helpers read from
 * the shared doc field, so they only work after parsing has set it. Each helper swallows its own
 * errors and falls back to an empty string or an empty list.
 */
package com.lorletia.utils;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil {

	/**
	 * Text of every ima element in document order; stays null if the constructor returns early or
	 * parsing fails.
	 */
	private List<String> ima ;
	
	private String size;
	private String multimedia ;
	private String state ;
	private String message ;
	private String type ;
	private String name ;
	private String tel ;
	private String showinfo ;
	private String style ;
	private String playtime ;
	public static final String STATE_SUCCESS = "0" ;
	public static final String STATE_FAIL = "1" ;
	
	/**
	 * Parsed DOM shared by the helper methods; null until the constructor's parse succeeds.
	 */
	Document doc;
	private static final String TAG = "XmlUtil";
	
	/**
	 * Private, so an instance can only be made from an XML string.
	 */
	private XmlUtil(){}
		
	public XmlUtil(String strXml){
		// Null or empty input returns at once, leaving doc and every field null rather than empty
		// strings.
		if(strXml == null || strXml.equals(""))return ;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入；不支持该特性的解析器保持原样
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(strXml));
			// Parsing from a StringReader hands the parser characters, so an encoding named in the
			// XML prolog is not used to decode bytes.
			doc = builder.parse(is);
			// These calls run only when parse succeeds; a SAXException or IOException from parse
			// skips all of them, so the fields stay null.
			this.state = getElementValue("state");
			this.message = getElementValue("message");
			this.type = getElementValue("type");
			this.name = getElementValue("name");
			this.tel = getElementValue("tel");
			this.showinfo = getElementValue("showinfo");
			this.style = getElementAttrValue("images" , "style");
			this.playtime = getElementAttrValue("images", "playtime");
			this.ima = getElementValues("ima");
			this.multimedia = getElementValue("multimedia");
			this.setSize(getElementAttrValue("multimedia" , "size"));
		} catch (SAXException e) {
			Log.e(TAG,"[ZZM 错误]:"+e.getMessage());
		} catch (ParserConfigurationException e) {
			Log.e(TAG,"[ZZM 错误]:"+e.getMessage());
		} catch (IOException e) {
			Log.e(TAG,"[ZZM 错误]:"+e.getMessage());
		}
	}
	
	/** 获得元素属性键值 */
	private String getElementAttrValue(String nodeName , String attrName) {
		// Only the first element named nodeName is examined, and its attributes are scanned by
		// name with the first match winning. A missing element or attribute, or any exception,
		// gives an empty string.
		String value = "" ;
		try{
			NodeList nl = doc.getElementsByTagName(nodeName);
			if (nl != null && nl.getLength() > 0) {
				Node node = nl.item(0);
				if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
					NamedNodeMap attrs = node.getAttributes();
					if (attrs != null && attrs.getLength() > 0) {
						int len = attrs.getLength() ;
						for ( int j = 0 ;  j < len ; j ++ ) {
							Node attr = attrs.item(j) ;
							if(attr != null && attr.getNodeName().equals(attrName)){
								value = attr.getNodeValue() ;
								break;
							}
						}
					}
				}
			}
		}catch(Exception e){
		}
		return value;
	}
	
	/** 获得元素键值 */
	private String getElementValue(String nodeName) {
		String value = "" ;
		try {
			NodeList elements = doc.getElementsByTagName(nodeName);
			if (elements != null && elements.getLength() > 0) {
				// getElementsByTagName yields only element nodes, so the cast and the type check
				// that follows always pass.
				Element element = (Element) elements.item(0);
				if (element != null && element.getNodeType() == Node.ELEMENT_NODE) {
					NodeList nl = element.getChildNodes();
					if (nl != null && nl.getLength() > 0) {
						// Only the first child node is read. For <state>0</state> this is the text
						// node, giving "0". An element with no children gives "", and a first
						// child that is itself an element gives null, because element nodes have
						// no node value.
						Node n = nl.item(0);
						if(n != null){
							value = n.getNodeValue();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return value ;
	}
	
	/** 获得元素集键值 */
	private ArrayList<String> getElementValues(String nodeName){
		// Unlike the single-value helpers, this visits every matching element. Elements without
		// children are skipped, so the list can be shorter than the number of tags, and it is
		// empty rather than null when none exist.
		ArrayList<String> values = new ArrayList<String>();
		try{
			NodeList nl = doc.getElementsByTagName(nodeName);
			if (nl != null && nl.getLength() > 0) {
				for(int i = 0, length = nl.getLength(); i < length; i++){
					Node node = nl.item(i);
					if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
						NodeList nl2 = node.getChildNodes();
						if (nl2 != null && nl2.getLength() > 0) {
							Node n = nl2.item(0);
							if (n != null) {
								values.add(n.getNodeValue());
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return values ;
	}
	
	
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getShowinfo() {
		return showinfo;
	}
	public void setShowinfo(String showinfo) {
		this.showinfo = showinfo;
	}
	public List<String> getIma() {
		return ima;
	}
	public void setIma(List<String> ima) {
		this.ima = ima;
	}
	public String getMultimedia() {
		return multimedia;
	}
	public void setMultimedia(String multimedia) {
		this.multimedia = multimedia;
	}
	public static String getStateSuccess() {
		return STATE_SUCCESS;
	}
	public static String getStateFail() {
		return STATE_FAIL;
	}
	
	public String getPlaytime() {
		return playtime;
	}
	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
	
	private String replaceString( String source, String find, String targetStr ){
		String result = "";
		try{
			result = source.substring(0 , source.indexOf(find)) .concat(targetStr).concat(source.substring(source.indexOf(find) + 4 , source.length())) ;
		}catch (Exception e) {
		}
		return result;
	}
	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return this.size ;
	}
}
