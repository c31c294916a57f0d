package com.bytedance.ttgame.gamelive.framework.network

import android.os.Parcel
import android.os.Parcelable

/**
 * One HTTP answer as the NetworkDepend gives it. Parcelable, so the player process can receive it
 * from the main process.
 */
class NetworkResponse(val statusCode: Int,
                      val responseBytes: ByteArray,
                      val headers: Map<String, String> = emptyMap()) : Parcelable {

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.createByteArray() ?: ByteArray(0),
        HashMap<String, String>().also { parcel.readMap(it, String::class.java.classLoader) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(statusCode)
        parcel.writeByteArray(responseBytes)
        parcel.writeMap(headers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NetworkResponse> {
        override fun createFromParcel(parcel: Parcel) =
            NetworkResponse(parcel)

        override fun newArray(size: Int) = arrayOfNulls<NetworkResponse>(size)
    }
}
