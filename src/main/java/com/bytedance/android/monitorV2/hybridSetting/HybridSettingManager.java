/*
 * Fetches the settings body for an identity, parses it into a fresh HybridSettingResponse and url
 * rule list, and stores them only after the whole parse succeeds. Readers reach the per-bid
 * configs, switches and rules through the getters, and RegexBidMatcher picks a bid from
 * getRegexConfig by first match. load may run more than once; each success replaces what was held.
 */
package com.bytedance.android.monitorV2.hybridSetting;

import android.content.Context;

import com.bytedance.android.monitorV2.hybridSetting.entity.BidInfo;
import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingIdentity;
import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingResponse;
import com.bytedance.android.monitorV2.hybridSetting.entity.RegexRule;
import com.bytedance.android.monitorV2.hybridSetting.entity.SwitchConfig;
import com.bytedance.android.monitorV2.logger.MonitorLogger;
import com.bytedance.android.monitorV2.util.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.text.Regex;

/**
 * Holds the settings answered for the app's identity: per-bid sampling, switches, the event
 * sample map and the url rules that pick a bid. Empty until a load succeeds.
 */
public class HybridSettingManager {

    private static final String TAG = "HybridSettingManager";

    /**
     * volatile so another thread sees the finished response once load assigns it; the default
     * instance has no bid configs and every switch off.
     */
    private volatile HybridSettingResponse response = new HybridSettingResponse();
    private volatile List<RegexRule> regexConfig = Collections.emptyList();

    public HybridSettingResponse getResponse() {
        return response;
    }

    public BidInfo getBidInfo() {
        return response.bidInfo;
    }

    public SwitchConfig getSwitch() {
        return response.switchConfig;
    }

    /**
     * The url rules, longest pattern first.
     */
    public List<RegexRule> getRegexConfig() {
        return regexConfig;
    }

    /**
     * Asks the settings source for the identity's settings; a missing or bad answer keeps the
     * settings held so far.
     */
    public void load(Context context, HybridSettingIdentity identity) {
        String body = HybridSettingSource.fetch(context, identity);
        if (body == null) {
            MonitorLogger.e(TAG, "no settings for " + identity.getHost());
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            HybridSettingResponse parsed = new HybridSettingResponse();
            // optLong and optInt give 0 when a key is missing or not a number, so a sparse answer
            // still parses.
            parsed.settingId = json.optLong("setting_id");
            parsed.updateTime = json.optLong("update_time");
            parsed.duration = json.optInt("duration");
            JSONObject switches = json.optJSONObject("switch");
            // A missing switch object leaves blank detection off rather than failing the load.
            parsed.switchConfig.blankDetect = switches != null && switches.optBoolean("blank_detect");
            readSample(json.optJSONObject("all_event_sample"), parsed.allEventSample);
            JSONObject bids = json.optJSONObject("bid_info");
            if (bids != null) {
                for (Iterator<String> it = bids.keys(); it.hasNext(); ) {
                    String bid = it.next();
                    // getJSONObject throws when a bid's value is not an object, which abandons the
                    // whole answer and keeps the old settings.
                    parsed.bidInfo.configs.put(bid, readBidConfig(bid, bids.getJSONObject(bid), parsed.settingId));
                }
            }
            List<RegexRule> rules = new ArrayList<>();
            JSONArray regex = json.optJSONArray("bid_regex");
            for (int i = 0; regex != null && i < regex.length(); i++) {
                // Each rule needs both a bid and a regex key; a missing one throws JSONException
                // and the whole load is dropped.
                JSONObject rule = regex.getJSONObject(i);
                rules.add(new RegexRule(rule.getString("bid"), new Regex(rule.getString("regex"))));
            }
            // Sorted by RegexRule's own ordering; since the matcher takes the first rule whose
            // regex is found in the url, this order decides which bid wins when several rules
            // match.
            Collections.sort(rules);
            // Nothing is written before this point, so a failure anywhere above leaves both fields
            // as they were.
            response = parsed;
            regexConfig = Collections.unmodifiableList(rules);
            MonitorLogger.i(TAG, "settings: " + parsed);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Every config of one answer carries that answer's setting_id.
     */
    private static BidInfo.BidConfig readBidConfig(String bid, JSONObject json, long settingId) {
        BidInfo.BidConfig config = new BidInfo.BidConfig();
        config.bid = bid;
        config.settingId = settingId;
        config.hitSample = json.optBoolean("hit_sample");
        config.sampleLevel = json.optInt("sample_level");
        readSample(json.optJSONObject("web"), config.webSample);
        readSample(json.optJSONObject("lynx"), config.lynxSample);
        readSample(json.optJSONObject("default"), config.defaultSample);
        readSample(json.optJSONObject("custom"), config.customSample);
        return config;
    }

    /**
     * A missing map leaves out untouched, and a non-numeric value becomes 0 through optInt.
     * Example: {"jsError":1,"x":"a"} gives jsError 1 and x 0, which the bid config reads as drop.
     */
    private static void readSample(JSONObject json, Map<String, Integer> out) {
        if (json == null) {
            return;
        }
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            out.put(key, json.optInt(key));
        }
    }
}
