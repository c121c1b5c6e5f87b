/*
 * Shared helpers: an empty-string check and a process-wide one-second click debounce.
 */
package com.telsara.boot.ad.utils;

import android.os.SystemClock;

public class CommUtils {
    // 两次点击的最短间隔
    private static final long CLICK_INTERVAL = 1000;
    /**
     * Starts one interval back, so the first call always passes: elapsedRealtime is never
     * negative.
     */
    private static long lastClickTime = -CLICK_INTERVAL;

    public static boolean isEmptyStr(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 距上次调用不足1秒时无效
     */
    public static boolean isClickValid() {
        long now = SystemClock.elapsedRealtime();
        boolean valid = now - lastClickTime >= CLICK_INTERVAL;
        // Set even on a rejected call, so taps at 0, 600 and 1200 ms give true, false, false.
        lastClickTime = now;
        return valid;
    }
}
