/*
 * Reports the outcome of a service call as a monitor event, using a fixed code and message from
 * ResultType. It can also add the caller's error code and message, and for URL load errors the
 * failing URL. All results go through report, which writes these fields into the extra object and
 * passes it as the category to SdkEventReporter.
 */
package com.bytedance.ttgame.gamelive.framework.monitor

import org.json.JSONObject

class ServiceEventTracker {

    companion object {

        //key
        private const val CODE_KEY = "code"
        private const val MESSAGE_KEY = "message"
        private const val EXTRA_CODE_KEY = "extra_code"
        private const val EXTRA_MESSAGE_KEY = "extra_message"

        private const val URL_KEY = "url"

        fun reportSuccess(eventName: String, extra: JSONObject = JSONObject()) {
            report(eventName, ResultType.SUCCESS, null, null, extra)
        }

        /**
         * The url key is written into the caller's extra object; when extra is omitted, a new
         * default JSONObject is created for each call.
         */
        fun reportLoadUrlError(eventName: String, url: String, extra: JSONObject = JSONObject()) {
            extra.put(URL_KEY, url)
            report(eventName, ResultType.LOAD_URL_ERROR, null, null, extra)
        }

        fun reportNetworkError(eventName: String, code: String, message: String, extra: JSONObject = JSONObject()) {
            report(eventName, ResultType.NETWORK_ERROR, code, message, extra)
        }

        fun reportServiceError(eventName: String, code: String, message: String, extra: JSONObject = JSONObject()) {
            report(eventName, ResultType.SERVICE_ERROR, code, message, extra)
        }

        /**
         * These four keys overwrite any same-named keys in extra. Null extraCode or extraMessage
         * removes those keys, so a success event carries only code "0" and message "SUCCESS".
         */
        private fun report(eventName: String, resultType: ResultType,
                           extraCode: String? = null, extraMessage: String? = null, extra: JSONObject = JSONObject()) {
            extra.put(CODE_KEY, resultType.code)
            extra.put(MESSAGE_KEY, resultType.name)
            extra.put(EXTRA_CODE_KEY, extraCode)
            extra.put(EXTRA_MESSAGE_KEY, extraMessage)
            SdkEventReporter.monitorEvent(eventName, extra, null, null)
        }

        /**
         * code is the string sent under "code", and name is sent under "message", for example
         * NETWORK_ERROR gives "10000" and "NETWORK_ERROR".
         */
        enum class ResultType(val code: String) {
            SUCCESS("0"),
            NETWORK_ERROR("10000"),
            SERVICE_ERROR("10001"),
            LOAD_URL_ERROR("10002")
        }
    }
}
