package com.bytedance.ttgame.sdk.module.ui;

/** A screen that can show a loading view while the SDK works. */
public interface IProgressDialog {
    void showLoading();

    void dismissLoadingDialog();
}
