package com.bytedance.ttgame.module.dynamic.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.bytedance.ttgame.module.dynamic.api.IDynamicWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import gsdk.impl.dynamic.DEFAULT.DynamicWindowDelegate;

/**
 * Dialog window whose dialog creation, lifecycle callbacks and IDynamicWindow operations are
 * handed to a DynamicWindowDelegate bound to this fragment. newInstance stores the extras and
 * initializes the delegate, and that setup is the only place the window's parameters arrive. Most
 * overrides check the delegate for null and otherwise return a fixed fallback ("", false or null).
 * A fragment recreated by the system is built without newInstance, so onCreateDialog dismisses it
 * instead of building an uninitialized window.
 */
public class DynmamicWindowSupportFragment extends DialogFragment implements IDynamicWindow {
    /**
     * Assigned once at construction and never reassigned in this class. The null checks below only
     * guard the fallback path.
     */
    private DynamicWindowDelegate windowDelegate = new DynamicWindowDelegate(this);

    /**
     * Held only in this field, not in the fragment's arguments Bundle, so it is not carried over
     * when the system recreates the fragment.
     */
    private Bundle extras;

    public static DynmamicWindowSupportFragment newInstance(String url, String moduleName, String windowName, String windowCallbackID, int windowType, Bundle extras, String parentWindowCallbackID) {
        DynmamicWindowSupportFragment fragment = new DynmamicWindowSupportFragment();
        fragment.extras = extras;
        if (fragment.windowDelegate != null) {
            // The delegate needs these parameters before onCreateDialog or showWindow can build a
            // usable window.
            fragment.windowDelegate.init(url, moduleName, windowName, windowCallbackID, windowType, extras, parentWindowCallbackID);
        }
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null savedInstanceState means a recreated instance whose delegate never received
        // init. dismissAllowingStateLoss is used because it does not throw when state has already
        // been saved.
        if (windowDelegate != null && savedInstanceState == null) {
            return windowDelegate.onCreateDialog(savedInstanceState);
        } else {
            dismissAllowingStateLoss();
        }
        // Still returns a plain dialog on the dismiss path, because onCreateDialog must return
        // one.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (windowDelegate != null) {
            windowDelegate.onStart();
        }
    }

    @Override
    public void onStop() {
        // Unlike start, resume, pause and destroy, stop is not forwarded to the delegate.
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (windowDelegate != null) {
            windowDelegate.onResume();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (windowDelegate != null) {
            windowDelegate.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowDelegate != null) {
            windowDelegate.onDestroy();
        }
    }


    @Override
    public String getParentWindowCallbackID() {
        // Always returns "", even though a parent callback ID was passed to the delegate in
        // newInstance.
        return "";
    }

    @Override
    public boolean onBackPress() {
        // Answers false without consulting the delegate.
        return false;
    }

    @Override
    public String getWindowToken() {
        if (windowDelegate != null) {
            return windowDelegate.getWindowToken();
        }
        return "";
    }

    @Override
    public void sentMessageToRN(String msgName, String params) {
        if (windowDelegate != null) {
            windowDelegate.sentMessageToRN(msgName, params);
        }
    }

    @Override
    public void showWindow(Activity activity) {
        if (windowDelegate != null) {
            windowDelegate.showWindow(activity);
        }
    }

    @Override
    public boolean hide() {
        // Returns true whether or not a delegate exists, and ignores what delegate.hide does.
        if (windowDelegate != null) {
            windowDelegate.hide();
        }
        return true;
    }

    @Override
    public boolean show() {
        if (windowDelegate != null) {
            return windowDelegate.show();
        } else {
            return false;
        }
    }

    @Override
    public String getRNUrl() {
        if (windowDelegate != null) {
            return windowDelegate.getRNUrl();
        } else {
            return "";
        }
    }

    @Override
    public boolean isShow() {
        if (windowDelegate != null) {
            return windowDelegate.isShow();
        } else {
            return false;
        }
    }

    @Override
    public Window getAndroidWindow() {
        if (windowDelegate != null) {
            return windowDelegate.getAndroidWindow();
        } else {
            return null;
        }
    }

    @Override
    public void close() {
        if (windowDelegate != null) {
            windowDelegate.close();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (windowDelegate != null) {
            windowDelegate.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // This and the two overrides below only report to the analytics helper. The delegate is
        // not told about hidden, view-created or visibility changes.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
