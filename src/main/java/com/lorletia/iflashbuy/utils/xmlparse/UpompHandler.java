/*
 * Fills one Upomp object from SAX parse events. The upomp element's "application" attribute is
 * copied directly into the object. Text of the five known child elements builds up in per-field
 * strings, and each string is written to the object as it grows. The strings are emptied when a
 * upomp element closes.
 */
package com.lorletia.iflashbuy.utils.xmlparse;

import com.lorletia.iflashbuy.pojo.Upomp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpompHandler extends DefaultHandler {
	
	private  String currentTag=null;
	/**
	 * Created up front, so getUpomp never returns null. A second upomp element in the same
	 * document writes into this same object.
	 */
	private  Upomp upomp = new Upomp();
	/**
	 * Each of these accumulators keeps growing across characters calls until the closing upomp
	 * element empties it.
	 */
	private String merchantId = "";
	private String merchantOrderId ="";
	private String merchantOrderTime = "";
	private String respCode = "";
	private String respDesc = "";
	public  Upomp getUpomp(){
		return upomp;
	}
	
	@Override
	public  void  startElement(String uri, String localName, String qName,Attributes attributes) throws  SAXException{
		// No text is reset here. Accumulated text is cleared only in endElement for upomp.
		this.currentTag = localName;
		if (localName.equals("upomp")) {
			// getValue returns null when the attribute is absent, so the application field becomes
			// null.
			upomp.setApplication(attributes.getValue("application"));
		}
	}
	
	@Override
	public  void  characters(char[] ch, int start, int length) throws  SAXException{
		if (currentTag!=null) {
			String value = new String(ch, start, length);
			//把每个节点的值对应到实体的属性中去
			if (currentTag.equals("merchantId")) {
				// SAX may split one element's text over several characters calls, so these
				// fields append each chunk. For example "12" then "34" gives "1234".
				merchantId += value;
				upomp.setMerchantId(merchantId);
			}
			if (currentTag.equals("merchantOrderId")) {
				merchantOrderId +=value;
				upomp.setMerchantOrderId(merchantOrderId);
			}			
			if (currentTag.equals("merchantOrderTime")) {
				merchantOrderTime +=value;
				upomp.setMerchantOrderTime(merchantOrderTime);
			}	
			if (currentTag.equals("respCode")) {
				respCode += value;
				upomp.setRespCode(respCode);
			}	
			if (currentTag.equals("respDesc")) {
				respDesc += value;
				upomp.setRespDesc(respDesc);
			}	
		}
	}
	
	@Override
	public  void endElement(String uri, String localName, String qName) throws  SAXException{
		this.currentTag = null;//设置currentTag为null,开始处理下个节点
		// Emptying the accumulators means the next upomp element starts its fields from "" rather
		// than appending to the previous values.
		if (localName.equals("upomp")) {
			merchantId = "";
			merchantOrderId = "";
			merchantOrderTime= "";
			respCode = "";
			respDesc = "";
		}
	}
}
