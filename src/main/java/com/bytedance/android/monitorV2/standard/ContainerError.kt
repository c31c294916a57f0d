/*
 * Holds a container load error; toMonitorEntity puts only the code and message into StandardInfo,
 * leaving virtualAid and biz out.
 */
package com.bytedance.android.monitorV2.standard

import com.bytedance.android.monitorV2.entity.StandardInfo

data class ContainerError(
    val errCode: Int, val errorMsg: String,
    val virtualAid: String = "", val biz: String = ""
) {
    /**
     * 转化为事件埋点数据格式
     */
    fun toMonitorEntity() = StandardInfo(
        mapOf(
            ContainerKeys.CONTAINER_LOAD_ERROR_CODE to errCode,
            ContainerKeys.CONTAINER_LOAD_ERROR_MSG to errorMsg
        )
    )
}
