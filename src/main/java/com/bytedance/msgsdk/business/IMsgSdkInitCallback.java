/*
 * Reports how start-up ended: success, not a cloud runtime, or a coded failure.
 */
package com.bytedance.msgsdk.business;

public interface IMsgSdkInitCallback {
    void onInitSuccess();

    void onNotCloudRuntime();

    void onFailed(int errorCode, String errorMessage);
}
