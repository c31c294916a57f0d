package com.bytedance.ttgame.subprocessrenderview.internal.inputmethod

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderActivity
import com.bytedance.ttgame.subprocessrenderview.utils.ReflectionUtils as MethodLookup
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * Puts a wrapper around the process's input method manager service (the hidden
 * IInputMethodManager binder), so that a show or hide soft-input request from the render
 * activity's window becomes a request to the host (ViewRenderActivity.showMainInputMethod /
 * hideMainInputMethod): the render activity has no keyboard of its own. Every other call goes to
 * the real service. The service is hidden and changes between releases; where it can't be reached,
 * install leaves isInstalled false and the caller falls back.
 */
internal object InputMethodHooks {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var serviceField: Field? = null
    private var fieldOwner: Any? = null
    private var original: Any? = null

    fun isInstalled(): Boolean = original != null

    fun install(context: Context) {
        if (isInstalled()) {
            return
        }
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // From API 34 the manager calls a static cache in IInputMethodManagerGlobalInvoker,
            // before that its own mService.
            val owner: Any?
            val field: Field?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker")
                MethodLookup.findMethod(invoker, "getService")?.invoke(null)
                owner = null
                field = MethodLookup.findField(invoker, "sServiceCache")
            } else {
                owner = imm
                field = MethodLookup.findField(InputMethodManager::class.java, "mService")
            }
            val service = field?.get(owner) ?: return
            val serviceInterface = Class.forName("com.android.internal.view.IInputMethodManager")
            val hooked = Proxy.newProxyInstance(serviceInterface.classLoader, arrayOf(serviceInterface)) { _, method, args ->
                val activity = ViewRenderActivity.getActivity()
                val fromRenderWindow = activity != null &&
                        args?.any { it is IBinder && it == activity.window.decorView.windowToken } == true
                when {
                    fromRenderWindow && method.name == "showSoftInput" -> {
                        mainHandler.post { ViewRenderActivity.getActivity()?.showMainInputMethod() }
                        true
                    }
                    fromRenderWindow && method.name == "hideSoftInput" -> {
                        mainHandler.post { ViewRenderActivity.getActivity()?.hideMainInputMethod() }
                        true
                    }
                    else -> try {
                        method.invoke(service, *(args ?: emptyArray()))
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                }
            }
            field.set(owner, hooked)
            serviceField = field
            fieldOwner = owner
            original = service
        } catch (e: Throwable) {
            Log.w(TAG, "input method hooks not installed", e)
        }
    }

    fun uninstall(context: Context) {
        val service = original ?: return
        try {
            serviceField?.set(fieldOwner, service)
        } catch (e: Throwable) {
            Log.w(TAG, "input method hooks not removed", e)
        }
        original = null
        serviceField = null
        fieldOwner = null
    }

    private const val TAG = "InputMethodHooks"
}
