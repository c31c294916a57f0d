/*
 * A login request message that carries a game id, set by the constructor, and a pod_did value that
 * stays null until setPodDid is called.
 */
package com.bytedance.cloudplay.bussiness.msg;

import com.google.gson.annotations.SerializedName;

public class RequestLoginMsg {

    @SerializedName("pod_did")
    public String podDid;
    @SerializedName("game_id")
    public String gameId;

    /**
     * The game id has to be supplied at construction, while podDid is filled in separately.
     */
    public RequestLoginMsg(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPodDid() {
        return podDid;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPodDid(String podDid) {
        this.podDid = podDid;
    }
}
