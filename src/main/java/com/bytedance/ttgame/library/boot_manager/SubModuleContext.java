package com.bytedance.ttgame.library.boot_manager;

import android.content.Context;

/** What the start hands to the boot tasks. */
public class SubModuleContext {
    public final Context appContext;

    public SubModuleContext(Context appContext) {
        this.appContext = appContext;
    }
}
