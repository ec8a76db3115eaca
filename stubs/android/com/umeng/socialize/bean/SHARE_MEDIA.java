// Stand-in for the Umeng share SDK (a share service, not rebuilt; sends nothing): the share platforms the app lists.
package com.umeng.socialize.bean;

/**
 * 分享平台
 */
public enum SHARE_MEDIA {
	SINA("新浪微博"),
	QQ("QQ"),
	WEIXIN("微信"),
	WEIXIN_CIRCLE("微信朋友圈"),
	QZONE("QQ空间"),
	WEIXIN_FAVORITE("微信收藏");

	private final String showWord;

	SHARE_MEDIA(String showWord) {
		this.showWord = showWord;
	}

	/** 平台的中文名称 */
	@Override
	public String toString() {
		return showWord;
	}
}
