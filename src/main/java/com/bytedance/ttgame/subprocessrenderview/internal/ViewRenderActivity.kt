/*
 * Renders a view made by a RenderController onto a Surface, driven by intent events and JSON
 * messages from a socket peer. onCreate reads the scale, frame rate and skip count from the
 * intent, connects the socket client and restores any saved controller and view. A "render" intent
 * builds the view inside ContainerLayout and starts renderViewLoop, which draws on the main
 * handler every renderInterval ms. handleSurfaceChanged supplies the target surface and resizes
 * the view, and touches are scaled into view space. release tells the peer "destroy" and either
 * parks the controller and view in companion fields for the next instance's handleRestore or tears
 * them down.
 */
package com.bytedance.ttgame.subprocessrenderview.internal

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.ttgame.subprocessrenderview.R
import com.bytedance.ttgame.subprocessrenderview.RenderController
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderSocketHelper.ViewRenderSocketClient
import com.bytedance.ttgame.subprocessrenderview.internal.inputmethod.InputMethodBridge
import com.bytedance.ttgame.subprocessrenderview.renderer.ViewRenderer
import com.bytedance.ttgame.subprocessrenderview.renderer.ViewRendererFactory
import com.bytedance.ttgame.subprocessrenderview.utils.DebugLog
import com.bytedance.ttgame.subprocessrenderview.utils.TimeCostsUtils
import org.json.JSONObject
import java.lang.ref.WeakReference

open class ViewRenderActivity : Activity(), FpsCounter.FpsChangeListener {

    /**
     * Built in onCreate with scaleCoefficient and draws targetView into the surface passed to
     * onSurfaceChanged.
     */
    private lateinit var viewRenderer: ViewRenderer

    /**
     * ContainerLayout draws nothing itself, so the view is attached for layout and input while its
     * pixels come only from viewRenderer.
     */
    private lateinit var containerLayout: ContainerLayout

    /**
     * View-space size: surface pixels divided by scaleCoefficient, e.g. 1080 with coefficient 1.5
     * gives 720. It is zero before a size arrives and after handleSurfaceDestroyed.
     */
    private var surfaceWidth: Int = 0

    private var surfaceHeight: Int = 0

    // Render target surface
    private var targetSurface: Surface? = null

    // Render target view provided by RenderController
    private var targetView: View? = null

    /**
     * Made by reflection from a render intent, or taken back from savedRenderController on
     * restore.
     */
    private var renderController: RenderController<View>? = null

    /**
     * Fed one recordFrame per drawn frame and reports rates back through onFpsChange.
     */
    private val frameCounter = FpsCounter(this)

    private val handler: MainHandler = MainHandler()

    private var socketClient: ViewRenderSocketClient? = null

    /**
     * Set by handleDestroy, so the later onDestroy does not release a second time with save.
     */
    private var isNormalDestroy = false

    private var scaleCoefficient = 1f

    /**
     * Milliseconds between frames; set_fps 60 gives 1000 / 60 = 16 ms.
     */
    private var renderInterval = DEFAULT_RENDER_INTERVAL

    /**
     * Delay in ms before MSG_TO_BACK after each resume; 0 sends the task back on the handler's
     * next turn.
     */
    private var frontStayTime = 0L

    /**
     * After each surface change, the first countOfFrameToSkip frames are drawn with the flag set
     * to true; skipFrameCounter counts them down.
     */
    private var countOfFrameToSkip = 0
    private var skipFrameCounter = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullscreen()
        super.onCreate(savedInstanceState)
        InputMethodBridge.init(this)
        DebugLog.init(this)
        activityRef = WeakReference(this)
        setContentView(R.layout.activity_view_render)
        containerLayout = findViewById<ContainerLayout>(R.id.container)!!
        scaleCoefficient = intent.getFloatExtra("scale_coefficient", 1f)
        viewRenderer = ViewRendererFactory.create(this, scaleCoefficient)

        val setFps = intent.getIntExtra("set_fps", 0)
        if (setFps != 0) {
            renderInterval = 1000L / setFps
        }
        countOfFrameToSkip = intent.getIntExtra("skip_frame_count", 0)

