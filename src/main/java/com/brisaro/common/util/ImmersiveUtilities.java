/*
 * Decides whether to hide the system bars and applies immersive full-screen mode to a window.
 * shouldUseImmersiveMode chains its checks so that the display-metric probes run only on KitKat or
 * later and only after the manufacturer check passes. A navigation bar is taken to exist when the
 * real display is larger than the area given to the app. A screen is small when its shortest side
 * is under 600dp and the bar does not cut into that shortest side. enableImmersiveMode sets the
 * hiding flags, and removeLayoutListener picks the listener-removal call for the running API
 * level.
 */
package com.brisaro.common.util;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.brisaro.common.CommonApplication;

public class ImmersiveUtilities {
    /**
     * This is the smallest width in dp below which a screen counts as small; it is compared
     * against getSmallestScreenWidthDp.
     */
    private static final float SMARTPHONE_DP_WIDTH_THRESHOLD = 600f;
    private static final String ANDROID_NAVIGATION_BAR_HEIGHT_DIMEN_NAME = "navigation_bar_height";
    private static final String ANDROID_DIMEN_DEF_TYPE = "dimen";
    private static final String ANDROID_OS = "android";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static float getSmallestScreenWidthDp(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
    }

    public static int getNavigationBarHeight(Resources resources) {
        int height = 0;
        // The framework's own dimension is looked up by name. getIdentifier returns 0 when no such
        // resource exists, and the height then stays 0.
        int navigationBarHeightResourceId = resources.getIdentifier(ANDROID_NAVIGATION_BAR_HEIGHT_DIMEN_NAME,
                ANDROID_DIMEN_DEF_TYPE, ANDROID_OS);
        if (navigationBarHeightResourceId > 0) {
            height = resources.getDimensionPixelSize(navigationBarHeightResourceId);
        }

        return height;
    }

    public static boolean hasNavigationBar(Display display) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            int realWidth = metrics.widthPixels;

            metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int displayHeight = metrics.heightPixels;
            int displayWidth = metrics.widthPixels;

            // The app-usable metrics exclude system decorations, so any shortfall against the real
            // size in either direction counts as a navigation bar.
            return realWidth - displayWidth > 0 || realHeight - displayHeight > 0;
        } catch (Exception e) {
            // Any failure while reading metrics is logged and treated as no navigation bar, which
            // in turn keeps shouldUseImmersiveMode false.
            CommonApplication.getInstance().logException(e);
        }

        return false;
    }

    public static boolean shouldUseImmersiveMode(Display display) {
        // The order matters because && stops at the first false. The metric reads in
        // hasNavigationBar and isSmallScreen are reached only on KitKat or later, on devices that
        // pass the manufacturer check.
        return isKitKatOrLater() && !isAmazonDevice() && hasNavigationBar(display)
                && isSmallScreen(display);
    }

    public static boolean isAmazonDevice() {
        // This is an exact, case-sensitive comparison with the manufacturer string.
        return Build.MANUFACTURER.equals("Amazon");
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    // True if the smallest screen width is below 600dp and the
    // navigation bar does not offset the layout.
    public static boolean isSmallScreen(Display display) {
        return getSmallestScreenWidthDp(display) < SMARTPHONE_DP_WIDTH_THRESHOLD && !hasNavigationBarLayoutOffset(display);
    }

    // True if the navigation bar reduces the display along its shorter dimension.
    public static boolean hasNavigationBarLayoutOffset(Display display) {
        // Below JELLY_BEAN_MR2 the real metrics are not read and no offset is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        int realWidth  = metrics.widthPixels;

        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int displayHeight = metrics.heightPixels;
        int displayWidth  = metrics.widthPixels;

        // Only the shorter side is compared. In portrait, with a real size of 1080x1920 and a
        // usable size of 1080x1794, the widths match, so the bar sits on the long side and the
        // result is false. In landscape the heights are compared instead.
        if (realHeight < realWidth) {
            return realHeight - displayHeight > 0;
        } else {
            return realWidth - displayWidth > 0;
        }
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from Jelly Bean onward, so older releases use
        // the earlier-named removal method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void enableImmersiveMode(Window window) {
        // These flags hide the status and navigation bars and lay content out behind them with
        // stable insets. IMMERSIVE keeps the bars hidden until the user swipes them in, rather
        // than showing them on any touch.
        final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        window.getDecorView().setSystemUiVisibility(uiOptions);

        // The translucent flags let content show through the bars whenever they reappear.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
