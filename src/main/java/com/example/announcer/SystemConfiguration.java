package com.example.announcer;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar of a screen, which draws its own top bar.
 */
public class SystemConfiguration {

    public enum IconColor {
        ICON_LIGHT
    }

    /**
     * Lets the screen draw under a transparent status bar.
     */
    public static void setTransparentStatusBar(Activity activity, IconColor iconColor) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        paint(window, Color.TRANSPARENT, iconColor);
    }

    public static void setStatusBarColor(Activity activity, int colorRes, IconColor iconColor) {
        paint(activity.getWindow(), ContextCompat.getColor(activity, colorRes), iconColor);
    }

    private static void paint(Window window, int color, IconColor iconColor) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        if (iconColor == IconColor.ICON_LIGHT) {
            // Light icons: the light-status-bar flag asks for dark ones.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
