/*
 * Holds the endpoint set marked 开发 as mutable static fields. Here the mall and chat entries carry
 * a port after a colon, while openfire keeps its port in a separate field.
 */
package com.lorletia.iflashbuy.ipconfig;

/**********************************************************************
 * 类描述：网络IP配置类-开发
 *
 ***********************************************************************/
public class IPConfig_Dv {

    public static String iflashuby_ip = "mall.sys.devhost.example:9191";   //ip地址加端口号
    public static String iflashubyChat_ip = "chat.sys.shop.example:8181";   //ip地址加端口号
    public static String openfire_host = "openfire.sys.shop.example";
    public static int openfire_port = 9913;
    public static String iflashubyLog_ip = "http://os.shop.example";
}
