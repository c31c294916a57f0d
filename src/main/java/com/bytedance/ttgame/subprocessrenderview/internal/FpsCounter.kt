/*
 * Counts rendered frames and turns them into two rates. The current FPS covers a window that
 * closes in recordFrame once it exceeds 1000 ms, and each close also notifies the optional
 * listener. The average is computed on each read from startTime. A value of 0 in either start
 * field means "not started yet".
 */
package com.bytedance.ttgame.subprocessrenderview.internal

class FpsCounter(private val listener: FpsChangeListener? = null) {
    var currentFps: Float = 0F
        private set

    private var startTime: Long = 0

    private var frameCount: Long = 0

    private var windowFrameCount: Long = 0

    private var windowStartTime: Long = 0

    val averageFps: Float
        get() {
            return if (System.currentTimeMillis() - startTime > 0) {
                (frameCount * 1000f) / (System.currentTimeMillis() - startTime)
            } else 0F
        }

    interface FpsChangeListener {
        fun onFpsChange(currentFPS: Float, averageFPS: Float)
    }

    // Counts a frame; the current FPS is recomputed once more than a second has passed.
    fun recordFrame() {
        val currentTime = System.currentTimeMillis()
        if (startTime == 0L) {
            startTime = currentTime
        }
        if (windowStartTime == 0L) {
            windowStartTime = currentTime
        }
        frameCount++
        windowFrameCount++
        val windowDuration = currentTime - windowStartTime
        if (windowDuration > 1000) {
            // For example, 61 frames over a 1016 ms window give 61 * 1000 / 1016 ≈ 60.04.
            currentFps = (windowFrameCount * 1000f) / windowDuration
            this.windowFrameCount = 0
            this.windowStartTime = currentTime
            listener?.onFpsChange(currentFps, averageFps)
        }
    }

    /**
     * Restarts only the lifetime average. The current window keeps its frame count and start time,
     * so currentFps carries on undisturbed.
     */
    fun reset() {
        frameCount = 0
        startTime = 0
    }
}
