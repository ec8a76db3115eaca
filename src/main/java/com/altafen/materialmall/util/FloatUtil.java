package com.altafen.materialmall.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 浮点数格式化工具类
 */
public class FloatUtil {
	/**
	 * 保留两位小数（四舍五入），如 12.5 -> "12.50"
	 */
	public static String floatSaveTwo(float value) {
		return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
