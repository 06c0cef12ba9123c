/*
 * Holds server, chat and openfire addresses as public static fields; init overwrites some with a
 * numbered test set, so it must run before any reader keeps its own copy.
 */
package com.lorletia.iflashbuy;

/**
 *服务器地址配置
 */
public class IPConfig {
	//这里是服务器地址
	public static String iflashuby_ip = "http://mall.shop.example";
	public static String iflashubyChat_ip = "http://newchat.shop.example";
	public static String openfire_host = "openfire.shop.example";
	public static String iflashubyLog_ip = "http://os.shop.example";
	public static int openfire_port = 9913;

	/**
	 * Copied once at class load, so a later init that changes iflashubyChat_ip leaves this field
	 * on the default.
	 */
	public static String iflashuby_chat_ip3 = iflashubyChat_ip;

	//按编号1~7切换到对应的测试服务器地址
	public static void init(int key){
		// Only keys 1 and 3 also change the chat and openfire settings; any key outside 1–7
		// changes nothing.
		if(key==1){
			iflashuby_ip = "http://192.168.9.249";
			
			iflashubyChat_ip = "http://192.168.5.117:9080";
			openfire_host = "192.168.5.114";
			openfire_port=9913;
		}
		if(key==2){
			iflashuby_ip = "http://192.168.9.186:8081";
		}
		if(key==3){
			iflashuby_ip = "http://192.168.9.245:8081";
			iflashubyChat_ip = "http://192.168.9.245:8089";
			openfire_host = "192.168.9.245";
			openfire_port=5222;
		}
		if(key==4){
			iflashuby_ip = "http://192.168.9.237:8081";
		}
		if(key==5){
			iflashuby_ip = "http://192.168.9.227:8080";
		}
		if(key==6){
			iflashuby_ip = "http://192.168.9.190:8080";
		}
		if(key == 7){
			iflashuby_ip="http://192.168.9.250:8080";
		}
	}
}
