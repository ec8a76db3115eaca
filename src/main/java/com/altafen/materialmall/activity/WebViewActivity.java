/*
 * Supplies H5Activity with the page address from the intent extra "webview_url".
 */
package com.altafen.materialmall.activity;

import android.content.Intent;

/**
 * 网页界面（注册协议等）：标题为 intent_flag，加载 webview_url
 */
public class WebViewActivity extends H5Activity {

	@Override
	protected String getPageUrl(Intent intent) {
		return intent.getStringExtra("webview_url");
	}
}
