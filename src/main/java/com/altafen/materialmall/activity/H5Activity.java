/*
 * Shows a web page with a title bar, with JavaScript enabled and links kept inside the WebView.
 * The page address and the title come from getPageUrl and getPageTitle, which subclasses override
 * to read other intent extras. The system back key first steps back through the page history and
 * only leaves the screen when there is nothing left to go back to.
 */
package com.altafen.materialmall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;

/**
 * H5页面（首页“去源头看看”）：标题为 intent_flag，加载 url。
 * WebViewActivity、AdActivity 也用这段代码，只是各自的网址、标题取自别的 extra。
 */
public class H5Activity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.webview)
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		// Called from onCreate, so a subclass's override is used before the page loads.
		title_tv.setText(getPageTitle(intent));
		back_iv.setOnClickListener(this);

		webview.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接在本界面打开，不跳到浏览器
		webview.setWebViewClient(new WebViewClient());
		// The address is read through the overridable method, so AdActivity loads top_intent_uri
		// instead of url.
		webview.loadUrl(getPageUrl(intent));
	}

	/** 要打开的网址 */
	protected String getPageUrl(Intent intent) {
		return intent.getStringExtra("url");
	}

	/** 标题栏文字 */
	protected String getPageTitle(Intent intent) {
		return intent.getStringExtra("intent_flag");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The title-bar back arrow closes the screen at once, without stepping back through
			// page history.
			case R.id.back_iv:
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// 网页能后退时先后退
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
