// Replacement for xUtils 2's BitmapUtils (not on Maven Central): only the members this app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image over HTTP on a background thread and sets it on the ImageView on the main thread.
 * If loading fails, the image set with configDefaultLoadFailedImage is shown instead. When the same
 * view is asked for another url meanwhile (a recycled list row), only the latest url is shown.
 */
public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });
    /** The latest display() request of each view; touched on the main thread only. */
    private static final Map<ImageView, Object> LATEST = new WeakHashMap<ImageView, Object>();

    private int loadFailedImage;

    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void display(final ImageView view, final String url) {
        final Object request = new Object();
        LATEST.put(view, request);
        final int failedImage = loadFailedImage;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // There is no memory or disk cache, so every display() downloads again. xUtils
                // caches the bitmaps it loads.
                final Bitmap bitmap = load(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (LATEST.get(view) != request) {
                            return;
                        }
                        LATEST.remove(view);
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (failedImage != 0) {
                            view.setImageResource(failedImage);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            try {
                if (connection.getResponseCode() >= 300) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
