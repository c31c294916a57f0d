package com.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * The notch (display cutout) of the game's window. Init must receive the player Activity.
 */
public class ScreenManager {
    private static final String TAG = "ScreenManager";
    private static ScreenManager instance;
    private Activity activity;

    public static synchronized ScreenManager Get() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void Init(Context context) {
        activity = (Activity) context;
    }

    /** Lets the game draw into the cutout area along the short edges (API 28 and up). */
    public void SetDisplayInNotchArea() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }

    public boolean IsNotchScreen() {
        return getDisplayCutout() != null;
    }

    /** The cutout's safe inset at the top, in pixels; 0 without a cutout. */
    public float GetNotchHeight() {
        DisplayCutout cutout = getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private DisplayCutout getDisplayCutout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        Log.d(TAG, "display cutout: " + cutout);
        return cutout;
    }
}
