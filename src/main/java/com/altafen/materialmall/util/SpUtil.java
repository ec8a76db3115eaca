package com.altafen.materialmall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 第二个SharedPreferences存储，保存商品页、购物车等临时状态（文件名"spUtil"）
 */
public class SpUtil {
	public static final String FILE_NAME = "spUtil";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，没有该键时返回默认值defValue（可以为null）
	 */
	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	/**
	 * 保存字符串
	 */
	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).apply();
	}

	/**
	 * 删除某个键
	 */
	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).apply();
	}
}
