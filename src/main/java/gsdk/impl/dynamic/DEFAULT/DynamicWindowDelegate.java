/*
 * Backs a fragment's window with a plain dialog whose only content is a text view showing the page
 * url. init must run before onCreateDialog, because the dialog's text reads url when it is built.
 * show and hide return false until onCreateDialog has stored a dialog. The shown flag is set by
 * onStart and show, cleared by onDestroy and hide, and read by isShow.
 */
package gsdk.impl.dynamic.DEFAULT;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.ttgame.module.dynamic.framework.DynmamicWindowSupportFragment;

import java.util.UUID;

/**
 * The window behind a DynmamicWindowSupportFragment. React Native is a host that is not rebuilt:
 * the window is a plain dialog naming its page; it keeps the page url, its token and whether it
 * is shown. Messages for the page are logged.
 */
public class DynamicWindowDelegate {
    private static final String TAG = "DynamicWindow";
    private final DynmamicWindowSupportFragment fragment;
    /**
     * Random per instance and fixed for its lifetime, so getWindowToken returns the same value on
     * every call.
     */
    private final String windowToken = UUID.randomUUID().toString();
    private String url;
    private String windowName;
    private Dialog dialog;
    private boolean shown;

    public DynamicWindowDelegate(DynmamicWindowSupportFragment fragment) {
        this.fragment = fragment;
    }

    public void init(String url, String moduleName, String windowName, String windowCallbackID, int windowType,
                     Bundle extras, String parentWindowCallbackID) {
        // Of all the parameters only url and windowName are kept; the rest are accepted and
        // dropped.
        this.url = url;
        this.windowName = windowName;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stored so hide, show and getAndroidWindow can reach it; a second call replaces the
        // earlier dialog.
        dialog = new Dialog(fragment.getActivity());
        TextView page = new TextView(fragment.getActivity());
        page.setText(url);
        dialog.setContentView(page);
        return dialog;
    }

    public void showWindow(Activity activity) {
        // windowName doubles as the tag of the fragment transaction.
        fragment.show(activity.getFragmentManager(), windowName);
    }

    public void onStart() {
        shown = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        shown = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public String getWindowToken() {
        return windowToken;
    }

    public void sentMessageToRN(String msgName, String params) {
        Log.i(TAG, "message " + msgName + " for " + url + ": " + params);
    }

    public boolean hide() {
        if (dialog == null) {
            return false;
        }
        dialog.hide();
        shown = false;
        return true;
    }

    public boolean show() {
        if (dialog == null) {
            return false;
        }
        dialog.show();
        shown = true;
        return true;
    }

    public String getRNUrl() {
        return url;
    }

    public boolean isShow() {
        return shown;
    }

    public Window getAndroidWindow() {
        return dialog == null ? null : dialog.getWindow();
    }

    public void close() {
        // Dismissing through the fragment still works when called after its state is saved.
        fragment.dismissAllowingStateLoss();
    }
}
