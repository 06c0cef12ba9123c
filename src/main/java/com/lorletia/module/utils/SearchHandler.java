/*
 * Routes search results to searchSucceed and errors to searchError; both expect a String in
 * msg.obj, and SearchThread puts the whole response text in the success message.
 */
package com.lorletia.module.utils;

import android.os.Handler;
import android.os.Message;

import com.lorletia.module.flashbuy.R;

public abstract class SearchHandler extends Handler{


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.search_info:
			String keywords = (String) msg.obj;
			searchSucceed(keywords);
			break;
		case R.id.search_info_error:
			String errorMsg = (String) msg.obj;
			searchError(errorMsg);
			break;
		}
	}
	
	protected abstract void searchSucceed(String keywords);
	
	protected abstract void searchError(String errorMsg);
	
}
