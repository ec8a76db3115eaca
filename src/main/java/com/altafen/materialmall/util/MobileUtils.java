package com.altafen.materialmall.util;

import java.util.regex.Pattern;

/**
 * 手机号工具类
 */
public class MobileUtils {
	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 判断是否是手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		return MOBILE_PATTERN.matcher(mobiles).matches();
	}
}
