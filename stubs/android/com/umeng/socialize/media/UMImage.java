// Stand-in for the Umeng share SDK (a share service, not rebuilt; sends nothing): the image attached to a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享的图片：本地图片或网络图片地址
 */
public class UMImage {

	private Bitmap bitmap;
	private String imageUrl;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** 图片的说明（分享页面上显示） */
	@Override
	public String toString() {
		if (bitmap != null) {
			return "图片 " + bitmap.getWidth() + "x" + bitmap.getHeight();
		}
		return "图片 " + imageUrl;
	}
}
