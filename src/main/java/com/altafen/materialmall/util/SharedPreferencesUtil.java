package com.altafen.materialmall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的SharedPreferences工具类，文件名为"userInfo"
 * （注册、登录、我的页面直接打开的也是这个文件）
 */
public class SharedPreferencesUtil {
	public static final String FILE_NAME = "userInfo";

	/**
	 * 读取用户信息，没有该键时返回""
	 */
	public static String read(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 保存用户信息
	 */
	public static void write(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}
}
