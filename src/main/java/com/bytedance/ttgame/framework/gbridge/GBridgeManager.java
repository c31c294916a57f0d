package com.bytedance.ttgame.framework.gbridge;

import android.util.Log;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game bridge. The game calls a module method by its callName on a tunnel, with its parameters
 * as JSON; the bridge makes each module once per tunnel. Events a module has registered on its
 * tunnel go to the game through UnityPlayer.UnitySendMessage(tunnel, event, JSON).
 */
public class GBridgeManager {
    private static final String TAG = "GBridgeManager";
    private static final String[] MODULES = {
            "com.bytedance.ttgame.module.cloudgame.bridge.CloudGameModule",
            "com.bytedance.ttgame.module.unitelive.bridge.UniteLiveModule",
    };
    private static final Map<String, BaseModule> modules = new ConcurrentHashMap<>();
    private static final Set<String> events = ConcurrentHashMap.newKeySet();
    private static IApplicationProvider application;

    /** Called by the start with the game's activity provider. */
    public static void init(IApplicationProvider provider) {
        application = provider;
    }

    /**
     * Runs the method with this callName. A sync method's value is returned as text; otherwise,
     * and for an unknown callName or a failed call, null.
     */
    public static String call(String tunnel, String callName, String params) {
        for (String name : MODULES) {
            Class<?> moduleClass;
            try {
                moduleClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method method : moduleClass.getMethods()) {
                GBridgeMethod bridgeMethod = method.getAnnotation(GBridgeMethod.class);
                if (bridgeMethod != null && bridgeMethod.callName().equals(callName)) {
                    try {
                        Object result = method.invoke(module(tunnel, moduleClass), arguments(method, params));
                        return bridgeMethod.sync() ? String.valueOf(result) : null;
                    } catch (Exception e) {
                        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                        Log.e(TAG, "call " + callName + " on " + tunnel + " failed", cause);
                        return null;
                    }
                }
            }
        }
        Log.w(TAG, "no bridge method " + callName);
        return null;
    }

    public static void registerEvent(String tunnel, String event) {
        events.add(tunnel + '/' + event);
    }

    /** Sends the event to the game if it is registered on the tunnel; else it is dropped. */
    public static void sendEvent(String tunnel, String event, JSONObject data) {
        if (!events.contains(tunnel + '/' + event)) {
            Log.w(TAG, "event " + event + " is not registered on " + tunnel);
            return;
        }
        UnityPlayer.UnitySendMessage(tunnel, event, String.valueOf(data));
    }

    private static BaseModule module(String tunnel, Class<?> moduleClass) throws Exception {
        String key = tunnel + '/' + moduleClass.getName();
        BaseModule module = modules.get(key);
        if (module == null) {
            module = (BaseModule) moduleClass.getConstructor(String.class, IApplicationProvider.class)
                    .newInstance(tunnel, application);
            modules.put(key, module);
        }
        return module;
    }

    /** The bridge methods take text and numbers (double); a parameter the JSON lacks is null or 0. */
    private static Object[] arguments(Method method, String params) throws Exception {
        JSONObject json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        Parameter[] parameters = method.getParameters();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            GBridgeParam param = parameters[i].getAnnotation(GBridgeParam.class);
            String name = param == null ? null : param.value();
            if (parameters[i].getType() == double.class) {
                args[i] = json.optDouble(name, 0);
            } else {
                args[i] = json.has(name) ? json.optString(name) : null;
            }
        }
        return args;
    }
}
