package com.altafen.materialmall.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * 吐司和调试日志工具类
 */
public class ToastUtils {
	private static final String TAG = "materialmall";

	/**
	 * 在UI线程中弹出吐司（可以在子线程中调用）；activity为null时什么也不做
	 */
	public static void showToastInThread(final Activity activity, final String msg) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 打印调试信息
	 */
	public static void printMsg(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
