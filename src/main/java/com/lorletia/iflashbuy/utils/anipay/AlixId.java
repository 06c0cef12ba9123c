package com.lorletia.iflashbuy.utils.anipay;

/**
 * 消息ID定义类
 */

public final class AlixId {

    /**
     * MSP 返回消息
     */
    public static final int BASE_ID = 0;

    /**
     * 请求码：启动安全支付
     */
    public static final int RQF_PAY = BASE_ID + 1;
 /**
     * 请求码：最安装检测安全支付控件
     */
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
   
}
