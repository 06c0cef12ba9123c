/*
 * Holds the selected code type in one static field shared by the whole process. Until a setter
 * runs it is 0, which matches neither constant.
 */
package com.lorletia.module.flashbuy.pojo;

/**
 * 码类型
 */
public class CodeType {
	
	public final static int BARCODE = 1;
	public final static int ZCODE = 2;
	private static int codeType;
	
	public static void setBarCodeType(){
		codeType = CodeType.BARCODE;
	}
	
	public static void setZCodeType(){
		codeType = CodeType.ZCODE;
	}
	
	public static int getCodeType(){
		return codeType;
	}
	
	
}
