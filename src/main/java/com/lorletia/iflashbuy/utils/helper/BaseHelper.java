package com.lorletia.iflashbuy.utils.helper;

/**
 * 常用辅助方法：与utils.BaseHelper相同
 */
public class BaseHelper extends com.lorletia.iflashbuy.utils.BaseHelper {
}
