package com.bytedance.android.monitorV2.entity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A container's extra fields (such as its load error), in the same shape as BaseInfo.
 */
public class StandardInfo extends BaseInfo {

    public StandardInfo(List<? extends Map<String, ?>> fields) {
        super(fields);
    }

    public StandardInfo(Map<String, ?> fields) {
        super(Collections.singletonList(fields));
    }
}
