/*
 * Names of storage subfolders for temporary, common, home, shop circle, log, video, chat and
 * script files.
 */
package com.lorletia.iflashbuy.constants;

public class StorageDirs {
	public static final String tempDir = "temp";
	public static final String commonDir = "common";
	public static final String homeDir = "home";
	
	public static final String shopCircleDir = "shopcircle";
	public static final String logDir = "Log";
	public static final String videoDir = "video";
	/**
	 * 聊天图片保存的文件夹
	 */
	public static final String chatDir = "chat";

	/**
	 * js文件夹
	 */
	public static final String jsDir = "js";

	/**
	 * An int request code, 0x101 or 257, kept beside the folder names.
	 */
	public static final int requestCode = 0x101;
}
