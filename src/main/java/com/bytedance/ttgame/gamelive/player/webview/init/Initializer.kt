/*
 * Single-method contract each process-specific initializer implements to set up the SDK for a
 * context and optional config.
 */
package com.bytedance.ttgame.gamelive.player.webview.init

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.InitConfig

interface Initializer {

    fun initialize(context: Context, config: InitConfig?)
}
