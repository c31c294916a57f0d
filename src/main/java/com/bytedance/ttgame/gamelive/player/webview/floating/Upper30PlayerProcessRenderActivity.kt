package com.bytedance.ttgame.gamelive.player.webview.floating

import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderActivity

/**
 * Empty ViewRenderActivity subclass, a second distinct class name with all behaviour inherited
 * unchanged.
 */
class Upper30PlayerProcessRenderActivity : ViewRenderActivity()
