/*
 * Fills a single MediaInfo from a media response: the draw flag and id, the message and its title
 * attribute, the display text, the multimedia text with its size attribute, and a list of image
 * URLs. Unlike the list handlers, one MediaInfo exists from construction and is updated in place,
 * so getMedia returns it however much of the stream has been read. Image URLs gather in a list
 * that is created on images, added to on each closing ima, and attached when images closes.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: MediaHandler
 * @Description: 媒体信息解析类
 */
public class MediaHandler extends DefaultHandler {
	private String currentTag = null;
	
	private String message = "";
	
	private String showInfo = "";
	
	private String multimedia = "";
	

	private String drawid = "";
	
	private MediaInfo media = new MediaInfo();
	
	private List<String> imageUrlList = null;
 
	private String imageUrl = "";
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		if (localName.equals("multimedia")) {
			String size = attributes.getValue("size");
			media.setMediaSize(size);
		}
		
		if (localName.equals("images")) {
			// A fresh list is made for each images element; an ima element outside an images
			// element would find imageUrlList null.
			imageUrlList = new ArrayList<String>();
		}
		
		if (localName.equals("message")) {
			String title = attributes.getValue("title");
			media.setDrawTitle(title);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String temp = new String(ch, start, length);
			if (currentTag.equals("isdraw")) {
				media.setIsDraw(temp) ;
			}
			
			if (currentTag.equals("drawid")) {
				drawid += temp;
				media.setDrawid(drawid);
			}
			
			if (currentTag.equals("message")) {
				message += temp;
				media.setMessage(message);
			}
			
			if (currentTag.equals("text")) {
				showInfo += temp;
				media.setShowInfo(showInfo);
			}
			
			if (currentTag.equals("multimedia")) {
				multimedia += temp;
				media.setMultimedia(multimedia);
			}
			
			if (currentTag.equals("ima")) {
				imageUrl += temp;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentTag = null;
		
		if (localName.equals("ima")) {
			// An empty ima adds nothing; imageUrl is cleared only after a non-empty URL has been
			// added.
			if (!"".equals(imageUrl)) {
				imageUrlList.add(imageUrl);
				imageUrl = "";
			}
		}
		
		if (localName.equals("images")) {
			media.setImageUrlList(imageUrlList);
		}
	}
	
	public MediaInfo getMedia() {
		return media;
	}
}
