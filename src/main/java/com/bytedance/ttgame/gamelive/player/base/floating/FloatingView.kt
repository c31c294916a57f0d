/*
 * A window overlay root that sizes itself from the screen width when built. It stacks the content
 * view under a translucent top bar with back, fullscreen, mute and close buttons. Each button
 * forwards to the content view. The mute button flips a local muted flag and swaps its label. When
 * draggable, touch moves shift the window through the WindowManager. The size is fixed at
 * construction, so setScale only affects views built afterwards.
 */
package com.bytedance.ttgame.gamelive.player.base.floating

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bytedance.ttgame.gamelive.player.base.R

/**
 * The small live window: 16:9, its width the scale of the screen width, with a bar of buttons
 * over the content. floatingType is the player's sound state: 0 muted, 1 sound on, 2 player not
 * ready (no sound button). Dragging the window moves it when draggable.
 */
class FloatingView(
    context: Context,
    contentView: FloatingContentLayout,
    windowManager: WindowManager,
    windowLayoutParams: WindowManager.LayoutParams,
    floatingType: Int,
    private val draggable: Boolean
) : FloatingRootLayout(context, contentView, windowManager, windowLayoutParams) {

    companion object {
        /**
         * Shared by every instance. The default 0.5 makes the window half the screen width.
         */
        private var scale = 0.5F

        fun setScale(scale: Float) {
            this.scale = scale
        }
    }

    private var muted = floatingType == 0
    private val muteButton: Button
    private var lastX = 0F
    private var lastY = 0F

    init {
        val screenWidth = context.resources.displayMetrics.widthPixels
        // For example, a 1080-pixel-wide screen at scale 0.5 gives width 540.
        windowLayoutParams.width = (screenWidth * scale).toInt()
        // Integer division rounds down: 540 * 9 / 16 gives 303, not 303.75.
        windowLayoutParams.height = windowLayoutParams.width * 9 / 16
        // The content goes in first, so the bar added later draws above it.
        addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val bar = LinearLayout(context).apply {
            setBackgroundColor(Color.parseColor("#80000000"))
        }
        bar.addView(button(R.string.ulive_floating_back) { contentView.back() })
        bar.addView(button(R.string.ulive_floating_fullscreen) { contentView.fullscreen() })
        // Must be assigned before showMuteState runs at the end of init, because that call reads
        // the button.
        muteButton = button(R.string.ulive_floating_mute) { toggleMute() }
        // Type 2 only hides the button; it still exists, so showMuteState can still set its label.
        muteButton.visibility = if (floatingType == 2) View.GONE else View.VISIBLE
        bar.addView(muteButton)
        bar.addView(button(R.string.ulive_floating_close) { contentView.close() })
        addView(bar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        // Sets the first label from muted: type 0 shows the unmute text, other types show mute.
        showMuteState()
    }

    private fun button(text: Int, onClick: () -> Unit): Button {
        return Button(context).apply {
            setText(text)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.TRANSPARENT)
            setOnClickListener { onClick() }
        }
    }

    private fun toggleMute() {
        // The flag is flipped after the player call, so the label shows the new state. The flag is
        // never read back from the player, so it can drift if the player changes sound elsewhere.
        if (muted) contentView.unMute() else contentView.mute()
        muted = !muted
        showMuteState()
    }

    private fun showMuteState() {
        muteButton.setText(if (muted) R.string.ulive_floating_unmute else R.string.ulive_floating_mute)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!draggable) {
            // Without dragging, the default View handling decides whether the touch is consumed.
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves by the finger's raw screen delta since the last event. For example, rawX
                // 300 after 280 shifts x by 20. Raw coordinates do not change as the window itself
                // moves.
                windowLayoutParams.x += (event.rawX - lastX).toInt()
                windowLayoutParams.y += (event.rawY - lastY).toInt()
                lastX = event.rawX
                lastY = event.rawY
                windowManager.updateViewLayout(this, windowLayoutParams)
            }
        }
        // Consuming every event, DOWN included, keeps the MOVE events coming to this view.
        return true
    }
}
