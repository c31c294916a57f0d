/*
 * Int codes for the kinds of bridge parameter, kept only at source level to mark int values.
 */
package com.bytedance.sdk.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BridgeParamType {
    int TYPE_PARAM = 0;
    int TYPE_BRIDGE_CONTEXT = 1;
}
