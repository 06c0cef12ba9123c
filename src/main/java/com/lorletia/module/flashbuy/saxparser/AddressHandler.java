/*
 * Turns an address-list XML stream into Address objects, one per addressitem element, and collects
 * them in a list that getAddressList returns after parsing. startElement records the open tag and
 * starts a new Address on addressitem. characters copies the text of known child tags onto that
 * Address and looks up province and city names through the AddressUtil given to the constructor.
 * endElement appends the finished Address and clears the per-item state. The city name lookup
 * passes the stored provinceId, so within an item the province element must come before city.
 */
package com.lorletia.module.flashbuy.saxparser;

import com.lorletia.module.flashbuy.pojo.Address;
import com.lorletia.utils.AddressUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @ClassName: AddressHandler
 * @Description: 地址简析类
 */
public class AddressHandler extends DefaultHandler{
	/**
	 * Name of the element whose text is being read; it is null between elements so whitespace
	 * after a closing tag is not assigned to any field.
	 */
	private String currentTag = null;
	
	private List<Address> list = new ArrayList<Address>();
	
	private Address address = null;
	
	private String provinceId;
	
	private String cityId;
	
	private AddressUtil addressUtil;

	public AddressHandler(AddressUtil addressUtil) {
		this.addressUtil = addressUtil;
	}
 
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = localName;
		
		if (currentTag.equals("addressitem")) {
			address = new Address();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String temp = new String(ch, start, length);
			if (currentTag.equals("addressid")) {
				address.setId(temp);
			}
			
			if (currentTag.equals("province")) {
				// provinceId is kept in a field rather than a local so the later city element of
				// the same item can pass it to getCityNamebyId.
				provinceId = temp;
				String procinceName = addressUtil.getProvinceNameById(provinceId);
				
				address.setProvinceId(provinceId);
				address.setProvinceName(procinceName);
			}
			
			if (currentTag.equals("city")) {
				cityId = temp;
				String cityName = addressUtil.getCityNamebyId(provinceId, cityId);
				
				address.setCityId(cityId);
				address.setCityName(cityName);
			}
			
			if (currentTag.equals("address")) {
				address.setAddress(temp);
			}
			
			if (currentTag.equals("linkman")) {
				address.setLinkman(temp);
			}
			
			if (currentTag.equals("phone")) {
				address.setPhone(temp);
			}
			
			if (currentTag.equals("email")) {
				address.setEmail(temp);
			}
			
			if (currentTag.equals("zipcode")) {
				address.setZipcode(temp);
			}
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentTag = null;
		
		// Matches any local name that ends with addressitem; clearing provinceId and cityId keeps
		// one item's province from feeding the next item's city lookup.
		if (localName.endsWith("addressitem")) {
			list.add(address);
			address = null;
			
			provinceId = null;
			cityId = null;
		}
	}
	
	public List<Address> getAddressList() {
		return list;
	}
}
