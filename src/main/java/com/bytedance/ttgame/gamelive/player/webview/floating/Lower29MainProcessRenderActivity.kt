/*
 * An empty subclass of ViewRenderActivity that inherits all of its behavior unchanged.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderActivity

class Lower29MainProcessRenderActivity : ViewRenderActivity()
