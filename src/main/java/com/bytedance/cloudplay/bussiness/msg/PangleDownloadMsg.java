/*
 * A Gson-mapped message that describes an app to download for an ad: an app id, a request id, an
 * app name, a package name, an ad type, a direct download link and a market link. Every field is a
 * string mapped to a snake_case JSON key. The class has only plain getters and setters and does no
 * validation, so a field that is absent from the JSON stays null after Gson reads it.
 */
package com.bytedance.cloudplay.bussiness.msg;

import com.google.gson.annotations.SerializedName;

public class PangleDownloadMsg {
    @SerializedName("ad_app_id")
    public String adAppId;
    @SerializedName("request_id")
    public String requestId;
    @SerializedName("ad_app_name")
    public String adAppName;
    @SerializedName("ad_package_name")
    public String adPackageName;
    @SerializedName("ad_type")
    public String adType;
    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("market_url")
    public String marketUrl;

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdAppName() {
        return adAppName;
    }

    public String getAdPackageName() {
        return adPackageName;
    }

    public String getAdType() {
        return adType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAdAppName(String adAppName) {
        this.adAppName = adAppName;
    }

    public void setAdPackageName(String adPackageName) {
        this.adPackageName = adPackageName;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
