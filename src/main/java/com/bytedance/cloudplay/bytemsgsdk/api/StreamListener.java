/*
 * Callbacks for a subscribed data stream: received byte chunks with their stream id, closure, and
 * failure with a code.
 */
package com.bytedance.cloudplay.bytemsgsdk.api;

public interface StreamListener {
    void onStream(String streamId, byte[] buffer);
    void onClose();
    void onFailed(int code, String message);
}
