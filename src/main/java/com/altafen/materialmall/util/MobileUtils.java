package com.altafen.materialmall.util;

import android.app.Activity;
import android.text.TextUtils;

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

	/**
	 * 检查输入的手机号：为空或不是手机号时提示，返回能否使用
	 */
	public static boolean checkMobile(Activity activity, String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToastInThread(activity, "请输入手机号码");
			return false;
		}
		if (!isMobileNO(phone)) {
			ToastUtils.showToastInThread(activity, "手机号码输入不正确");
			return false;
		}
		return true;
	}
}
