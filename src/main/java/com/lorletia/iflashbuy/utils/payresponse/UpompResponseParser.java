/*
 * SAX handler that builds one UpompResponse from a response document: the application attribute
 * comes from the upomp element, and five child elements supply text. startElement records which
 * element is open, characters appends text to that element's buffer, and endElement closes it and
 * clears the buffers when upomp ends. Element names are compared by localName.
 */
package com.lorletia.iflashbuy.utils.payresponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpompResponseParser extends DefaultHandler {

    private UpompResponse response;

    /**
     * Name of the element whose text is being read; it is null between a closing tag and the next
     * opening tag, so text there is dropped.
     */
    private String currentElement = null;
    
    private String merchantIdText = "";
    
    private String merchantOrderIdText = "";
    
    private String merchantOrderTimeText = "";
    
    private String respCodeText = "";
    
    private String respDescText = "";

    public UpompResponse getResponse() {
        return response;
    }

    /**
     * response is always null at this point, so each parser gets a new UpompResponse; getResponse
     * returns that object, and any later parse updates it again.
     */
    public UpompResponseParser() {
        if (response == null) {
            response = new UpompResponse();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        currentElement = localName;

        if (localName.equals("upomp")) {
            response.setApplication(attributes.getValue("application"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement == null) {
            return;
        }
        // A parser may deliver one text node in several calls, so each buffer grows and its setter
        // receives the running total; for example respCode chunks "00" and "00" give "0000".
        String value = new String(ch, start, length);
        if (currentElement.equals("merchantId")) {
        	merchantIdText += value;
            response.setMerchantId(merchantIdText);
        }
        if (currentElement.equals("merchantOrderId")) {
        	merchantOrderIdText += value;
            response.setMerchantOrderId(merchantOrderIdText);
        }
        if (currentElement.equals("merchantOrderTime")) {
        	merchantOrderTimeText += value;
            response.setMerchantOrderTime(merchantOrderTimeText);
        }
        if (currentElement.equals("respCode")) {
        	respCodeText += value;
            response.setRespCode(respCodeText);
        }
        if (currentElement.equals("respDesc")) {
        	respDescText += value;
            response.setRespDesc(respDescText);
        }
    }

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = null;
		// Buffers reset only when upomp closes, so a child element repeated inside one upomp has
		// its texts joined.
		if (localName.equals("upomp")) {
			merchantIdText = "";
			merchantOrderIdText = "";
			merchantOrderTimeText = "";
			respCodeText = "";
			respDescText = "";
		}
	}
}
