/*
 * Window helpers for fullscreen display: dismissing the keyboard, letting content use the display
 * cutout and hiding the system bars, each picking its API by SDK level. A null window makes the
 * window helpers do nothing, since every access goes through safe calls.
 */
package com.bytedance.ttgame.gamelive.watch.utils

import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

fun hideSoftKeyboard(context: Context, anchor: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(anchor.windowToken, 0)
}

fun enableCutoutMode(window: Window?) {
    // The cutout mode field exists only from Android P, so older devices keep their default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window?.attributes?.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

fun hideSystemBars(window: Window?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowInsetsController = window?.decorView?.windowInsetsController
        windowInsetsController?.apply {
            window?.setDecorFitsSystemWindows(false)
            // Swiping from an edge shows the bars briefly, then they hide again.
            systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsets.Type.systemBars())
        }
    } else {
        // Before Android R the same effect needs legacy flags: the LAYOUT ones let content extend
        // under the bars, the HIDE and FULLSCREEN ones hide them, and IMMERSIVE_STICKY re-hides
        // them after a swipe reveals them.
        window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
