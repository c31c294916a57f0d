/*
 * Drives a render activity and service from the calling side through activity intents, a bound
 * service reached over its binder, and a line-based socket server named by a per-instance id.
 * start must run first: it stores the frame settings every later intent carries, starts the socket
 * server and makes the binding. Socket lines are parsed as JSON on the main looper and routed by
 * their type field to the RenderEventHandler. Surface calls made before the binder connects are
 * queued and replayed on connect. destroy tells the peer, stops the server and unbinds.
 */
package com.bytedance.ttgame.subprocessrenderview.internal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import com.bytedance.ttgame.subprocessrenderview.NotificationProvider
import com.bytedance.ttgame.subprocessrenderview.RenderController
import com.bytedance.ttgame.subprocessrenderview.ViewRenderConfig
import org.velreren.video.svg.utils.ServiceUtils
import org.json.JSONObject

class ViewRenderProxy(
    private val context: Context,
    private val handler: RenderEventHandler
) {

    /**
     * The socket callback calls one method per known message type, on the main looper.
     */
    interface RenderEventHandler {
        fun handleShowInputMethod()
        fun handleChildProcessRequest(data: JSONObject?)
        fun handleRenderActivityFronted()
        fun handleHideInputMethod()
        fun handleFpsSend(currentFPS: Float, averageFPS: Float)
        fun handlePidSend(pid: Int)
        fun handleRemoteDestroyed()
    }

    /**
     * Each proxy takes the next value of the shared counter, giving it its own socket name; the id
     * also goes into every intent as server_id.
     */
    private val serverId: Int = nextServerId++
    private val socket: ViewRenderSocketHelper.ViewRenderSocketServer =
        ViewRenderSocketHelper.ViewRenderSocketServer(context, serverId) { msg ->
            val json = JSONObject(msg)
            // A missing or unknown type matches no branch, so the message is ignored.
            when (json.optString("type")) {
                "show_input_method" -> handler.handleShowInputMethod()
                "child_to_main" -> handler.handleChildProcessRequest(json.optJSONObject("data"))
                "render_activity_fronted" -> handler.handleRenderActivityFronted()
                "hide_input_method" -> handler.handleHideInputMethod()
                "send_fps" -> {
                    // optDouble yields NaN for a missing key, so absent fields reach the handler
                    // as Float.NaN; note the handler takes current before average.
                    val averageFPS = json.optDouble("average_fps").toFloat()
                    val currentFPS = json.optDouble("current_fps").toFloat()
                    handler.handleFpsSend(currentFPS, averageFPS)
                }
                "send_pid" -> {
                    // A missing pid reads as 0.
                    val pid = json.optInt("pid")
                    handler.handlePidSend(pid)
                }
                "destroy" -> handler.handleRemoteDestroyed()
            }
        }
    /**
     * These settings are set by start and copied into every activity intent by newIntent; before
     * start they keep these defaults.
     */
    private var fps = 0
    private var skipFrameCount = 0
    private var scaleCoefficient = 1.0f
    /**
     * restoreSurface reuses this value, so a restore gets start's stay time and not one passed to
     * bringToFront.
     */
    private var frontStayTimeMs = 0L
    /**
     * Null before connect and after disconnect or binder death; callers copy it to a local before
     * use.
     */
    private var service: IViewRenderService? = null

    // Actions queued while the service is not yet connected
    private val pendingActions = ArrayList<((IViewRenderService) -> Unit)>()

    /**
     * Replaced only by a non-null componentProvider given to start; it picks the activity and
     * service classes intents target.
     */
    private var componentProvider: ViewRenderConfig = DefaultComponentProvider()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
            val connectedService = IViewRenderService.Stub.asInterface(binder)
            // Queued actions replay in order before service is published; a DeadObjectException in
            // one is logged and the rest still run.
            pendingActions.forEach {
                try {
                    it(connectedService)
                } catch (_: DeadObjectException) {
                    Log.w(TAG, "Remote service died onServiceConnected")
                }
            }
            // Cleared after replay so no action runs twice on a later reconnect.
            pendingActions.clear()
            service = connectedService
            try {
                // Death only clears service; the binding stays, and dispatches queue or drop until
                // the next onServiceConnected.
                binder?.linkToDeath(object : IBinder.DeathRecipient {
                    override fun binderDied() {
                        Log.e(TAG, "ViewRenderService binder died")
                        service = null
                    }
                }, 0)
            } catch (e: RemoteException) {
                // The service process died before its death could be watched.
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    /**
     * Call once: the socket accept thread cannot be started twice. The activity is launched before
     * the service is bound, and the notificationProvider class is passed to the service as an
     * extra.
     */
    fun start(
        fps: Int,
        skipFrameCount: Int,
        scaleCoefficient: Float = 1.0f,
        frontStayTimeMs: Long = 0,
        notificationProvider: Class<out NotificationProvider>? = null,
        componentProvider: ViewRenderConfig? = null
    ) {
        if (componentProvider != null) {
            this.componentProvider = componentProvider
        }
        this.fps = fps
        this.skipFrameCount = skipFrameCount
        this.scaleCoefficient = scaleCoefficient
        this.frontStayTimeMs = frontStayTimeMs
        // The server listens before the activity launches, so a client connecting from it finds
        // the socket.
        this.socket.startServer()
        val intent = newIntent(context, "start")
            .putExtra("front_stay_time", frontStayTimeMs)
        context.startActivity(intent)
        val intentService = Intent(context, this.componentProvider.getServiceClass())
        intentService.putExtra("notification_creator", notificationProvider)
        context.bindService(
            intentService,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * The stay time here is not stored, so a later restoreSurface still uses start's.
     */
    fun bringToFront(stayTimeMs: Long) {
        val intent = newIntent(context, "front")
            .putExtra("front_stay_time", stayTimeMs)
        context.startActivity(intent)
    }

    /**
     * Bundle entries merge into the same extras, so a bundle key such as event or server_id
     * replaces the value newIntent set.
     */
    fun launchRender(
        renderController: Class<out RenderController<*>>,
        bundle: Bundle?
    ) {
        val intent = newIntent(context, "render")
        intent.putExtra("render_controller", renderController)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        context.startActivity(intent)
    }

    fun notifySurfaceChanged(surface: Surface, width: Int, height: Int) {
        // Queued while disconnected; every queued call replays in order once the service connects.
        dispatchToService({ it.surfaceChanged(surface, width, height) }, true)
    }

    fun notifySurfaceDestroyed() {
        dispatchToService({ it.surfaceDestroyed() }, true)
    }

    fun sendTouchEvent(event: MotionEvent) {
        // Not queued, so touches before connect are dropped; obtain copies the event so the caller
        // can recycle the original.
        dispatchToService({ it.dispatchTouchEvent(MotionEvent.obtain(event)) })
    }

    fun destroy(data: JSONObject? = null) {
        val msg = createMessage("destroy")
        msg.put("data", data)
        // Sent before stopServer, so a connected client reads destroy ahead of the stop line.
        socket.send(msg.toString(), true)
        socket.stopServer()

        // Unbinds also before the service connects or after its binder died, since the binding
        // made in start stays until then; unbinding when not bound is logged and ignored.
        ServiceUtils.unbindServiceSafely(context, serviceConnection)
    }

    fun sendRequest(data: JSONObject?) {
        val msg = createMessage("request")
        msg.put("data", data)
        // Queued while no client is connected; flushed when one connects.
        socket.send(msg.toString(), true)
    }

    fun restoreSurface(surface: Surface, width: Int, height: Int) {
        val intent = newIntent(context, "restore")
        intent.putExtra("surface", surface)
        intent.putExtra("width", width)
        intent.putExtra("height", height)
        intent.putExtra("front_stay_time", frontStayTimeMs)
        // Here the Surface travels as an intent extra rather than over the binder.
        context.startActivity(intent)
    }

    fun resetFps() {
        socket.send(createMessage("reset_fps").toString(), true)
    }

    /**
     * Returns default when disconnected or when the binder dies during the call.
     */
    fun <R> callOnService(action: (IViewRenderService) -> R, default: R): R {
        val svc = service
        if (svc != null) {
            try {
                return action(svc)
            } catch (e: DeadObjectException) {
                Log.w(TAG, "Remote service died while using service")
            }
        }
        return default
    }

    /**
     * With queueIfDisconnected false, a call made while disconnected is dropped without a log.
     */
    fun dispatchToService(
        action: (IViewRenderService) -> Unit,
        queueIfDisconnected: Boolean = false
    ) {
        val svc = service
        if (svc != null) {
            try {
                action(svc)
            } catch (e: DeadObjectException) {
                Log.w(TAG, "Remote service died while using service")
            }
        } else if (queueIfDisconnected) {
            pendingActions.add(action)
        }
    }


    private fun newIntent(context: Context, event: String): Intent {
        // NEW_TASK lets this start an activity from a context that is not itself an activity.
        return Intent(context, componentProvider.getActivityClass())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .also {
                it.putExtra("event", event)
                it.putExtra("server_id", serverId)
                it.putExtra("set_fps", fps)
                it.putExtra("skip_frame_count", skipFrameCount)
                it.putExtra("scale_coefficient", scaleCoefficient)
                // Stamped when the intent is built, not when it is delivered.
                it.putExtra("send_time", System.currentTimeMillis())
            }
    }

    /**
     * Callers add a data field after this if needed.
     */
    private fun createMessage(type: String): JSONObject {
        val message = JSONObject()
        message.put("type", type)
        message.put("send_time", System.currentTimeMillis())
        return message
    }

    companion object {
        private const val TAG = "ViewRenderProxy"

        /**
         * Shared by all proxies in the process; the first proxy gets id 0.
         */
        private var nextServerId = 0
    }
}
