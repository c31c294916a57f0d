/*
 * Starts Fresco's default image pipeline from a Context.
 */
package com.bytedance.ttgame.gamelive.framework.fresco

import android.content.Context

import com.facebook.drawee.backends.pipeline.Fresco

object FrescoInitializer {

    fun initialize(context: Context) {
        Fresco.initialize(context)
    }

}
