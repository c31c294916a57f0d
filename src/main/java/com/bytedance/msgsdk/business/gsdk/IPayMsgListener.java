/*
 * Payment callbacks: a coded result, named events with string parameters, and per-service
 * monitoring statuses.
 */
package com.bytedance.msgsdk.business.gsdk;

import org.json.JSONObject;

import java.util.Map;

public interface IPayMsgListener {
    void onPayResult(int code, String msg, String payInfo);

    void onPayEvent(String action, Map<String, String> paramMap);

    void onPayMonitor(String serviceName, int status, JSONObject logExtra);
}
