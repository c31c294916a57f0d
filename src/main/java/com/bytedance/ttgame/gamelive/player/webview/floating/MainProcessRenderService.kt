package com.bytedance.ttgame.gamelive.player.webview.floating

import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderService

/**
 * The render service when the player runs in the main process (use_player_process false).
 */
class MainProcessRenderService : ViewRenderService()
