/*
 * Wraps a pay_info JSON string and reads payment fields from it lazily. Each getter calls
 * ensureParsed, which parses payInfo into a cached JSONObject the first time it is needed; the
 * getter returns null when payInfo is missing or malformed. The order details are stored
 * Base64-encoded under data. getOrderInfo decodes them, and getRequestParams turns the decoded
 * JSON into a flat map through parseOrderParams. getLoginToken and getRiskInfo each wrap a single
 * value in a one-entry map.
 */
package com.bytedance.cloudplay.bussiness.msg;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMsg {
    @SerializedName("pay_info")
    public String payInfo;
    /**
     * transient keeps Gson from writing or filling this cache. Only ensureParsed sets it, and
     * setPayInfo resets it.
     */
    public transient JSONObject parsedInfo;

    /**
     * 解析订单信息
     *
     * @param msg 订单信息 JSON
     * @return 支付请求参数
     */
    public static Map<String, String> parseOrderParams(String msg) throws JSONException {
        // Throws JSONException on malformed input. Every listed key is always put in the map, and
        // a key absent from the JSON maps to an empty string, so callers cannot tell a missing
        // field from an empty one.
        JSONObject json = new JSONObject(msg);
        Map<String, String> map = new HashMap<>();
        map.put("out_order_no", json.optString("out_order_no"));
        map.put("uid", json.optString("uid"));
        map.put("merchant_id", json.optString("merchant_id"));
        map.put("app_id", json.optString("app_id"));
        map.put("total_amount", json.optString("total_amount"));
        map.put("currency", json.optString("currency"));
        map.put("subject", json.optString("subject"));
        map.put("body", json.optString("body"));
        map.put("trade_time", json.optString("trade_time"));
        map.put("valid_time", json.optString("valid_time"));
        map.put("product_code", json.optString("product_code"));
        map.put("product_id", json.optString("product_id"));
        map.put("payment_type", json.optString("payment_type"));
        map.put("trade_type", json.optString("trade_type"));
        map.put("version", json.optString("version"));
        map.put("sign_type", json.optString("sign_type"));
        map.put("sign", json.optString("sign"));
        map.put("notify_url", json.optString("notify_url"));
        map.put("risk_info", json.optString("risk_info"));
        map.put("exts", json.optString("exts"));
        return map;
    }

    /**
     * Parses payInfo once and caches the result. Returns false when payInfo is null or not JSON,
     * and a failed parse is tried again on the next call. setPayInfo clears the cache.
     */
    public final boolean ensureParsed() {
        if (payInfo == null) {
            return false;
        }
        if (parsedInfo == null) {
            try {
                parsedInfo = new JSONObject(payInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public String getDeviceId() {
        if (ensureParsed()) {
            // When the JSON parses but lacks the key, the result is an empty string, not null.
            return parsedInfo.optString("did");
        }
        return null;
    }

    public String getExtraInfo() {
        if (ensureParsed()) {
            return parsedInfo.optString("extraInfo");
        }
        return null;
    }

    /**
     * The map always holds one entry, and its value is null when payInfo cannot be parsed.
     */
    public Map<String, String> getLoginToken() {
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        return map;
    }

    public String getOrderInfo() {
        if (ensureParsed()) {
            String data = parsedInfo.optString("data");
            // Base64.DEFAULT tolerates line breaks in the input. A data string that is not valid
            // Base64 throws IllegalArgumentException, which is not caught here. The decoded bytes
            // become text in the platform default charset.
            return new String(Base64.decode(data, Base64.DEFAULT));
        }
        return null;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getProductId() {
        if (ensureParsed()) {
            return parsedInfo.optString("productId");
        }
        return null;
    }

    public Map<String, String> getRequestParams() {
        String orderInfo = getOrderInfo();
        // Null here means payInfo is absent or malformed. Decoded order text that is not JSON also
        // yields null, through the catch below.
        if (orderInfo == null) {
            return null;
        }
        try {
            return parseOrderParams(orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Map<String, String> getRiskInfo() {
        Map<String, String> map = new HashMap<>();
        // The single did entry is null when payInfo cannot be parsed, and empty when the key is
        // absent.
        map.put("did", getDeviceId());
        return map;
    }

    public String getToken() {
        if (ensureParsed()) {
            return parsedInfo.optString("token");
        }
        return null;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
        // The cache is cleared so that later getters parse the new payInfo instead of returning
        // values from the old object.
        this.parsedInfo = null;
    }
}
