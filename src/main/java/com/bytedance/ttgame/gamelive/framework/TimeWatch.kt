/*
 * Measures elapsed milliseconds from a watch's creation and reports checkpoints. tick notifies the
 * optional listener whatever the global enabled flag says, then calls mark, which prints to
 * standard output only when enabled is true. The companion keeps one current watch: create
 * replaces it, and getOrCreate reuses it. Each new watch takes its name from the shared watchCount
 * counter. None of this state is synchronised.
 */
package com.bytedance.ttgame.gamelive.framework

import java.util.concurrent.TimeUnit

class TimeWatch private constructor(private val startNanos: Long) {

    private val name: String

    private var lastMsgNanos: Long = 0

    private var lastTickNanos: Long = 0

    private var tickCount: Int = 0

    var listener: TimeWatchListener? = null

    init {
        // The first watch ever created is named "TimeWatch0", the next "TimeWatch1", and so on.
        name = watchTag + (watchCount++).toString()
    }

    fun interface TimeWatchListener {

        fun onTick(tag: String, count: Int, level: Int, fromLast: Long, fromCreate: Long)
    }

    private fun nanosToMillis(nanos: Long): Long {
        return TimeUnit.NANOSECONDS.toMillis(nanos)
    }

    /**
     * Maps a caller level to a ceiling for tickCount: 0 gives 2, 1 gives 4, 3 gives 8.
     */
    fun computeLevel(i: Int): Int {
        return i * 2 + 2
    }

    fun tick(mark: String, level: Int) {
        val nowNanos = System.nanoTime()
        val suitLevel: Int = computeLevel(level)

        // tickCount grows by at most one per tick, and only while it is below the ceiling. With
        // level 0 (ceiling 2), successive ticks report counts 1, 2, 2, and so on.
        if (suitLevel > tickCount) {
            tickCount += 1
        }

        // On the first tick no earlier tick exists, so fromLast is reported as -1.
        if (lastTickNanos == 0L) {
            notifyListener(mark, tickCount, suitLevel, -1L, nanosToMillis(nowNanos - startNanos))
        } else {
            notifyListener(mark, tickCount, suitLevel, (nanosToMillis(nowNanos - lastTickNanos)), nanosToMillis(nowNanos - startNanos))
        }
        lastTickNanos = nowNanos
        mark(mark)
    }

    fun mark(msg: String) {
        if (!enabled) {
            return
        }
        val now = System.nanoTime()
        if (lastMsgNanos == 0L) {
            printTime(msg, -1L, nanosToMillis(now - startNanos))
        } else {
            printTime(msg, nanosToMillis(now - lastMsgNanos), nanosToMillis(now - startNanos))
        }
        lastMsgNanos = now
    }

    private fun printTime(msg: String, fromLast: Long, fromStart: Long) {
        // A negative fromLast marks the first message, which shows only the time since start.
        if (fromLast < 0) {
            println("$name: $msg$fromStart")
        } else {
            println("$name: [till last] $msg $fromLast, [till start] $fromStart")
        }
    }

    private fun notifyListener(tag: String, count: Int, level: Int, fromLast: Long, fromCreate: Long) {
        listener?.onTick(tag, count, level, fromLast, fromCreate)
    }

    companion object {

        private const val watchTag = "TimeWatch"

        var enabled = false

        var watchCount: Int = 0

        private var current: TimeWatch? = null

        fun create(): TimeWatch {
            current = TimeWatch(System.nanoTime())
            return current!!
        }

        fun getOrCreate(): TimeWatch {
            return if (current == null) {
                create()
            } else {
                current!!
            }
        }
    }
}
