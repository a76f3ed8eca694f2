/*
 * Caches the screen width and height in pixels in static fields, read from the default display of
 * an Activity's window. Each getter loads its value on first use, while the field is still zero,
 * and then returns the cached value. The load methods re-read the display when called directly.
 */
package com.valvifen.qihoopay.b;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static int screenWidth = 0;

    public static int screenHeight = 0;

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {

        // Zero also marks "not loaded", so a display that reports zero width is queried again on
        // every call.
        if (screenWidth == 0) {
            loadScreenWidth(activity);
        }

        return screenWidth;

    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Activity activity) {

        if (screenHeight == 0) {
            loadScreenHeight(activity);
        }

        return screenHeight;
    }

    /**
     * 加载手机屏幕宽度参数
     */
    public static void loadScreenWidth(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

    }

    /**
     * 加载手机屏幕高度参数
     */
    public static void loadScreenHeight(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

    }

}
