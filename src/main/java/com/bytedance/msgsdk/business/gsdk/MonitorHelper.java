/*
 * Turns each login, payment and client-info step into a named MonitorEvent and flushes it at once.
 * Short identifiers such as game id, result codes, messages, actions and status go into the
 * category map, which MonitorManager merges with its common params. Longer payloads such as client
 * info, order id, pay extras, parameter maps and log extras go into the extra map.
 */
package com.bytedance.msgsdk.business.gsdk;

import java.util.Map;

class MonitorHelper {

    private static final String CLIENT_INFO_EVENT = "msgsdk_gsdk_client_info"; // 收到云端给客户端传的信息
    private static final String AUTH_EVENT = "msgsdk_gsdk_auth"; // 游戏主动请求登录
    private static final String AUTH_RESULT_EVENT = "msgsdk_gsdk_auth_result"; // 登录结果
    private static final String LOGIN_RESULT_EVENT = "msgsdk_gsdk_login_result"; // 游戏给结果
    private static final String BEGIN_PAY_EVENT = "msgsdk_gsdk_pay"; // 游戏主动请求支付
    private static final String PAY_RESULT_EVENT = "msgsdk_gsdk_pay_result"; // 支付结果
    private static final String PAY_EVENT = "msgsdk_gsdk_pay_event"; // 支付过程中一些事件
    private static final String PAY_MONITOR_EVENT = "msgsdk_gsdk_pay_monitor"; // 支付过程中监控情况

    /**
     * result_type values: GsdkMsgManager picks token when the login message has a non-empty token,
     * and oauth otherwise.
     */
    public static final String TYPE_OAUTH = "oauth";
    public static final String TYPE_TOKEN = "token";

    /**
     * result_way values: command replies from handleInternalMsg use WAY_CMD, logins taken from
     * config use WAY_CONFIG.
     */
    public static final String WAY_CMD = "way_cmd"; // 通过指令发送的登录信息
    public static final String WAY_CONFIG = "way_config"; // 通过配置传进来的登录信息

    void onClientInfoEvent(String gameId, String clientType, String clientInfo) {
        MonitorEvent.create(CLIENT_INFO_EVENT)
                .putCategory("game_id", gameId)
                .putCategory("client_type", clientType)
                .putExtra("client_info", clientInfo)
                .flush();
    }

    void onAuthEvent(String gameId) {
        MonitorEvent.create(AUTH_EVENT)
                .putCategory("game_id", gameId)
                .flush();
    }

    /**
     * Codes arrive already converted to strings, e.g. code 0 is reported as "0".
     */
    void onAuthResultEvent(String authResultType, String gameId, String resultCode, String resultMsg, String resultAppId, String resultWay) {
        MonitorEvent.create(AUTH_RESULT_EVENT)
                .putCategory("game_id", gameId)
                .putCategory("result_way", resultWay)
                .putCategory("result_type", authResultType)
                .putCategory("result_code", resultCode)
                .putCategory("result_msg", resultMsg)
                .putCategory("result_app_id", resultAppId)
                .flush();
    }

    void onLoginResultEvent(String gameId, String resultCode, String resultMsg) {
        MonitorEvent.create(LOGIN_RESULT_EVENT)
                .putCategory("game_id", gameId)
                .putCategory("result_code", resultCode)
                .putCategory("result_msg", resultMsg)
                .flush();
    }

    /**
     * orderId is an empty string when pay_info held no parseable out_order_no.
     */
    void onBeginPayEvent(String gameId, String orderId) {
        MonitorEvent.create(BEGIN_PAY_EVENT)
                .putCategory("game_id", gameId)
                .putExtra("order_id", orderId)
                .flush();
    }

    void onPayResultEvent(String gameId, String resultCode, String resultMsg, String resultExtra, String orderId) {
        MonitorEvent.create(PAY_RESULT_EVENT)
                .putCategory("game_id", gameId)
                .putCategory("result_code", resultCode)
                .putCategory("result_msg", resultMsg)
                .putExtra("result_extra", resultExtra)
                .putExtra("order_id", orderId)
                .flush();
    }

    /**
     * The whole parameter map is stored as one value under result_param_map.
     */
    void onPayEvent(String gameId, String action, Map<String, String> paramMap) {
        MonitorEvent.create(PAY_EVENT)
                .putCategory("game_id", gameId)
                .putCategory("result_action", action)
                .putExtra("result_param_map", paramMap)
                .flush();
    }

    /**
     * logExtras is already a string, empty when the pay callback had no log extra object.
     */
    void onPayMonitorEvent(String gameId, String serviceName, String status, String logExtras) {
        MonitorEvent.create(PAY_MONITOR_EVENT)
                .putCategory("game_id", gameId)
                .putCategory("result_service_name", serviceName)
                .putCategory("result_status", status)
                .putExtra("result_logextra", logExtras)
                .flush();
    }
}
