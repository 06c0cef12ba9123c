package com.lorletia.iflashbuy.utils;

import java.math.BigDecimal;

/**
 * 精确的算术运算
 */
public class Arith {

	/**
	 * 除法，结果四舍五入保留scale位小数
	 *
	 * @param v1    被除数
	 * @param v2    除数
	 * @param scale 小数位数
	 */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
