/*
 * Looks up the live SDK service in the module manager and delegates player creation to it, passing
 * the requested type through.
 */
package gsdk.impl.rncore.DEFAULT

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService

/**
 * Creates the players that the RN view embeds, through the live service.
 */
class GameLivePlayerFactory {

    companion object {
        fun createPlayer(context: Context, activity: Activity?, type: Int): IGameLivePlayer {
            // The !! throws NullPointerException when no live service is registered, so callers
            // never receive null.
            return ModuleManager.getService(IGameLiveSdkService::class.java)!!
                .createRNTPlayerByType(context, activity, type)
        }
    }
}
