/*
 * Holds server, chat and IM hosts and a port in public static fields that callers may assign. Each
 * getter falls back to a built-in default while its field is empty, or while port is 0 (default
 * 9913). getServerUrl only checks for "", so a null serverUrl is returned as null.
 */
package com.lorletia.iflashbuy;

import android.text.TextUtils;

public class ServerConfig {
	public static String serverUrl = "";
	public static String chatHost = "";
	public static int port=0;
	public static String imHost="";

	public static String getServerUrl() {
		if ("".equals(serverUrl)) {
			return "http://www.shop-server.example";
		}
		return serverUrl;
	}

	public static String getChatHost() {
		if (TextUtils.isEmpty(chatHost)) {
			return "chat.shop-server.example";
		}
		return chatHost;
	}
	
	public static String getImHost() {
		if (TextUtils.isEmpty(imHost)) {
			return "im.shop-server.example";
		}
		return imHost;
	}
	

	public static int getPort() {
		if(port==0){
			return 9913;
		}
		return port;
	}

}
