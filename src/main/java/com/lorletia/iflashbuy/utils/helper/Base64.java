package com.lorletia.iflashbuy.utils.helper;

/**
 * Base64编码解码：与utils.Base64相同
 */
public class Base64 extends com.lorletia.iflashbuy.utils.Base64 {
}
