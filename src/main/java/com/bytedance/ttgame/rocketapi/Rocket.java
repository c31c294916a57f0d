package com.bytedance.ttgame.rocketapi;

import android.content.Intent;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

/**
 * The SDK's entry: modules come from the one registry, ModuleManager.
 */
public class Rocket {
    private static final Rocket INSTANCE = new Rocket();

    /** A module that wants the player activity's results. */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static Rocket getInstance() {
        return INSTANCE;
    }

    /** The module for an interface, or null when none is mapped or can be created. */
    public <T> T getComponent(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }

    /** Hands the result on to the created modules that take one. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Object module : ModuleManager.INSTANCE.createdServices()) {
            if (module instanceof ActivityResultListener) {
                ((ActivityResultListener) module).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
