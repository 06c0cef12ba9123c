/*
 * Turns a product-detail XML response into Product objects through SAX callbacks, and also keeps
 * response-level fields such as state, message, order data and an iFlashMedia block. startElement
 * records the current tag and creates the object that later text belongs to. characters routes
 * each text chunk, by that tag, into the open Product, Select or MediaInfo. endElement clears the
 * tag, closes those objects and adds each finished product to the list. The shared preTag decides
 * whether images, ima and multimedia elements belong to a product or to the iFlashMedia block, and
 * callers read the results through the getters once parsing ends.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.MediaInfo;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.pojo.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductHandler extends DefaultHandler {
	/**
	 * Local name of the most recently opened element; endElement sets it to null so whitespace
	 * between elements is not routed to any field.
	 */
	private String currentTag = null;
	private Product product = null;
	private List<Product> list = new ArrayList<Product>();
	private Select select = null;
	private Map<String, String> map;
	private String state;
	private String message = "";
	/**
	 * The *Temp buffers join text across several characters calls for one element, since a SAX
	 * parser may split an element's text; endElement of product empties them for the next product.
	 */
	private String descriptionTemp = "";
	private String productnameTemp = "";
	private String priceTemp = "";
	private String marketpriceTemp = "";
	private String wholesalepriceTemp = "";
	private String codecMultiMedia = "";
	private String multiMedia = "";
	private String ecodeTemp = "";
	private String orderid = "";
	private String other = "";
	private String amount = "";
	private String datatime = "";
	private String imageUrl = "";
	private String logoImageUrl = "";
	private String drawTitle;
	private String isdraw = "";
	private String drawid ="";
	private String showInfo = "";
	private MediaInfo media = null;
	/**
	 * Set to "product" or "iFlashMedia" when those elements open, and used to tell which owner the
	 * shared child names images, ima and multimedia belong to.
	 */
	private String preTag = "";
	private int paymethod;
	/**
	 * Created on images inside iFlashMedia, filled from its ima children, and handed to media when
	 * iFlashMedia closes.
	 */
	private List<String> imageUrlList = null;
	private int pageTotal = 0;
	private int scope;

	public String getIsdraw() {
		return isdraw;
	}

	public String getDrawid() {
		return drawid;
	}

	public List<Product> getList() {
		return list;
	}

	public String getMessage() {
		return message;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getOther() {
		return other;
	}

	public MediaInfo getMedia() {
		return media;
	}

	public String getDrawTitle() {
		return drawTitle;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public String getAmount() {
		return amount;
	}

	public String getDatatime() {
		return datatime;
	}

	public int getPaymethod() {
		return paymethod;
	}

	public int getScope() {
		return scope;
	}

	public String getState() {
		return state;
	}



	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		// Opening product starts a fresh Product and marks later images and multimedia elements as
		// its children.
		if (localName.equals("product")) {
			preTag = localName;
			product = new Product();
		}
		if (localName.equals("images") && preTag.equals("product")) {
			product.setStyle(attributes.getValue("style"));
			product.setPlaytime(attributes.getValue("playtime"));
		}
		if (localName.equals("multimedia") && preTag.equals("product")) {
			product.setMediaSize(attributes.getValue("size"));
			product.setIsplay(attributes.getValue("isplay"));
		}

		// Each select gets its own map from item name to item id, so item elements must appear
		// inside a select, where map is set.
		if (localName.equals("select")) {
			select = new Select();
			select.setName(attributes.getValue("name"));
			select.setType(attributes.getValue("type"));
			map = new HashMap<String, String>();
		}
		if (localName.equals("item")) {
			// A repeated item name overwrites the earlier id, because a HashMap keeps one value
			// per key.
			map.put(attributes.getValue("name"), attributes.getValue("id"));
		}
		if (localName.equals("iFlashMedia")) {
			media = new MediaInfo();
			preTag = localName;
			media.setIsSet(attributes.getValue("isSet"));
			media.setDisplayName(attributes.getValue("displayName"));
		}
		if (localName.equals("images") && preTag.equals("iFlashMedia")) {
			imageUrlList = new ArrayList<String>();
			media.setPlaytime(attributes.getValue("playtime"));
			media.setStyle(attributes.getValue("style"));
		}

		if (localName.equals("multimedia") && preTag.equals("iFlashMedia")) {
			media.setMediaSize(attributes.getValue("size"));
			media.setIsPlay(attributes.getValue("isplay"));
		}

		// The title attribute is kept separately; the element's text goes to message in
		// characters.
		if (localName.equals("message")) {
			drawTitle = attributes.getValue("title");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String value = new String(ch, start, length);

			if (currentTag.equals("state")) {
				state = value;
			}
			if (currentTag.equals("productid")) {
				product.setId(value);
			}
			// Appending and then setting again means the product always holds all text seen so
			// far, e.g. chunks "Red " and "Tea" leave the name "Red Tea".
			if (currentTag.equals("productname")) {
				productnameTemp += value;
				product.setName(productnameTemp);
			}
			if (currentTag.equals("price")) {
				priceTemp += value;
				product.setPrice(priceTemp);
			}
			if (currentTag.equals("description")) {
				descriptionTemp += value;
				product.setDescription(descriptionTemp);
			}
			if (currentTag.equals("telphone")) {
				product.setTelphone(value);
			}

			if (currentTag.equals("message")) {
				message += value;
			}
			// Image URL text is buffered until the ima element ends, and endElement files it under
			// the product.
			if (currentTag.equals("ima") && preTag.equals("product")) {
				imageUrl += value;

			}
			if (currentTag.equals("multimedia") && preTag.equals("product")) {
				multiMedia += value;
				product.setMultimedia(multiMedia);
			}
			if (currentTag.equals("orderid")) {
				orderid = value;
			}
			if (currentTag.equals("other")) {
				other += value;
			}
			if (currentTag.equals("amount")) {
				amount += value;
			}
			if (currentTag.equals("datatime")) {
				datatime += value;
			}
			if (currentTag.equals("paymethod")) {
				// paymethod, total and scope text is parsed as int; text that is not a number
				// throws NumberFormatException out of the parser.
				paymethod = Integer.parseInt(value);
			}
			if (currentTag.equals("marketprice")) {
				marketpriceTemp += value;
				product.setMarketPrice(marketpriceTemp);
			}
			if (currentTag.equals("wholesaleprice")) {
				wholesalepriceTemp += value;
				product.setWholesalePrice(wholesalepriceTemp);
			}
			if (currentTag.equals("wholesalecount")) {
				// Empty text is skipped instead of being parsed as a count.
				if (value == null || "".equals(value))
					return;
				int wholesaleCount = Integer.parseInt(value);
				product.setWholesalecount(wholesaleCount);
			}
			if (currentTag.equals("logoima")) {
				logoImageUrl += value;
				product.setLogoImage(logoImageUrl);
			}
			if (currentTag.equals("favoritenid")) {
				product.setFavoritenid(value);
			}
			if (currentTag.equals("ecode")) {
				ecodeTemp += value;
				product.setEnterpriseId(ecodeTemp);
			}
			if (currentTag.equals("brandid")) {
				product.setBrandId(value);
			}
			if(currentTag.equals("killflag")){
				product.setKillflag(value);
			}
			
			if(currentTag.equals("killid")){
				product.setKillid(value);
			}
			
			if(currentTag.equals("isdraw")){
				isdraw +=value;
			}
			
			if(currentTag.equals("drawid")){
				drawid +=value;
			}

			// text elements write into media, so they must come after iFlashMedia has opened.
			if (currentTag.equals("text")) {
				showInfo += value;
				media.setShowInfo(showInfo);
			}

			if (currentTag.equals("ima") && preTag.equals("iFlashMedia")) {
				imageUrl += value;
			}
			if (currentTag.equals("multimedia")
					&& preTag.equals("iFlashMedia")) {
				codecMultiMedia += value;
				media.setMultimedia(codecMultiMedia);
			}
			if (currentTag.equals("total")) {
				pageTotal = Integer.parseInt(value);
			}
			if (currentTag.equals("scope")) {
				scope = Integer.parseInt(value);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the tag first stops whitespace after this element from being routed to it.
		currentTag = null;
		if (localName.equals("ima") && preTag.equals("product")) {
			// Empty URLs are dropped, and imageUrl is reset in either case so the next ima starts
			// empty.
			if (!"".equals(imageUrl)) {
				product.addImageUrlList(imageUrl);
			}
			imageUrl = "";
		}
		if (localName.equals("ima") && preTag.equals("iFlashMedia")) {
			if (!"".equals(imageUrl)) {
				imageUrlList.add(imageUrl);
			}
			imageUrl = "";
		}
		// Closing select attaches its item map, adds the select to the current product, then drops
		// both references.
		if (localName.endsWith("select")) {
			select.setMap(map);
			product.addSelectList(select);
			map = null;
			select = null;
		}
		// The finished product is stored and every per-product buffer is emptied so the next
		// product's text does not append to this one's.
		if (localName.endsWith("product")) {
			list.add(product);
			product = null;
			descriptionTemp = "";
			productnameTemp = "";
			priceTemp = "";
			marketpriceTemp = "";
			wholesalepriceTemp = "";
			logoImageUrl = "";
			ecodeTemp = "";
			multiMedia = "";
			preTag = "";
		}
		// Closing iFlashMedia hands over the collected image URLs.
		if (localName.endsWith("iFlashMedia")) {
			media.setImageUrlList(imageUrlList);
			preTag = null;
		}
	}

}
