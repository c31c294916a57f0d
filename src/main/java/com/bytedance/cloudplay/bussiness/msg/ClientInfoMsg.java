/*
 * A Gson-mapped message with one value, the client type, stored under the JSON key client_type.
 */
package com.bytedance.cloudplay.bussiness.msg;

import com.google.gson.annotations.SerializedName;

public class ClientInfoMsg {
    @SerializedName("client_type")
    public String clientType;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
