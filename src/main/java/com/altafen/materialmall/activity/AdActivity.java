/*
 * Reuses the H5Activity web screen as it is, changing only where the page address comes from and
 * giving it a fixed title.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;

/**
 * 首页轮播广告的详情页：加载 top_intent_uri
 */
public class AdActivity extends H5Activity {

	@Override
	protected String getPageUrl(Intent intent) {
		return intent.getStringExtra("top_intent_uri");
	}

	@Override
	protected String getPageTitle(Intent intent) {
		return "活动详情";
	}
}
