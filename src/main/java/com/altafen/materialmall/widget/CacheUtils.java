package com.altafen.materialmall.widget;

import android.content.Context;

/**
 * 网络数据缓存工具类，以url为键把json保存在SharedPreferences文件"cache"中
 */
public class CacheUtils {
	public static final String FILE_NAME = "cache";

	/**
	 * 读取url对应的缓存，没有缓存时返回null
	 */
	public static String getCache(Context context, String url) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(url, null);
	}
}
