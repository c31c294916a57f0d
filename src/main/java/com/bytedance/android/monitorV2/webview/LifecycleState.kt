package com.bytedance.android.monitorV2.webview

/** A WebView's lifecycle, in order: states are compared by ordinal. */
enum class LifecycleState { CREATED, ATTACHED, DETACHED, DESTROYED }

data class LifecycleTimestamp(val timestamp: Long)
