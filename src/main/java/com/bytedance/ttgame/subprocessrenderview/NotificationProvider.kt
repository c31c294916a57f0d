/*
 * Supplies a Notification from a possibly null Context; SubProcessRenderView.init accepts its
 * class.
 */
package com.bytedance.ttgame.subprocessrenderview

import android.app.Notification
import android.content.Context

interface NotificationProvider {
    fun createNotification(context: Context?): Notification?
}
