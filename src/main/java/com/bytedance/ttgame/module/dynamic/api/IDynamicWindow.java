/*
 * Declares what a window hosting a dynamic page exposes: showing, hiding and closing it, back
 * handling, sending messages to the page, and its Android window and identifiers.
 */
package com.bytedance.ttgame.module.dynamic.api;

import android.app.Activity;
import android.view.Window;

/** A window that hosts a React Native page. */
public interface IDynamicWindow {
    void showWindow(Activity activity);

    boolean show();

    boolean hide();

    void close();

    boolean isShow();

    void sentMessageToRN(String msgName, String params);

    String getWindowToken();

    String getRNUrl();

    Window getAndroidWindow();

    boolean onBackPress();

    String getParentWindowCallbackID();
}
