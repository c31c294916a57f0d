/*
 * A ViewRenderService subclass that adds no behaviour of its own.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderService

class PlayerProcessRenderService : ViewRenderService() {

}
