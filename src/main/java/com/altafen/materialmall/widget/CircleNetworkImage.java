package com.altafen.materialmall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形的网络图片（Volley的NetworkImageView，显示时裁成圆形），用于头像
 */
public class CircleNetworkImage extends NetworkImageView {
	private final Path clipPath = new Path();

	public CircleNetworkImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CircularImage.clipCircle(this, canvas, clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
