/*
 * Reports whether the current process is the player process, judged only by whether the name from
 * NetworkUtils ends in ":player".
 */
package com.bytedance.ttgame.gamelive.player.webview.ipc;

import android.content.Context;

import com.bytedance.ttgame.gamelive.framework.utils.NetworkUtils;

public class ProcessHelper {

    /**
     * 是否是播放器进程
     */
    public static boolean isPlayerProcess(Context context) {
        String processName = NetworkUtils.getProcessName(context);
        // The suffix must match exactly, so any other process name gives false.
        return processName.endsWith(":player");
    }
}
