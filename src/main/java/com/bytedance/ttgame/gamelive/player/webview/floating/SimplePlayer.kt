/*
 * Base player view that hosts a SubProcessRenderView filling the frame and drives the web page
 * behind it by sending JSON requests. Each command builds an object whose "request" key names the
 * action, plus any arguments. While attached to a window it listens on PlayerEventBus; the
 * listener callbacks are empty hooks for subclasses. Switching to floating or fullscreen hides the
 * render view and sets a flag, and destroy then leaves the render view alone instead of destroying
 * it.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventBus
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventListener
import com.bytedance.ttgame.gamelive.player.webview.WebViewManager
import com.bytedance.ttgame.subprocessrenderview.SubProcessRenderView
import org.json.JSONArray
import org.json.JSONObject

/*
 * @Description: 简易播放器，封装了网页播放需要的接口，通过继承SimplePlayer，可以拿到RenderView，在里面添加UI
 */
open class SimplePlayer : FrameLayout, PlayerEventListener {
    /**
     * Obtained when the property is initialized, which runs before each secondary constructor
     * body, so the addView calls below always have it.
     */
    protected val renderView: SubProcessRenderView = FloatingRenderManager.obtainRenderView(context, 0)
    /**
     * Set to true only by showFloating and showFullscreen, and never reset here; once true,
     * destroy skips destroying the render view.
     */
    protected var isChangePageType = false

    constructor(context: Context) : super(context){
        addView(renderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        addView(renderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        addView(renderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Registration follows attachment, so events reach this view only while it is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PlayerEventBus.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PlayerEventBus.removeListener(this)
    }

    /**
     * Example: invokeJSMethod("seek", "10") sends
     * {"request":"invoke_jsb","method_name":"seek","method_params":["10"]}. With no params the
     * method_params key is left out entirely, not sent as an empty array.
     */
    open fun invokeJSMethod(name: String, vararg params: String) {
        val json =
            JSONObject()
                .put("request", "invoke_jsb")
                .put("method_name", name)
        if (params.isNotEmpty()) {
            val jsonArray = JSONArray()
            for (param in params) {
                jsonArray.put(param)
            }
            json.put("method_params", jsonArray)
        }
        renderView.sendRequest(json)
    }

    open fun loadUrl(url: String) {
        renderView.sendRequest(
            JSONObject()
                .put("request", "load_url")
                .put("url", url)
        )
    }

    open fun play() {
        renderView.sendRequest(
            JSONObject()
                .put("request", "play")
        )
    }

    open fun pause() {
        renderView.sendRequest(
            JSONObject()
                .put("request", "pause")
        )
    }

    open fun mute() {
        renderView.sendRequest(
            JSONObject()
                .put("request", "mute")
        )
    }

    open fun unMute() {
        renderView.sendRequest(
            JSONObject()
                .put("request", "un_mute")
        )
    }

    /*
     * 隐藏RenderView
    */
    open fun stash() {
        // Only hides the render view through the manager, so it can be shown again; destroy is the
        // call that tears it down.
        FloatingRenderManager.hideRenderView(renderView)
    }

    /*
     * 销毁播放器
     */
    open fun destroy() {
        // After a page-type switch the render view is kept, since the new floating or fullscreen
        // page follows on from it.
        if(!isChangePageType){
            FloatingRenderManager.destroyRenderView(
                renderView,
                JSONObject()
                    .put("request", "destroy")
                    .put("action_type", 0)
            )
        }
    }

    /**
     * Sets the flag before hiding, so a later destroy of this view keeps the render view.
     */
    open fun showFloating(){
        isChangePageType = true
        FloatingRenderManager.hideRenderView(renderView)
        WebViewManager.startFloating(context, FloatingManager.mode)
    }

    /**
     * Same order as showFloating, but starts the fullscreen page and passes no mode.
     */
    open fun showFullscreen(){
        isChangePageType = true
        FloatingRenderManager.hideRenderView(renderView)
        WebViewManager.startFullscreen(context)
    }

    /**
     * Listener hooks left empty so subclasses override only the events they need.
     */
    override fun onPageReady() {

    }

    override fun onMute(isMute: Boolean) {

    }

    override fun onCurrentSecond(currentSecond: Float) {

    }

    override fun onStateChange(state: Int) {

    }

    override fun onPlayerReady() {

    }

    override fun onError(errorCode: Int) {

    }

    override fun onClosePage() {

    }

    override fun onChangePageType(pageType: Int) {

    }

    override fun onLoadUrl(url: String?) {

    }

}
