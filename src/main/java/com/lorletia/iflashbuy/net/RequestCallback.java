/*
 * Receives a request's outcome: success body, failure message, or timeout.
 */
package com.lorletia.iflashbuy.net;

public interface RequestCallback {

	public void callBackJson(String result);

	public void fail(String message);
	
	public void timeOut(Object result);

}
