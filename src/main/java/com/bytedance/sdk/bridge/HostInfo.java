/*
 * Carries host app values such as aid, app version, device id, access key, a flag and a local file
 * URL. Builder collects them, build copies them into a private Data holder, and HostInfo exposes
 * them through read-only getters.
 */
package com.bytedance.sdk.bridge;

public class HostInfo {
    /**
     * Set only through the private constructor, so every HostInfo comes from Builder.build.
     */
    private Data info;

    private HostInfo(Data info){
        this.info = info;
    }

    /**
     * Reads 0 when the builder's aid was never set, since int fields default to 0.
     */
    public int getAid(){
        return info.aid;
    }

    public String getAppVersion(){
        return info.appVersion;
    }

    public String getDeviceId(){
        return  info.deviceId;
    }

    public String getAccessKey(){
        return info.accessKey;
    }

    public boolean isNewAuthRequestEnable(){
        return info.newAuthRequestEnable;
    }

    public String getLocalFileUrl() {
        return info.localFileUrl;
    }

    /**
     * Private, so code outside HostInfo cannot reach or change these values.
     */
    private static class Data{
        public int aid;
        public String appVersion;
        public String deviceId;
        public String accessKey;

        public boolean newAuthRequestEnable;
        public String localFileUrl;
    }

    public static class Builder{
        private int aid;
        private String appVersion;
        private String deviceId;
        private String accessKey;
        private boolean newAuthRequestEnable;
        private String localFileUrl;

        public Builder() {
        }

        public Builder aid(int aid){
            this.aid = aid;
            return this;
        }

        public Builder appVersion(String appVersion){
            this.appVersion = appVersion;
            return this;
        }

        public Builder deviceId(String deviceId){
            this.deviceId = deviceId;
            return this;
        }

        public Builder accessKey(String accessKey){
            this.accessKey = accessKey;
            return this;
        }

        public Builder newAuthRequestEnable(boolean newAuthRequestEnable){
            this.newAuthRequestEnable = newAuthRequestEnable;
            return this;
        }

        public Builder localFileUrl(String localFileUrl) {
            this.localFileUrl = localFileUrl;
            return this;
        }

        /**
         * Copies the builder's current values into a new Data, so later builder calls do not
         * change a HostInfo already built. Strings never set are null and the flag is false.
         */
        public HostInfo build() {
            Data data = new Data();
            data.accessKey = accessKey;
            data.aid = aid;
            data.appVersion = appVersion;
            data.deviceId = deviceId;
            data.newAuthRequestEnable = newAuthRequestEnable;
            data.localFileUrl = localFileUrl;
            return new HostInfo(data);
        }

    }
}
