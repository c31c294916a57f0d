/*
 * Builds a JSONObject from key-value pairs in order, so a repeated key keeps its last value.
 */
package com.bytedance.ttgame.gamelive.framework.monitor

import org.json.JSONObject

fun <T> buildJson(vararg pairs: Pair<String, T>): JSONObject {
    val jsonObject = JSONObject()
    pairs.forEach { pair: Pair<String, T> ->
        jsonObject.put(pair.first, pair.second)
    }
    return jsonObject
}
