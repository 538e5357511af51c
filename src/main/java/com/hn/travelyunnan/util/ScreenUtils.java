/*
 * Screen helpers that read the context's DisplayMetrics, plus setCustomDensity, which rewrites the
 * density values so that dp sizes scale with the screen width.
 */
package com.hn.travelyunnan.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    /** 设计稿宽度，单位dp */
    private static final float DESIGN_WIDTH_DP = 360f;

    private ScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPercentWidthWithScreen(Context context, int percent) {
        // The multiplication runs before the division, in integers. For example, a width of 1080
        // at 33 percent gives 35640 / 100 = 356.
        return getScreenWidth(context) * percent / 100;
    }

    public static int getPercentHeightWithScreen(Context context, int percent) {
        return getScreenHeight(context) * percent / 100;
    }

    public static int getStatusHeight(Context context) {
        // The system dimen is looked up by name, and the result is 0 when the resource is not
        // found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 按屏幕宽度适配：让屏幕宽度恰好等于设计稿的360dp
     */
    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // For example, a screen 1080px wide gives density 3.0 and densityDpi 160 * 3 = 480.
        float density = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        // This keeps the user's font scale, which is the ratio of scaledDensity to density.
        float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        int densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
        // The shared application metrics are changed first and then the activity's own, so both
        // resources use the new values. Sizes converted before this call keep the old density.
        appMetrics.density = density;
        appMetrics.scaledDensity = scaledDensity;
        appMetrics.densityDpi = densityDpi;
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = density;
        activityMetrics.scaledDensity = scaledDensity;
        activityMetrics.densityDpi = densityDpi;
    }
}
