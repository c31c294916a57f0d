package android.view;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Compile-time stand-in for the hidden android.view.HardwareCanvas of Android 4.x (API 20 and
 * lower): the canvas of the GL renderer, with only the member that ReflectiveGlRenderer calls.
 */
public abstract class HardwareCanvas extends Canvas {
    public abstract int drawDisplayList(DisplayList displayList, Rect dirty, int flags);
}
