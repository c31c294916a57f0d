/*
 * Main-process initializer that loads LiveConfig from the supplied config and then runs the shared
 * base steps.
 */
package com.bytedance.ttgame.gamelive.player.webview.init

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.InitConfig
import com.bytedance.ttgame.gamelive.framework.LiveConfig

class MainProcessInitializer : BaseInitializer() {

    override fun initialize(context: Context,config: InitConfig?) {
        // Relies on InitHelper having rejected a null config in the main process; a direct call
        // with null throws NullPointerException.
        LiveConfig.setup(context,config!!)
        super.initialize(context,config)
    }
}
