/*
 * A Gson-mapped login callback that holds an integer result code, a text message and a game id
 * under the JSON keys code, msg and game_id. Its methods only read or replace these three fields,
 * without checking them.
 */
package com.bytedance.cloudplay.bussiness.msg;

import com.google.gson.annotations.SerializedName;

public class LoginCallbackMsg {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("game_id")
    public String gameId;

    public int getCode() {
        return code;
    }

    public String getGameId() {
        return gameId;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
