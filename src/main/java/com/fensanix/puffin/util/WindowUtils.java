/*
 * Static helpers that change an Android window's flags and attributes, used to stop screen capture
 * and to raise display brightness.
 */
package com.fensanix.puffin.util;

import android.view.Window;
import android.view.WindowManager;

public final class WindowUtils {

    private WindowUtils() {
    }

    public static void blockScreenshots(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams
                .FLAG_SECURE);
    }

    public static void increaseScreenBrightness(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 1F is the top of the 0 to 1 brightness scale; the setAttributes call below is what
        // applies it.
        layoutParams.screenBrightness = 1F;
        window.setAttributes(layoutParams);
    }
}
