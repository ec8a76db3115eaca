package com.easemob.redpacketui.utils;

/**
 * 防止连点：距上一次点击不到半秒的点击算作连点
 */
public class FastClickUtils {

    /**
     * Shared by every caller, so a click on one button can make a click on another count as fast.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated on every call, including fast clicks, so taps 400 ms apart all count as fast.
        lastClickTime = now;
        return fast;
    }
}
