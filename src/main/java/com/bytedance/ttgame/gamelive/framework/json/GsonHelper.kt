/*
 * Process-wide wrapper around a single Gson instance that converts beans to and from JSON strings
 * by class or by reflective Type. getInstance creates that instance lazily on first use.
 */
package com.bytedance.ttgame.gamelive.framework.json

import com.google.gson.Gson

import java.lang.reflect.Type

class GsonHelper private constructor() {

    private val gson = Gson()

    fun <T> fromJson(json: String, cls: Class<T>): T {
        return gson.fromJson(json, cls)
    }

    fun <T> fromJson(json: String, type: Type): T {
        return gson.fromJson(json, type)
    }

    fun <T> toJson(bean: T): String {
        return gson.toJson(bean)
    }

    companion object {
        @JvmStatic
        fun init() {

        }

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
         * GsonHelper.
         */
        private val instanceLazy = lazy {
            GsonHelper()
        }

        @JvmStatic
        fun getInstance() = instanceLazy.value
    }

}
