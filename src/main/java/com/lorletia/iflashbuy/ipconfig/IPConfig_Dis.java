/*
 * Holds one set of server endpoints as mutable static fields: the mall and chat hosts, the
 * openfire host and port, and the log service base URL.
 */
package com.lorletia.iflashbuy.ipconfig;

/**********************************************************************
 * 类描述：网络IP配置类-发布
 *
 ***********************************************************************/
public class IPConfig_Dis {

    public static String iflashuby_ip = "ymall.shop.example";
    public static String iflashubyChat_ip = "chatsg.shop.example";
    public static String openfire_host = "openfire.shop.example";
    public static int openfire_port = 9913;
    public static String iflashubyLog_ip = "http://os.shop.example";
}
