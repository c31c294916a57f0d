/*
 * Shows a floating player window whose content can scroll: the content view sits in a frame as
 * tall as the physical screen, followed by a placeholder whose height bounce changes before
 * scrolling to the top or bottom. The companion keeps a weak reference to the view, set in show
 * and cleared in dismiss, so other code can reach or dismiss it without keeping it alive.
 */
package com.bytedance.ttgame.gamelive.player.base.floating

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ScrollView
import com.bytedance.ttgame.gamelive.player.base.R
import java.lang.ref.WeakReference

class DetailView(
        context: Context,
        contentView: FloatingContentLayout,
        windowManager: WindowManager,
        windowLayoutParams: WindowManager.LayoutParams
) : FloatingRootLayout(context, contentView, windowManager, windowLayoutParams) {

    private val scrollView: ScrollView
    private val placeholderView: View

    companion object {
        private var detailViewRef: WeakReference<DetailView>? = null

        fun dismissCurrent() {
            detailViewRef?.get()?.let {
                it.dismiss()
            }
        }

        fun getCurrent(): DetailView? {
            return detailViewRef?.get()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.gamelive_sdk_view_detail_player, this, true)
        scrollView = findViewById<ScrollView>(R.id.scroll_view)!!
        val contentViewParent = findViewById<FrameLayout>(R.id.fl_content_view)!!
        // Full screen height makes the content fill exactly one screen, so only the placeholder
        // below it scrolls into view.
        contentViewParent.layoutParams.height = getScreenHeight()
        contentViewParent.addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        placeholderView = findViewById<View>(R.id.view_placeholder)!!
    }

    override fun show() {
        super.show()
        detailViewRef = WeakReference(this)
    }

    override fun dismiss() {
        super.dismiss()
        detailViewRef = null
    }

    /**
     * Height 0 collapses the placeholder and scrolls up; any other height sizes it and scrolls
     * down, e.g. bounce(300) reveals 300 px below the content.
     */
    fun bounce(height: Int) {
        placeholderView.layoutParams.also {
            it.height = height
        }.let {
            placeholderView.layoutParams = it
        }

        val direction = if (height == 0) View.FOCUS_UP else View.FOCUS_DOWN
        // Posted so the scroll runs after the layout pass that applies the new placeholder height.
        scrollView.post {
            scrollView.fullScroll(direction)
        }
    }

    // 屏幕真实高度，包含了状态栏和虚拟按键的高度
    private fun getScreenHeight(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val realSize = windowManager.defaultDisplay.let {
                val point = Point()
                it.getRealSize(point)
                point
            }
            return realSize.y
        } else {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.heightPixels
        }
    }
}
