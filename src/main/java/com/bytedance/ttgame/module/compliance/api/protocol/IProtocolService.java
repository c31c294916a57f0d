package com.bytedance.ttgame.module.compliance.api.protocol;

import android.app.Activity;

/** The terms panel. */
public interface IProtocolService {
    /**
     * Shows the documents in the activity intent's "protocol_info" list. Every caller passes a null
     * onClose, and the panel runs none.
     */
    void openProtocolPanel(Activity activity, Runnable onClose);
}
