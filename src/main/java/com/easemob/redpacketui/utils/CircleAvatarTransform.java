/*
 * A Glide BitmapTransformation that turns an avatar into a round bitmap whose side is the shorter
 * side of the source.
 */
package com.easemob.redpacketui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：把头像裁成圆形
 */
public class CircleAvatarTransform extends BitmapTransformation {

    public CircleAvatarTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The size comes from the source, not from outWidth or outHeight, and the pool is not
        // used.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader starts at the source's top-left corner, so a 200x300 image gives a
        // circle over its top 200 rows. The corners outside the circle stay transparent.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return circle;
    }

    @Override
    public String getId() {
        // Glide uses this id as part of its cache key, so changing it changes which cached results
        // match.
        return "CircleAvatarTransform";
    }
}
