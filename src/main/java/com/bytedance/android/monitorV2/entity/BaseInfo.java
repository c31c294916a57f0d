package com.bytedance.android.monitorV2.entity;

import com.bytedance.android.monitorV2.util.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A container's metric fields, from each monitor bound to the view; toJson merges them, a later
 * map winning on a shared key.
 */
public class BaseInfo {

    protected final List<Map<String, ?>> fields = new ArrayList<>();

    public BaseInfo(List<? extends Map<String, ?>> fields) {
        this.fields.addAll(fields);
    }

    public JSONObject toJson() {
        JSONObject out = new JSONObject();
        for (Map<String, ?> map : fields) {
            JsonUtils.putAll(out, map);
        }
        return out;
    }
}
