/*
 * Stand-in for the plug-in framework's hidden-API unlock (an outside library). The platform this
 * build runs on needs no unlock for the calls the player makes, so it does nothing.
 */
package com.bytedance.mira.plugin.hook.flipped;

public class b {
    public static void a() {
    }
}
