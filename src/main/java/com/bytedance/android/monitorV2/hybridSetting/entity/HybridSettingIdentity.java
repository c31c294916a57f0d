/*
 * Holds the identifying fields of an app, device and session that go with a hybrid setting
 * request, and is built only through the nested Builder. Callers set values on a Builder with
 * chained setters, then call build, which checks the host, fills in platform and OS version itself
 * and assigns every other field from the Builder. Once built, an instance exposes only getters and
 * has no setters.
 */
package com.bytedance.android.monitorV2.hybridSetting.entity;

import android.os.Build;

import java.util.List;

public class HybridSettingIdentity {

    private String appId;
    private String host;
    private String platform;
    /**
     * platform and osVersion have no Builder setter; build fills them from a constant and from the
     * running device.
     */
    private String osVersion;
    private String channel;
    private String region;
    private String deviceId;
    private String buildId;
    private String sdkVersion;
    private String sessionId;
    private String userAgent;
    /**
     * hostWhitelist and blockedPaths hold the same list objects that were passed to the Builder,
     * not copies, so later changes to those lists show through the getters.
     */
    private List<String> hostWhitelist;
    private List<String> blockedPaths;


    public String getAppId() {
        return appId;
    }

    public String getHost() {
        return host;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getRegion() {
        return region;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public List<String> getHostWhitelist() {
        return hostWhitelist;
    }

    public List<String> getBlockedPaths() {
        return blockedPaths;
    }

    /**
     * Each setter stores its value and returns this, so calls chain; any field left unset stays
     * null in the built identity. build reads the Builder's current values every time it runs, so
     * one Builder can produce several identities.
     */
    public static class Builder {
        private String appId;
        private String host;
        private String channel;
        private String region;
        private String deviceId;
        private String buildId;
        private String sdkVersion;
        private String sessionId;
        private String userAgent;
        private List<String> hostWhitelist;
        private List<String> blockedPaths;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setHostWhitelist(List<String> hostWhitelist) {
            this.hostWhitelist = hostWhitelist;
            return this;
        }

        public Builder setBlockedPaths(List<String> blockedPaths) {
            this.blockedPaths = blockedPaths;
            return this;
        }

        /**
         * Example: a Builder with only setHost("h") called yields an identity with host "h",
         * platform "Android", the device OS release, and null for every other field.
         */
        public HybridSettingIdentity build() {
            // A null or empty host fails fast with a RuntimeException. No other field is checked,
            // so every other field may be null.
            if (host == null || "".equals(host)) {
                throw new RuntimeException("host is undefined");
            }

            HybridSettingIdentity identity = new HybridSettingIdentity();
            identity.appId = this.appId;
            identity.host = this.host;
            identity.platform = "Android";
            // Read at build time from the running device. String.valueOf turns a null release into
            // the text "null" rather than leaving the field null.
            identity.osVersion = String.valueOf(Build.VERSION.RELEASE);
            identity.channel = this.channel;
            identity.region = this.region;
            identity.deviceId = this.deviceId;
            identity.buildId = this.buildId;
            identity.sdkVersion = this.sdkVersion;
            identity.sessionId = this.sessionId;
            identity.userAgent = this.userAgent;
            identity.hostWhitelist = this.hostWhitelist;
            identity.blockedPaths = this.blockedPaths;

            return identity;
        }
    }
}
