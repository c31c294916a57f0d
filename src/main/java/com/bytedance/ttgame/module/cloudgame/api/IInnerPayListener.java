/*
 * Receives a pay result as a code, message and extra string.
 */
package com.bytedance.ttgame.module.cloudgame.api;

public interface IInnerPayListener {
    void onPayResult(int code, String message, String extra);
}
