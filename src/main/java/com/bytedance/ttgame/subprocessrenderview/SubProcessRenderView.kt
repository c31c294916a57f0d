/*
 * Hosts a full-size SurfaceView and a 1x1 IPCStubEditText and relays between the app and a
 * ViewRenderProxy. Start settings, the controller class, requests, touches and surface lifecycle
 * go out to the proxy. The proxy calls back through the RenderEventHandler methods with FPS, pid,
 * input method show and hide, child requests, front confirmations and remote restarts. The
 * surface, its size and the restore flag are shared with SurfaceCallback, which writes them as the
 * holder changes, while resume and handleRemoteDestroyed read them.
 */
package com.bytedance.ttgame.subprocessrenderview

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderProxy
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderProxy.RenderEventHandler
import com.bytedance.ttgame.subprocessrenderview.internal.inputmethod.IPCStubEditText
import com.bytedance.ttgame.subprocessrenderview.utils.ProcessUtils
import java.io.IOException
import org.json.JSONObject

/**
 * 渲染和逻辑运行于子进程的 View，画面通过 SurfaceView 显示于主进程，触摸事件交由 proxy 转发。
 */
@Suppress("unused")
open class SubProcessRenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    RenderEventHandler {

    /**
     * Built with this view as its RenderEventHandler, so every proxy callback lands in the handle
     * methods below; internal so SurfaceCallback can reach it.
     */
    internal val proxy = ViewRenderProxy(context, this)

    /**
     * Written only by SurfaceCallback: set on surfaceChanged, reset to null with a 0 by 0 size on
     * surfaceDestroyed.
     */
    internal var surface: Surface?= null
    internal var surfaceWidth:Int = 0
    internal var surfaceHeight:Int = 0
    /**
     * Set when the child restarts while no surface exists; the next surfaceChanged clears it and
     * calls restoreSurface instead of notifySurfaceChanged.
     */
    internal var restoreOnSurfaceChanged: Boolean = false

    private val surfaceView: SurfaceView = SurfaceView(context)
    private val editText: IPCStubEditText = IPCStubEditText(context, proxy)
    /**
     * A listener added twice is called twice per request, and each unregister removes one
     * occurrence.
     */
    private val requestListeners = ArrayList<ChildRequestListener>()
    private val surfaceCallback = SurfaceCallback(this)

    /**
     * Holds only the latest listener, so a second requestToFront before confirmation replaces the
     * first and only the second gets onFronted.
     */
    private var requestFrontListener:RequestFrontListener? = null

    init {
        val surfaceLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)
        // Added first, so it fills the layout and lies below the input box in drawing order.
        addView(surfaceView, surfaceLayoutParams)

