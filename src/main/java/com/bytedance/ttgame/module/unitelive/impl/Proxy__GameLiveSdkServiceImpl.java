/*
 * Implements IGameLiveSdkService by wrapping one GameLiveSdkServiceImpl created together with this
 * object. Each method first reports entry to the wrapped instance's moduleApiMonitor, then calls
 * the same method on it with the same arguments, then reports exit. The enter and exit calls carry
 * the same descriptor: a module key, the interface and implementation class names, the method
 * name, the parameter type names and the return type name. There is no try/finally, so if the
 * delegate throws, the exit report is skipped and the exception propagates. getProxy hands out the
 * wrapped instance itself, and calls made through it are not reported.
 */
package com.bytedance.ttgame.module.unitelive.impl;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer;
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService;
import com.bytedance.ttgame.module.gamelivesdk.api.IPlayStateService;

public class Proxy__GameLiveSdkServiceImpl implements IGameLiveSdkService {

    /**
     * Created eagerly and never reassigned, so every call through this wrapper reaches the same
     * implementation and its moduleApiMonitor.
     */
    private GameLiveSdkServiceImpl proxy = new GameLiveSdkServiceImpl();

    /**
     * Returns the inner implementation typed as the interface, so calls made through it skip the
     * monitor's enter and exit reports.
     */
    public IGameLiveSdkService getProxy() {
        return proxy;
    }

    @Override
    public IGameLivePlayer createRNTPlayerByType(Context context, Activity activity, int type) {
        // Parameter types are spelled as Java type names, with primitives as plain keywords, for
        // example {"android.content.Context", "android.app.Activity", "int"}, and the return type
        // as the fully qualified IGameLivePlayer name.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "createRNTPlayerByType", new String[]{"android.content.Context", "android.app.Activity", "int"}, "com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer");
        // The result is held so the exit can be reported before returning, and it is returned
        // unchanged, including null.
        IGameLivePlayer rtv = proxy.createRNTPlayerByType(context, activity, type);
        // Mirrors the enter call argument for argument; keep the two descriptors identical when a
        // signature changes.
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "createRNTPlayerByType", new String[]{"android.content.Context", "android.app.Activity", "int"}, "com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer");
        return rtv;
    }

    @Override
    public void playerConfig(float floatingViewSize, float fullScreenViewSize) {
        // Float parameters are recorded as "float" and a void return as the string "void".
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "playerConfig", new String[]{"float", "float"}, "void");
        proxy.playerConfig(floatingViewSize, fullScreenViewSize);
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "playerConfig", new String[]{"float", "float"}, "void");
    }

    @Override
    public void preload() {
        // A method without parameters passes an empty array rather than null, so the monitor
        // always receives a list of parameter types.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "preload", new String[0], "void");
        proxy.preload();
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "preload", new String[0], "void");
    }

    @Override
    public void registerVoiceCallback(VoiceCallback voiceCallback) {
        // The nested callback type is written in binary form with '$' between the outer interface
        // and VoiceCallback.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "registerVoiceCallback", new String[]{"com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService$VoiceCallback"}, "void");
        proxy.registerVoiceCallback(voiceCallback);
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "registerVoiceCallback", new String[]{"com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService$VoiceCallback"}, "void");
    }

    @Override
    public void setApplicationContext(Context context) {
        // Fresh descriptor arrays are allocated twice on every call, once for the enter report and
        // once for the exit report.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "setApplicationContext", new String[]{"android.content.Context"}, "void");
        proxy.setApplicationContext(context);
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "setApplicationContext", new String[]{"android.content.Context"}, "void");
    }

    @Override
    public void setGameActivity(Activity activity) {
        // The activity is forwarded as given; this wrapper does no null or lifecycle checks of its
        // own.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "setGameActivity", new String[]{"android.app.Activity"}, "void");
        proxy.setGameActivity(activity);
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "setGameActivity", new String[]{"android.app.Activity"}, "void");
    }

    @Override
    public void setPlayerStateListener(IPlayStateService playStateService) {
        // Only the parameter type reaches the monitor, not the listener object, so different
        // listeners produce identical reports.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "setPlayerStateListener", new String[]{"com.bytedance.ttgame.module.gamelivesdk.api.IPlayStateService"}, "void");
        proxy.setPlayerStateListener(playStateService);
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "setPlayerStateListener", new String[]{"com.bytedance.ttgame.module.gamelivesdk.api.IPlayStateService"}, "void");
    }

    @Override
    public void showGameLive(Activity activity, String url, String language) {
        // url and language are passed straight through, with no validation at this layer.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "showGameLive", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String"}, "void");
        proxy.showGameLive(activity, url, language);
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "showGameLive", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String"}, "void");
    }

    @Override
    public void unregisterVoiceCallback(VoiceCallback voiceCallback) {
        // Uses the same descriptor shape as registerVoiceCallback, so the two differ only by
        // method name.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "unregisterVoiceCallback", new String[]{"com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService$VoiceCallback"}, "void");
        proxy.unregisterVoiceCallback(voiceCallback);
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "unregisterVoiceCallback", new String[]{"com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService$VoiceCallback"}, "void");
    }

    @Override
    public void updateRoleInfo(String roleID, String roleName, String serverID) {
        // Only types are recorded, so the three String parameters look identical to the monitor,
        // and their order roleID, roleName, serverID matters only in the delegated call.
        proxy.moduleApiMonitor.onProxyApiEnter("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "updateRoleInfo", new String[]{"java.lang.String", "java.lang.String", "java.lang.String"}, "void");
        proxy.updateRoleInfo(roleID, roleName, serverID);
        proxy.moduleApiMonitor.onProxyApiExit("unitelive:impl:DEFAULT", "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService", "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl", "updateRoleInfo", new String[]{"java.lang.String", "java.lang.String", "java.lang.String"}, "void");
    }
}
