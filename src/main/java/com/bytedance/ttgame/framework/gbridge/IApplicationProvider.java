package com.bytedance.ttgame.framework.gbridge;

import android.app.Activity;

/** Gives bridge modules the game's current activity. */
public interface IApplicationProvider {
    Activity getCurrentActivity();
}
