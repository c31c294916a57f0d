package com.bytedance.ttgame.module.compliance.api.protocol;

import android.app.Activity;

/** The terms panel. */
public interface IProtocolService {
    /**
     * Shows the documents in the activity intent's "protocol_info" list; onClose, if given, runs
     * when the panel closes.
     */
    void openProtocolPanel(Activity activity, Runnable onClose);
}
