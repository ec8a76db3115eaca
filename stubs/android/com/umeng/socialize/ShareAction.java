// Stand-in for the Umeng share SDK (a share service, not rebuilt; sends nothing): open() shows a board listing the
// chosen platforms; picking one shows what would be shared on that platform, and 分享 / 取消 report onResult /
// onCancel through the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * 一次分享：设置内容、平台和回调后打开分享面板
 */
public class ShareAction {

	private final Activity activity;
	private String title;
	private String text;
	private UMImage media;
	private String targetUrl;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 打开分享面板，列出要显示的平台
	 */
	public void open(ShareBoardConfig config) {
		// The config argument is ignored in this stub, while in the Umeng SDK it sets how the
		// share board looks, such as its page indicator.
		String[] names = new String[displayList.length];
		for (int i = 0; i < displayList.length; i++) {
			names[i] = displayList[i].toString();
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSharePage(displayList[which]);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 平台的分享页面：显示要分享的内容，分享或取消（不发送任何内容）
	 */
	private void showSharePage(final SHARE_MEDIA platform) {
		StringBuilder content = new StringBuilder();
		if (title != null) {
			content.append(title).append('\n');
		}
		if (text != null) {
			content.append(text).append('\n');
		}
		if (targetUrl != null) {
			content.append(targetUrl).append('\n');
		}
		if (media != null) {
			content.append(media);
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到" + platform)
				.setMessage(content.toString().trim())
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This stub never calls onError, unlike the Umeng SDK, which reports a
						// failed share to the chosen platform through it.
						if (listener != null) {
							listener.onResult(platform);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onCancel(platform);
						}
					}
				})
				.setCancelable(false)
				.show();
	}
}