        // The client is started before the restore, so handleRestore can bind the restored
        // controller to this instance's client.
        startSocketClient(intent)
        // At creation only the "restore" event is acted on; "front" or "start" just set
        // frontStayTime.
        handleIntentEvent(intent, "restore")
        DebugLog.log(TAG, "onCreate")
    }

    private fun setFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setLocalFocus(true, true)
        }
        DebugLog.log(TAG, "onAttachedToWindow")
    }

    /**
     * Later intents reconnect the client if it is not connected, and only a "render" event is
     * acted on.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        startSocketClient(intent)
        handleIntentEvent(intent, "render")

        DebugLog.log(TAG, "onNewIntent")
    }

    override fun onResume() {
        super.onResume()
        onRenderActivityFronted()

        DebugLog.log(TAG, "onResume")
        // The pending move to back is restarted on each resume, so the task stays in front for
        // frontStayTime ms after the latest resume.
        handler.removeMessages(MSG_TO_BACK)
        handler.sendEmptyMessageDelayed(MSG_TO_BACK, frontStayTime)
    }

    override fun onPause() {
        super.onPause()
        // Zero animation resources turn off the transition animation.
        overridePendingTransition(0, 0)

        DebugLog.log(TAG, "onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A destroy that did not come from handleDestroy keeps the controller and view for the
        // next instance.
        if (!isNormalDestroy) {
            release(true)
        }
        InputMethodBridge.release(this)

        DebugLog.log(TAG, "onDestroy")
    }

    override fun onFpsChange(currentFPS: Float, averageFPS: Float) {
        socketClient?.send(
            JSONObject()
                .put("type", "send_fps")
                .put("current_fps",currentFPS)
                .put("average_fps",averageFPS)
                .toString(),
            false
        )
    }

    private fun startSocketClient(intent: Intent?) {
        // A null intent or a missing extra gives -1, and then no connection is made.
        val serverId = intent?.getIntExtra("server_id", -1) ?: -1

        // A connected client is reused; a new one is made when there is none or it is not
        // connected.
        if(serverId >= 0 && socketClient?.isConnected != true){

            // Messages are JSON with type, send_time and data; unknown types are ignored and parse
            // errors are only logged.
            socketClient = ViewRenderSocketClient(this,serverId) { msg ->
                try {
                    val jsonMessage = JSONObject(msg)
                    val type = jsonMessage.optString("type")
                    val sendTime = jsonMessage.optLong("send_time")
                    val data = jsonMessage.optJSONObject("data")

                    Log.i(TAG, "handleSocketMessage: $type")
                    when (type) {
                        "request" -> handleRequest(sendTime, data)
                        "destroy" -> handleDestroy(sendTime, data)
                        "reset_fps" -> handleResetFPS(sendTime, data)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "handleSocketMessage failed", e)
                }
            }
            socketClient?.connect()
            // The peer is sent this process's pid as the client's first message.
            socketClient?.send(
                JSONObject()
                    .put("type", "send_pid")
                    .put("pid",Process.myPid())
                    .toString(),
                false
            )
        }
    }

    /**
     * An empty filter accepts any event, else the event must be listed. frontStayTime is read for
     * "front", "restore" and "start" whatever the filter, e.g. a "start" intent in onCreate sets
     * the stay time but renders nothing.
     */
    private fun handleIntentEvent(intent: Intent?, vararg filter: String) {
        try {
            val event = intent?.getStringExtra("event")
            if ("front" == event || "restore" == event || "start" == event) {
                frontStayTime = intent!!.getLongExtra("front_stay_time", 0)
                DebugLog.log(TAG, "stayTime:$frontStayTime")
            }
            if (filter.isEmpty() || (event != null && event in filter)) {
                Log.i(TAG, "handleIntentEvent: $event")
                when (event) {
                    "render" -> handleRender(intent!!)
                    "restore" -> handleRestore(intent!!)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "handleIntentEvent failed", e)
        }
    }

    /**
     * The loop reschedules itself even when nothing is drawn, so with no surface it keeps polling
     * every renderInterval until release removes the messages.
     */
    private fun renderViewLoop() {
        TimeCostsUtils.logInterval("renderViewLoop")

        val surface = targetSurface
        val targetView = targetView
        if (targetView != null && surface != null) {
            TimeCostsUtils.start("render")
            targetView.invalidate()
            // The true flag is used until skipFrameCounter reaches zero; with a skip count of 3,
            // frames 1–3 after a surface change pass true and later frames pass false.
            if (skipFrameCounter>0){
                viewRenderer.drawView(targetView, true)
                skipFrameCounter--
            }else {
                viewRenderer.drawView(targetView, false)
            }
            TimeCostsUtils.printCost("render")
            frameCounter.recordFrame()
        }

        handler.sendEmptyMessageDelayed(MSG_RENDER, renderInterval)
    }

    private fun onRenderActivityFronted() {
        socketClient?.send(
            JSONObject()
                .put("type", "render_activity_fronted")
                .toString(),
            false
        )
    }

    /**
     * The input method is shown by the peer, not by this activity.
     */
    fun showMainInputMethod() {
        socketClient?.send(JSONObject().put("type", "show_input_method").toString(), false)
    }

    fun hideMainInputMethod() {
        socketClient?.send(JSONObject().put("type", "hide_input_method").toString(), false)
    }

    private fun handleRender(intent: Intent) {
        DebugLog.log(TAG, "handleRender")

        // A render intent without a controller class reuses the current controller and view and
        // only restarts the loop; with neither present it logs and stops.
        val renderControllerClazz = intent.getSerializableExtra("render_controller") as? Class<*>
        if (renderControllerClazz != null) {
            // A view from an earlier render intent is taken off and torn down, as on destroy.
            targetView?.let {
                containerLayout.removeView(it)
                renderController?.onViewDestroyed(this, it)
            }
            // newInstance needs a public no-argument constructor; its exceptions reach the catch
            // in handleIntentEvent.
            this.renderController =
                renderControllerClazz.newInstance() as RenderController<View>

            socketClient?.let {
                this.renderController?.setRenderConfig(ChildMessageSender(it))
            }

            targetView = this.renderController?.createView(
                applicationContext,
                containerLayout,
                intent.extras,
                scaleCoefficient
            )
            // The size is 0 x 0 if no surface size is known yet; handleSurfaceChanged resizes the
            // view later.
            containerLayout.addView(
                targetView,
                ViewGroup.LayoutParams(surfaceWidth, surfaceHeight)
            )
        } else if (this.renderController == null || targetView == null) {
            Log.e(TAG, "RenderController must not be null")
            return
        }

        // A loop that is already running (an earlier render intent or a restore) is replaced, so
        // only one frame chain runs.
        handler.removeMessages(MSG_RENDER)
        renderViewLoop()
    }

    /**
     * Records the surface, converts its size to view space and lays the view out right away with
     * EXACTLY specs, so the next frame is drawn at the new size.
     */
    fun handleSurfaceChanged(surface: Surface, width: Int, height: Int) {
        targetSurface = surface
        surfaceWidth = (width / scaleCoefficient).toInt()
        surfaceHeight = (height / scaleCoefficient).toInt()

        viewRenderer.onSurfaceChanged(surface, surfaceWidth, surfaceHeight)

        targetView?.apply {
            val layoutParams = this.layoutParams
            layoutParams?.width = surfaceWidth
            layoutParams?.height = surfaceHeight
            this.measure(
                View.MeasureSpec.makeMeasureSpec(
                    surfaceWidth,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    surfaceHeight,
                    View.MeasureSpec.EXACTLY
                )
            )
            this.layout(0, 0, surfaceWidth, surfaceHeight)
        }
        // The skip countdown restarts on every surface change.
        skipFrameCounter = countOfFrameToSkip
        DebugLog.log(TAG, "handleSurfaceChanged")
    }

    private fun handleRestore(intent: Intent) {
        // The saved fields are filled only by release(true) of an earlier instance and are cleared
        // here, so each is restored once.
        savedRenderController?.let {
            this.renderController = it
            savedRenderController = null
            // Its sender belongs to the destroyed instance's client, which is disconnected.
            socketClient?.let { client -> it.setRenderConfig(ChildMessageSender(client)) }
        }

        savedTargetView?.let {
            this.targetView = savedTargetView
            savedTargetView = null
        }

        // Missing width or height extras give 0.
        surfaceWidth = (intent.getIntExtra("width", 0) / scaleCoefficient).toInt()
        surfaceHeight = (intent.getIntExtra("height", 0) / scaleCoefficient).toInt()

        val surface = intent.getParcelableExtra<Surface>("surface")
        surface?.let {
            this.targetSurface = surface
            viewRenderer.onSurfaceChanged(surface, surfaceWidth, surfaceHeight)
        }

        // The view is added back because release(true) removed it from the old container.
        targetView?.apply {
            containerLayout.addView(
                this,
                ViewGroup.LayoutParams(surfaceWidth, surfaceHeight)
            )
        }
        // The loop starts only when both a view and a surface are present; otherwise a later
        // render intent starts it.
        targetView?.let {
            surface?.let { _ ->
                renderViewLoop()
            }
        }

        DebugLog.log(TAG, "handleRestore")
    }

    /**
     * Drawing stops while the surface is null, though renderViewLoop keeps scheduling itself.
     */
    fun handleSurfaceDestroyed() {
        this.targetSurface?.release()
        this.targetSurface = null
        surfaceWidth = 0
        surfaceHeight = 0
        DebugLog.log(TAG, "handleSurfaceDestroyed")
    }

    private fun handleRequest(sendTime: Long, data: JSONObject?) {
        DebugLog.log(TAG, "handleRequest")
        renderController?.onRequest(this, targetView, data)
    }

    /**
     * finish is followed by release(false), so the controller gets onViewDestroyed; the flag stops
     * onDestroy from releasing again.
     */
    private fun handleDestroy(sendTime: Long, data: JSONObject?) {
        isNormalDestroy = true
        if (data != null) {
            // Any data that comes with destroy reaches onRequest before teardown.
            handleRequest(sendTime, data)
        }
        finish()
        // Normally destroy, do not save data
        release(false)
        DebugLog.log(TAG, "handleDestroy")
    }

    private fun handleResetFPS(sendTime: Long, data: JSONObject?) {
        frameCounter.reset()
    }

    /**
     * Coordinates are divided by the scale in place on the passed event, e.g. (300, 600) with 1.5
     * becomes (200, 400).
     */
    fun handleTouchEvent(motionEvent: MotionEvent?): Boolean {
        val targetView = targetView
        if (targetView != null && motionEvent != null) {
            if (scaleCoefficient != 1.0f) {
                val x = motionEvent.x / scaleCoefficient
                val y = motionEvent.y / scaleCoefficient
                motionEvent.setLocation(x, y)
            }
            return targetView.dispatchTouchEvent(motionEvent)
        }
        return false
    }

    /**
     * Cancels the render loop and the pending move to back, tells the peer "destroy" before
     * disconnecting, then either keeps the controller and view for handleRestore (save) or hands
     * them to onViewDestroyed.
     */
    private fun release(save: Boolean) {
        // A null token removes every message, stopping both the render loop and the pending move
        // to back.
        handler.removeCallbacksAndMessages(null)
        // getActivity returns null from here on.
        activityRef = null
        socketClient?.let {
            val json = JSONObject()
                .put("type", "destroy")
                .toString()
            it.send(json, false)
        }
        viewRenderer.detachView(targetView)
        targetSurface?.release()
        socketClient?.disconnect()
        if (save) {
            // Companion fields outlive this instance and hold the controller and view until
            // handleRestore picks them up.
            savedRenderController = renderController
            targetView?.apply {
                containerLayout.removeView(this)
            }
            savedTargetView = targetView
        } else {
            renderController?.onViewDestroyed(this,targetView)
        }
        targetView = null
    }

    /**
     * Bound to the main looper, so drawing and view calls from the loop run on the UI thread.
     */
    inner class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_RENDER -> renderViewLoop()
                MSG_TO_BACK -> {
                    try {
                        // true moves the whole task back even when this activity is not its root.
                        moveTaskToBack(true)
                        DebugLog.log(TAG,"moveTaskToBack")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }

    companion object {

        /**
         * 33 ms per frame, about 30 frames per second.
         */
        private const val DEFAULT_RENDER_INTERVAL = 33L

        private const val MSG_RENDER = 0

        private const val MSG_TO_BACK = 1

        private const val TAG = "ViewRenderActivity"

        /**
         * Weak, so this static field does not keep a destroyed activity alive; set in onCreate and
         * cleared in release.
         */
        private var activityRef: WeakReference<ViewRenderActivity>? = null

        fun getActivity():ViewRenderActivity?{
            return activityRef?.get()
        }

        // When activity was destroyed, save the rendercontroller && target view
        private var savedRenderController: RenderController<View>? = null

        /**
         * Holds a View across activity instances; handleRestore adds it to the new container and
         * clears this field.
         */
        private var savedTargetView: View? = null
    }
}
