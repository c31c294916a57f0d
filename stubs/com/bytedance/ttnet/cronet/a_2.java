/*
 * Stand-in for TTNet's Cronet adapter type: the values an app hands to the network kernel.
 */
package com.bytedance.ttnet.cronet;

public abstract class a_2 {
    public abstract String getDeviceId();
    public abstract String getBypassBOEJSON();
    public abstract String getAppId();
    public abstract String getAppName();
    public abstract String getChannel();
    public abstract String getGetDomainDefaultJSON();
    public abstract boolean loggerDebug();
}
