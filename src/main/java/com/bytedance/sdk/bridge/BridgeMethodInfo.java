/*
 * Describes one method exposed over the bridge: the reflected Method to invoke, the name it is
 * called by, its privilege and sync-type strings, and one descriptor per parameter. All fields are
 * set once in the constructor and read back through plain getters, and BridgeMethodMap stores
 * these records by name.
 */
package com.bytedance.sdk.bridge;

import com.bytedance.sdk.bridge.annotation.BridgePrivilege;
import com.bytedance.sdk.bridge.annotation.BridgeSyncType;

import java.lang.reflect.Method;

public class BridgeMethodInfo {
    private final Method method;

    private final String bridgeMethodName;
    @BridgePrivilege
    private final String methodPrivilege;

    @BridgeSyncType
    private final String syncType;

    /**
     * The array is kept and handed out as passed in, without a copy, so changes by a caller show
     * through getParamInfos.
     */
    private final ParamInfo[] paramInfos;

    public BridgeMethodInfo(Method method,
                            String bridgeMethodName,
                            @BridgePrivilege String methodPrivilege,
                            @BridgeSyncType String syncType,
                            ParamInfo[] paramInfos) {
        this.method = method;
        this.bridgeMethodName = bridgeMethodName;
        this.methodPrivilege = methodPrivilege;
        this.syncType = syncType;
        this.paramInfos = paramInfos;
    }

    public Method getMethod() {
        return method;
    }

    public String getBridgeMethodName() {
        return bridgeMethodName;
    }

    public String getMethodPrivilege() {
        return methodPrivilege;
    }

    public String getSyncType() {
        return syncType;
    }

    public ParamInfo[] getParamInfos() {
        return paramInfos;
    }
}
