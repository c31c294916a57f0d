/*
 * Registers this process's Binder services and looks up services by AIDL interface class. init
 * registers either the main-process or the player-process factories through a_2. getService asks
 * a_2 for a binder for the class and wraps it with the generated Stub.asInterface, found by
 * reflection and cached. In BaseInitializer the settings callback requests ISettingsSync, which
 * only the player map registers.
 */
package com.bytedance.ttgame.gamelive.player.webview.ipc

import android.content.Context
import android.os.IBinder
import android.os.IInterface
import android.util.LruCache
import com.bytedance.ttgame.gamelive.framework.IGlobalParamsSync
import com.bytedance.ttgame.gamelive.framework.ISettingsSync
import com.bytedance.ttgame.gamelive.framework.utils.ProcessUtils
import com.bytedance.ttgame.gamelive.player.webview.GlobalParamsSyncService
import com.bytedance.ttgame.gamelive.player.webview.IIPCReportInterceptor
import com.bytedance.ttgame.gamelive.player.webview.IPCReportInterceptor
import com.bytedance.ttgame.gamelive.player.webview.SettingsSyncService
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingMainService
import com.bytedance.ttgame.gamelive.player.webview.floating.IFloatingMainService
import com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess.IIPCAppLogDepend
import com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess.IPCAppLogDepend
import com.bytedance.ttgame.gamelive.player.webview.listener.IPlayerEventDispatcher
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventDispatchService
import com.bytedance.ttgame.gamelive.player.webview.network.INetworkMainService
import com.bytedance.ttgame.gamelive.player.webview.network.NetworkMainService
import org.velreren.video.svg.a_2
import java.lang.reflect.Method

object IPCServiceManager {
    private const val TAG = "IPCServiceManager"

    /**
     * Factories rather than instances: each lambda builds a new service object only when
     * registerBinders invokes it.
     */
    private val mainProcessBinders = mapOf<Class<out IInterface>, () -> IBinder>(
            IFloatingMainService::class.java to { FloatingMainService().asBinder() },
            INetworkMainService::class.java to { NetworkMainService().asBinder() },
            IIPCReportInterceptor::class.java to { IPCReportInterceptor().asBinder() },
            IPlayerEventDispatcher::class.java to { PlayerEventDispatchService().asBinder() },
            IIPCAppLogDepend::class.java to { IPCAppLogDepend().asBinder() }
    )

    private val playerBinders = mapOf<Class<out IInterface>, () -> IBinder>(
            IGlobalParamsSync::class.java to { GlobalParamsSyncService().asBinder() },
            ISettingsSync::class.java to { SettingsSyncService().asBinder() }
    )

    /**
     * Keyed by interface class; holds up to 10 reflected asInterface methods, evicting the least
     * recently used.
     */
    private val methodCache = LruCache<Class<*>, Method>(10)

    fun init(context: Context) {
        // Called before any registration in both process kinds.
        a_2.a(context)
        when {
            ProcessUtils.isMainProcess(context) -> registerMainServices()
            else -> registerPlayerServices()
        }
    }

    /**
     * 获取跨进程服务
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : IInterface> getService(context: Context, clazz: Class<T>): T? {
        // On a cache miss, loads the nested Stub that AIDL generates as "Name$Stub"; a class
        // without it throws ClassNotFoundException, and a Stub without asInterface(IBinder) throws
        // NoSuchMethodException.
        val asInterfaceMethod: Method = methodCache.get(clazz) ?: run {
            val stubClazz = Class.forName("${clazz.name}\$Stub")
            stubClazz.getMethod("asInterface", IBinder::class.java).apply {
                methodCache.put(clazz, this)
            }
        }
        val binder = a_2.b(context).a(clazz)
        // Static call with a null receiver; generated asInterface returns null for a null binder
        // and the local object when the binder lives in this process.
        return asInterfaceMethod.invoke(null, binder) as T?
    }

    private fun registerMainServices() {
        registerBinders(mainProcessBinders)
    }

    private fun registerPlayerServices() {
        registerBinders(playerBinders)
    }

    private fun registerBinders(binders: Map<Class<out IInterface>, () -> IBinder>) {
        // Each factory runs once here, so every registration receives a newly built service
        // instance.
        for ((clazz, binder) in binders) a_2.a(clazz, binder())
    }
}
