/*
 * Logging contract supplied by the host, with info and warn overloads that optionally take a
 * Throwable, plus debug.
 */
package com.bytedance.ttgame.gamelive.framework.depend

interface Logger {
    fun info(tag: String, msg: String)

    fun info(tag: String, msg: String, throwable: Throwable? = null)

    fun warn(tag: String, msg: String)

    fun warn(tag: String, msg: String, throwable: Throwable? = null)

    fun debug(tag: String, msg: String)

}
