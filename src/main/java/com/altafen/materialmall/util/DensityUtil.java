package com.altafen.materialmall.util;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public class DensityUtil {
	/**
	 * dp转换成px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