        // Keeps the input method from opening its full-screen extract editor, so the tiny box
        // never has to show text.
        editText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        editText.setSingleLine()
        // 1x1 的输入框置于底部，仅用于承接输入法
        val editTextLayoutParams = LayoutParams(1,
                1).apply { gravity = Gravity.BOTTOM }
        addView(editText, editTextLayoutParams)
        // Registered at construction so no surface event is missed.
        surfaceView.holder.addCallback(surfaceCallback)
    }

    /**
     *  初始化渲染，指定帧率、跳帧数、scale、前台停留时间、通知 provider 及 config。
     */
    @Throws(IOException::class)
    fun init(fps: Int,
             skipFrameCount: Int = 0,
             scale: Float = 1.0f,
             frontStayTime: Long = 0L ,
             notificationProvider: Class<out NotificationProvider>? = null,
             config: ViewRenderConfig? = null) {
        proxy.start(fps, skipFrameCount, scale, frontStayTime, notificationProvider, config)
    }

    /**
     * 启动指定的 Controller 进行渲染，即渲染的真正起点。
     */
    fun startRender(renderController: Class<out RenderController<*>>, data: Bundle? = null) {
        proxy.launchRender(renderController, data)
    }

    /**
     * 请求将子进程拉至前台。listener.onFronted 回调确认前台调用完成。
     *
     * 注意每次调用 requestToFront 仅能回调一次，即一次 requestToFront 对应一次回调。
     */
    fun requestToFront(frontStayTime: Long, listener: RequestFrontListener?){
        // Stored before bringToFront so a confirmation that arrives afterwards finds the listener.
        this.requestFrontListener = listener
        proxy.bringToFront(frontStayTime)
    }

    /**
     * 手动销毁子进程。
     * 如需传递退出信息，可在 data 处传入。
     */
    fun destroy(data: JSONObject? = null) {
        return proxy.destroy(data)
    }

    /**
     * 向子进程发送请求。
     */
    fun sendRequest(data: JSONObject?) {
        proxy.sendRequest(data)
    }

    /**
     * 重置当前平均 FPS 统计。
     */
    fun resetAverageFPS() {
        // The averageFPS property changes only when the proxy next reports through handleFpsSend.
        proxy.resetFps()
    }

    // 子进程当前帧率
    var currentFPS: Float = 0f
        private set

    // 子进程平均帧率，可通过 #resetAverageFPS 手动重置
    var averageFPS: Float = 0f
        private set

    // 子进程 pid
    private var remotePid: Int = 0

    /**
     * Surface-API 生命周期管理，请在 Activity.onResume 时调用。
     */
    fun resume() {
        // Re-sends the stored surface and size; for example a kept 1080 by 1920 surface gives
        // notifySurfaceChanged(surface, 1080, 1920), and nothing is sent while no surface exists.
        surface?.apply {
            proxy.notifySurfaceChanged(this,surfaceWidth,surfaceHeight)
        }
    }

    /**
     * Surface-API 生命周期管理，请在 Activity.onPause 时调用。
     */
    fun pause() {
        // Leaves the local surface fields as they are, which is what lets resume send the same
        // surface again.
        proxy.notifySurfaceDestroyed()
    }

    fun getSurfaceView(): SurfaceView = surfaceView

    fun getEditText(): EditText = editText

    /**
     * 获取当前子进程 pid。由子进程向主进程返回，可能和真实 pid 不符合，请谨慎使用。
     */
    fun getRemotePid(): Int = remotePid

    /**
     * 检测当前 remotePid 对应进程是否存活。
     */
    fun isRemoteAlive(): Boolean {
        // Before the child reports its pid, remotePid is still 0.
        return ProcessUtils.isProcessAlive(context, remotePid)
    }

    /**
     * 注册来自于子进程 Controller 返回的 Request。
     */
    fun registerRequestListener(requestListener: ChildRequestListener) {
        requestListeners.add(requestListener)
    }

    /**
     * 取消注册来自于子进程 Controller 返回的 Request。
     */
    fun unregisterRequestListener(requestListener: ChildRequestListener) {
        requestListeners.remove(requestListener)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        proxy.sendTouchEvent(event)
        // Returning true consumes every event, so this view keeps receiving the rest of each
        // gesture.
        return true
    }

    override fun handleRemoteDestroyed() {
        // 子进程重启后恢复 Surface；若当前没有 Surface，则设置标记由 surfaceChanged 恢复。
        surface?.apply {
            // With a live surface the restore goes out at once with the stored size.
            proxy.restoreSurface(this,surfaceWidth,surfaceHeight)
        }?: run {
            restoreOnSurfaceChanged = true
        }
    }

    override fun handleFpsSend(currentFPS: Float, averageFPS: Float) {
        this.currentFPS = currentFPS
        this.averageFPS = averageFPS
    }

    override fun handlePidSend(pid: Int) {
        this.remotePid = pid
    }

    override fun handleShowInputMethod() {
        showInputMethod()
    }

    override fun handleHideInputMethod() {
        hideInputMethod()
    }

    /**
     * A null request is dropped; otherwise listeners run in registration order.
     */
    override fun handleChildProcessRequest(data: JSONObject?) {
        data?.apply {
            requestListeners.forEach { it.onChildRequest(this) }
        }
    }

    private fun showInputMethod() {
        // Focus comes first so the input method binds to this box, which receives the typed input.
        editText.requestFocus()
        val service = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        service.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    private fun hideInputMethod() {
        val service = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the box's window token, so it only hides an input method shown for this window.
        service.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    override fun handleRenderActivityFronted() {
        requestFrontListener?.onFronted()
        // Cleared after one call so each requestToFront yields at most one onFronted.
        requestFrontListener = null
    }

}
