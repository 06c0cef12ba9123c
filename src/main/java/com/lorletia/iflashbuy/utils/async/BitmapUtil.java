package com.lorletia.iflashbuy.utils.async;

import com.lorletia.iflashbuy.utils.BitmapUtils;

/**
 * 图片处理：与BitmapUtils相同
 */
public class BitmapUtil extends BitmapUtils {
}
