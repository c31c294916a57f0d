/*
 * Marker annotation for fields, functions and classes, kept in compiled classes but not visible to
 * reflection.
 */
package com.bytedance.ttgame.gamelive.player.webview.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class WebViewMarker
