/*
 * Context extensions that read resources and recover the hosting activity. getLifecycleOwner and
 * getActivity first cast the context itself; if that throws, they unwrap one ContextWrapper level,
 * and a context nested deeper or not wrapping one makes the second cast throw ClassCastException
 * to the caller.
 */
package com.bytedance.ttgame.gamelive.watch.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

fun Context.getDimenRes(id: Int): Float = resources.getDimension(id)
/**
 * Pixel offset truncates, e.g. 10.7px gives 10, while getDimenRes keeps the fraction.
 */
fun Context.getDimenResInt(id: Int): Int = resources.getDimensionPixelOffset(id)
fun Context.getColorRes(id: Int): Int = ContextCompat.getColor(this, id)
fun Context.getDrawableRes(id: Int) = ContextCompat.getDrawable(this, id)
fun Context.getColorDrawable(id: Int): Drawable = ColorDrawable(this.getColorRes(id))

fun Context.getLifecycleOwner(): LifecycleOwner {
    return try {
        (this as ComponentActivity)
    } catch (e: Exception) {
        e.printStackTrace()
        (this as ContextWrapper).baseContext as ComponentActivity
    }
}

fun Context.getActivity(): Activity {
    return try {
        (this as Activity)
    } catch (e: Exception) {
        e.printStackTrace()
        (this as ContextWrapper).baseContext as Activity
    }
}
