/*
 * A Gson-mapped message that carries one phone number string under the JSON key tel.
 */
package com.bytedance.cloudplay.bussiness.msg;

import com.google.gson.annotations.SerializedName;

public class PangleTelMsg {
    @SerializedName("tel")
    public String tel;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
