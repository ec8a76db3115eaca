package com.altafen.materialmall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 圆形头像（把图片裁成圆形显示）
 */
public class CircularImage extends ImageView {
	private final Path clipPath = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipCircle(this, canvas, clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * 保存画布并以控件中心为圆心、短边的一半为半径裁剪（画完后restore）；CircleNetworkImage也用它
	 */
	static void clipCircle(View view, Canvas canvas, Path clipPath) {
		int width = view.getWidth();
		int height = view.getHeight();
		clipPath.reset();
		clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
	}
}
