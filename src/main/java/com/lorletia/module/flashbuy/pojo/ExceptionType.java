/*
 * Holds the most recent error code and message in static fields shared by the whole process. Codes
 * run from 10001 to 10005. The values stay until they are overwritten. They start as 0 and an
 * empty string, and 0 means no error has been recorded.
 */
package com.lorletia.module.flashbuy.pojo;

/**
 * 异常类型
 */
public class ExceptionType {

	public final static int REQUEST_TIMEOUT_EXCEPTION = 10001 ;
	public final static int CONNECT_TIMEOUT_EXCEPTION = 10002 ;
	public final static int SAXXML_EXCEPTION = 10003 ;
	public final static int REQUEST_EXCEPTION = 10004 ;
	public final static int RESPONSE_EXCEPTION = 10005 ;
	private static int exceptionType = 0;
	private static String exceptionMsg = "";
	
	
	public static String getExceptionMsg() {
		return exceptionMsg;
	}
	public static void setExceptionMsg(String exceptionMsg) {
		ExceptionType.exceptionMsg = exceptionMsg;
	}
	public static int getExceptionType() {
		return exceptionType;
	}
	public static void setExceptionType(int exceptionType) {
		ExceptionType.exceptionType = exceptionType;
	}
	
	
	
}
