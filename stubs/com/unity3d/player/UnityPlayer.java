/*
 * Stand-in for the game engine's UnityPlayer (the engine is a host that is not rebuilt).
 * UnitySendMessage keeps, in order, each message that the game would receive.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Each message as {gameObject, method, argument}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
        messages.add(new String[]{gameObject, method, argument});
    }
}
