package com.bytedance.ttgame.library.module_manager

import android.util.Log
import com.bytedance.ttgame.library.module_manager.servicemap.__GSDKServiceMap__
import java.util.concurrent.ConcurrentHashMap

/**
 * The one module registry. For an interface's name it creates the first class listed in
 * __GSDKServiceMap__ that loads, through its no-argument constructor, and keeps that one instance.
 * An unmapped name, or no class that loads, gives null.
 */
object ModuleManager {
    private const val TAG = "ModuleManager"
    private val services = ConcurrentHashMap<String, Any>()

    fun <T> getService(clazz: Class<T>): T? {
        val service = getService(clazz.name)
        return if (clazz.isInstance(service)) clazz.cast(service) else null
    }

    fun getService(name: String): Any? {
        services[name]?.let { return it }
        val classNames = __GSDKServiceMap__.serviceMap[name]
        if (classNames == null) {
            Log.w(TAG, "no module is mapped for $name")
            return null
        }
        for (className in classNames) {
            try {
                val created = Class.forName(className).getDeclaredConstructor().newInstance()
                return services.putIfAbsent(name, created) ?: created
            } catch (e: Throwable) {
                Log.w(TAG, "$className for $name can't be created: $e")
            }
        }
        return null
    }

    /** The modules created so far. */
    fun createdServices(): Collection<Any> = services.values
}
