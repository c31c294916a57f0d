/*
 * Stand-in for the game engine's player activity (the engine is a host that is not rebuilt): the
 * launcher. It does what the engine's activity does for this code: it initialises the plugin
 * layer, creates the game-facing SDK object and forwards the activity's callbacks to both. Before
 * that it runs the SDK's boot tasks and gives the game bridge this activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.DorteNor;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.boot_manager.BootManager;

import org.solrelor.plugin.PluginUtil;
import org.solrelor.plugin.PluginWrapper;

public class UnityPlayerActivity extends Activity {
    protected DorteNor sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // what the app's start does before the game: the SDK's boot tasks, then the game bridge
        BootManager.start(this);
        GBridgeManager.init(() -> this);
        PluginWrapper.init(this, savedInstanceState);
        sdk = new DorteNor();
        sdk.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
        PluginUtil.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
        PluginUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
        PluginUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
        PluginUtil.onDestroy();
    }
}
