package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** Stand-in for React Native (an AAR): makes the native views of a JS component type. */
public abstract class SimpleViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext context);

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    /** What the RN host does for a new component: the view, tagged with the component's tag. */
    public T createView(int reactTag, ThemedReactContext context) {
        T view = createViewInstance(context);
        view.setId(reactTag);
        return view;
    }
}
