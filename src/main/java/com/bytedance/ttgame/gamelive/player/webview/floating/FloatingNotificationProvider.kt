/*
 * Supplies the Notification that the NotificationProvider interface asks for. On Android O and
 * later it first registers a default-importance channel and builds against that channel id; on
 * older releases it builds without a channel. Both paths end with the same title string, default
 * app icon and current-time timestamp.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.bytedance.ttgame.gamelive.player.webview.R
import com.bytedance.ttgame.subprocessrenderview.NotificationProvider

internal class FloatingNotificationProvider : NotificationProvider {
    /**
     * A null context fails at the non-null assertion on the next line with a NullPointerException.
     */
    override fun createNotification(context: Context?): Notification {
        val manager =
            context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        var builder: Notification.Builder

        // Channels exist only from API 26, and the Builder must get the same id that was
        // registered, so one literal is used in both places.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("unite_game_live", "unite_game_live", NotificationManager.IMPORTANCE_DEFAULT)
            manager.createNotificationChannel(channel)
            builder = Notification.Builder(context, "unite_game_live")
        } else {
            builder = Notification.Builder(context)
        }

        return builder
            .setContentTitle(context.getString(R.string.game_live_notification_title))
            .setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setWhen(System.currentTimeMillis())
            .build()
    }
}
