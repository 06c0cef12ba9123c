/*
 * Holds another endpoint set as static, non-final fields, so other code can reassign them at
 * runtime. Its field names and types match IPConfig_Dis.
 */
package com.lorletia.iflashbuy.ipconfig;

/**********************************************************************
 * 类描述：网络IP配置类-发布
 *
 ***********************************************************************/
public class IPConfig_Pro {

    public static int openfire_port = 9913;
    public static String iflashuby_ip = "mall.shop.example";
    public static String iflashubyChat_ip = "chatsg.shop.example";
    public static String openfire_host = "openfire.shop.example";
    public static String iflashubyLog_ip = "http://os.shop.example";
}
