package com.altafen.materialmall.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框（同一时间只有一个）
 */
public class LoadingDialogUtil {
	private static ProgressDialog progressDialog;

	/**
	 * 显示加载对话框
	 */
	public static void showLoadingDialog(Context context, String msg) {
		dismissDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	public static void dismissDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
