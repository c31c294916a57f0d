/*
 * Creates game-live players by numeric type. Type 1 hides every existing floating window and
 * returns a new floating player. Any other type throws IllegalArgumentException, e.g. type 2 gives
 * "Unsupported player type 2".
 */
package gsdk.impl.unitelive.DEFAULT

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingManager
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer

/**
 * 播放器工厂
 */
object PlayerFactory {

    fun createPlayer(
        context: Context, activity: Activity?, type: Int
    ): IGameLivePlayer {
        when (type) {
            1 -> {
                return createFloatingPlayer(context, activity)
            }

            else -> {
                throw IllegalArgumentException("Unsupported player type $type")
            }
        }
    }

    private fun createFloatingPlayer(
        context: Context, activity: Activity?
    ): IGameLivePlayer {
        // Clears the floating windows already shown before the new player is built.
        FloatingManager.hideAll()
        return FloatingGameLivePlayer(context)
    }

}
