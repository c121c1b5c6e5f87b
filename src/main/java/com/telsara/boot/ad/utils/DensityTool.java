/*
 * Reads the current screen height and width in pixels from the context's display metrics.
 */
package com.telsara.boot.ad.utils;

import android.content.Context;

public class DensityTool {

    public static int getScresHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScressWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
