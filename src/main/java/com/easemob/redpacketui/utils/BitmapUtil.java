/*
 * Decodes an image file into a Bitmap, and writes a Bitmap as a JPEG into the image folder given
 * by FileUtil, returning the new file's path.
 */
package com.easemob.redpacketui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.easemob.redpacketsdk.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读取照片，并把照片存为 JPEG 供上传
 */
public class BitmapUtil {

    public static Bitmap loadImage(String path) {
        // Returns whatever BitmapFactory.decodeFile gives, which is null when the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(path);
    }

    /** 返回保存后的文件路径，失败时返回 "" */
    public static String saveBitmapToSDcard(Context context, Bitmap bitmap) {
        File dir = FileUtil.getInstance().getImagePath();
        if (dir == null || bitmap == null) {
            return "";
        }
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // throws and the method returns "".
        dir.mkdirs();
        File file = new File(dir, FileUtil.getInstance().createImageName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 80 on the 0 to 100 JPEG scale. Try-with-resources closes the stream
            // before the path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
