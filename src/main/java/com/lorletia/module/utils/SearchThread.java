/*
 * Sends a search request on a worker thread and reports the outcome to a SearchHandler. run sends
 * the xml as the para form field with a fixed key, then parses a non-empty reply with BaseHandler.
 * It posts search_info with the raw reply when the parsed state is "0", and search_info_error with
 * the parsed message otherwise. An empty reply becomes a localized error chosen from
 * ExceptionType.
 */
package com.lorletia.module.utils;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lorletia.module.flashbuy.R;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.utils.HttpUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class SearchThread extends Thread{

	/**
	 * 定义TAG
	 */
	private static final String TAG = "SearchThread";
	
	/**
	 * 参数xml
	 */
	private String xml;
	
	
	/**
	 * 定义发送消息的Handler
	 */
	private SearchHandler handler;
	
	/**
	 * Application Context
	 */
	private Context context;
	
	/**
	 * 错误信息
	 */
	private String errorMsg;

	
	public SearchThread(Context context,SearchHandler handler, String xml){
		this.context = context;
		this.handler = handler;
		this.xml = xml;
	}
	
	@Override
	public void run() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", "123456"));
		params.add(new BasicNameValuePair("para", xml));

		String result = "";
		// Any exception here leaves result as the empty string, which sends control to the
		// ExceptionType branch below.
		try {
			result= HttpUtils.getHttpClient().doPost(params);
		} catch (Exception e) {
			Log.v(TAG, "error info:" + e.getMessage());
		}
		
		Log.v(TAG, "request is: "+xml);
		Log.v(TAG, "response is: "+result);
		
		if (result != null && !"".equals(result)) { 
			StringReader reader = new StringReader(result);
			InputSource source = new InputSource(reader);
			BaseHandler xmlhandler = new BaseHandler();
	        SAXParserFactory factory =  SAXParserFactory.newInstance();  
	        SAXParser sax;  
	        try {  
	        	sax = factory.newSAXParser();
				sax.parse(source, xmlhandler);
				String state = xmlhandler.getState();
				// Only the exact state "0" counts as success; any other value, including null,
				// posts the server's message as an error.
				if("0".equals(state)){
					Message message = handler.obtainMessage(R.id.search_info, result);
					handler.sendMessage(message);
				}
				else{
					Message message = handler.obtainMessage(R.id.search_info_error, xmlhandler.getMessage());
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				// A parser failure posts the localized XML-parse message instead.
				Log.e(TAG, "error info is: "+e.getMessage());
				Message message = handler.obtainMessage(R.id.search_info_error, context.getString(R.string.msg_saxxml_exception));
				handler.sendMessage(message);
			}  
		}
		else{
			// The ExceptionType value is read after the request has finished; an unmatched value
			// falls back to the response error text, the same as RESPONSE_EXCEPTION.
			switch (ExceptionType.getExceptionType()) {
			case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
				errorMsg = context.getString(R.string.msg_request_timeout_exception);
				break;
			case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
				errorMsg = context.getString(R.string.msg_connect_timeout_exception);
				break;
			case ExceptionType.SAXXML_EXCEPTION:
				errorMsg = context.getString(R.string.msg_saxxml_exception);
				break;
			case ExceptionType.REQUEST_EXCEPTION:
				errorMsg = context.getString(R.string.msg_request_exception);
				break;
			case ExceptionType.RESPONSE_EXCEPTION:
				errorMsg = context.getString(R.string.msg_response_exception);
				break;
			default:
				errorMsg = context.getString(R.string.msg_response_exception);
				break;
			}
			
			// Every path through run sends exactly one message to the handler.
			Message message = handler.obtainMessage(R.id.search_info_error, errorMsg);
			handler.sendMessage(message);
		}
	}
}
