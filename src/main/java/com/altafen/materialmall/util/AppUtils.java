/*
 * Checks the isLogin flag in the userInfo preferences. When the flag is false or missing, it shows
 * a toast, opens LoginActivity and returns false so the caller can stop.
 */
package com.altafen.materialmall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altafen.materialmall.activity.LoginActivity;

/**
 * 应用通用工具类
 */
public class AppUtils {

	/**
	 * 判断是否已经登录，没有登录则提示并跳转到登录页面
	 */
	public static boolean judgeIsLogin(Activity activity) {
		boolean isLogin = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getBoolean("isLogin", false);
		if (isLogin) {
			// 已经登录过了
			return true;
		} else {
			ToastUtils.showToastInThread(activity, "请先登录");
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return false;
		}
	}
}
