package com.altafen.materialmall.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 流工具类
 */
public class StreamUtils {
	/**
	 * 把图片以JPEG格式保存到文件file中（fileName为该文件的路径，用于日志）
	 */
	public static void saveMyBitmap(Bitmap bitmap, String fileName, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		ToastUtils.printMsg("头像已保存到：" + fileName);
	}
}
