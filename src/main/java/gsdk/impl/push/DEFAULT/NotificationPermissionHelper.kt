package gsdk.impl.push.DEFAULT

import android.content.Intent
import android.provider.Settings

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService

/**
 * The push module's notification permission: once the player agrees in the prompt, the app's
 * notification settings open, where notifications are turned on.
 */
object NotificationPermissionHelper {
    fun onPermissionAlertConfirmed() {
        val context = ModuleManager.getService(IMainInternalService::class.java)?.appContext ?: return
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
