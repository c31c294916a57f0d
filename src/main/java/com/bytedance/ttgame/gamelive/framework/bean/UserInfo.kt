/*
 * Carries a player's login and role details across Android process or component boundaries as a
 * Parcelable, and turns them into a JSONObject for callers that need JSON. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them. A null serverId is written as
 * -1 and comes back as -1, not null.
 */
package com.bytedance.ttgame.gamelive.framework.bean

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class UserInfo(val loginType: String? = null,
               val accessToken: String? = null,
               val sdkOpenId: String? = null,
               val serverId: Int? = null,
               val roleId: String? = null,
               val roleName: String? = null) : Parcelable {

    /**
     * Reads six values positionally, so its order must match writeToParcel; serverId is read as a
     * plain Int, so a parcel written from a null serverId yields -1.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * roleName is not written to the JSON; org.json's put with a null value removes the key, so
     * null fields are absent rather than null.
     */
    fun getJSONObject(): JSONObject {
        return JSONObject().apply {
            put("login_type", loginType)
            put("access_token", accessToken)
            put("sdk_open_id", sdkOpenId)
            put("server_id", serverId)
            put("role_id", roleId)
        }
    }

    /**
     * Write order is the parcel format: loginType, accessToken, sdkOpenId, serverId, roleId,
     * roleName.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loginType)
        parcel.writeString(accessToken)
        parcel.writeString(sdkOpenId)
        parcel.writeInt(serverId ?: -1)
        parcel.writeString(roleId)
        parcel.writeString(roleName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel) =
            UserInfo(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UserInfo>(size)
    }

}
