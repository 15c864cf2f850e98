/*
 * Rounds doubles to two decimals, half up.
 */
package org.valdevan.utils;

import java.math.BigDecimal;

public class DoubleUtils {

	private DoubleUtils() {

	}

	/**
	 * 四舍五入保留两位小数
	 * @param value
	 * @return
	 */
	public static Double tworound(double value) {
		// Going through Double.toString makes 2.675 round to 2.68; NaN throws
		// NumberFormatException.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
