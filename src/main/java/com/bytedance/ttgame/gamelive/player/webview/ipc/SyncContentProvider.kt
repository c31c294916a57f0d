package com.bytedance.ttgame.gamelive.player.webview.ipc

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.bytedance.ttgame.gamelive.framework.LiveConfig

/**
 * Runs in the main process. The player process reads the main process's LiveConfig as the type of
 * this provider's uri while it starts.
 */
class SyncContentProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    override fun getType(uri: Uri): String = LiveConfig.toJson()

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        fun buildUri(context: Context): Uri = Uri.parse("content://${context.packageName}.gamelive.sync")
    }
}
