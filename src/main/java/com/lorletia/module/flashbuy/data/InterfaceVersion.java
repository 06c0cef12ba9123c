/*
 * Constants for interface version strings and the default page number and page size.
 */
package com.lorletia.module.flashbuy.data;

/**
 * 接口版本常量类
 */
public class InterfaceVersion {

	public final static String VERSION101 = "1.01";
	public final static String VERSION102 = "1.02";
	public final static int PAGE = 1;
	public final static int SIZE = 10;
}
