package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native (an AAR): the context views of an RN page get. No JS runs here: the
 * view events sent to JS are kept in order (target tag, event name, event).
 */
public class ThemedReactContext extends ContextWrapper {
    private final Activity currentActivity;
    private final List<Object[]> events = new ArrayList<>();
    private final RCTEventEmitter emitter = (targetTag, eventName, event) -> events.add(new Object[]{targetTag, eventName, event});

    public ThemedReactContext(Context base, Activity currentActivity) {
        super(base);
        this.currentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> module) {
        if (module != RCTEventEmitter.class) {
            throw new IllegalArgumentException("no JS module " + module.getName());
        }
        return module.cast(emitter);
    }

    /** The view events sent to JS so far. */
    public List<Object[]> events() {
        return new ArrayList<>(events);
    }
}
