package com.bytedance.android.monitorV2.standard

/**
 * String keys shared by the metric and extra maps, grouped by the comments below.
 */
class ContainerKeys {
    /**
     * CONTAINER_LOAD_ERROR_CODE and CONTAINER_LOAD_ERROR_MSG are the two keys
     * ContainerError.toMonitorEntity writes; the rest are metric fields such as timings, template
     * source and fallback state.
     */
    companion object {
        // metric 字段定义
        /**
         * container 生命周期追踪的trace id
         */
        const val CONTAINER_TRACE_ID = "container_trace_id"

        /**
         * 容器名称
         */
        const val CONTAINER_NAME = "container_name"

        /**
         * 容器版本
         */
        const val CONTAINER_VERSION = "container_version"

        /**
         * container open 时间
         */
        const val OPEN_TIME = "open_time"

        /**
         * container 唯一id
         */
        const val PAGE_ID = "page_id"

        /**
         * schema
         */
        const val SCHEMA = "schema"

        /**
         * container模板加载方式
         * @see ResourceType 以下是ResourceType定义的加载方式
         * gecko：Gecko
         * geckoUpdate：Gecko+更新包
         * cdn：cdn
         * cdnCache：有缓存
         * buildIn：build in
         * offline：离线包
         */
        const val TEMPLATE_RES_TYPE = "template_res_type"

        /**
         * container 初始化开始时间
         */
        const val CONTAINER_INIT_START = "container_init_start"

        /**
         * container 初始化结束时间
         */
        const val CONTAINER_INIT_END = "container_init_end"

        /**
         * prepare init data开始时间
         */
        const val PREPARE_INIT_DATA_START = "prepare_init_data_start"

        /**
         * prepare init data结束时间
         */
        const val PREPARE_INIT_DATA_END = "prepare_init_data_end"

        /**
         * prepare 前端组件加载 开始时间
         */
        const val PREPARE_COMPONENT_START = "prepare_component_start"

        /**
         * prepare 前端组件加载 结束时间
         */
        const val PREPARE_COMPONENT_END = "prepare_component_end"

        /**
         * prepare 前端模板加载 开始时间
         */
        const val PREPARE_TEMPLATE_START = "prepare_template_start"

        /**
         * prepare 前端模板加载 结束时间
         */
        const val PREPARE_TEMPLATE_END = "prepare_template_end"

        /**
         * container的使用场景
         */
        const val SCENE = "scene"

        /**
         * 当前container是否为fallback
         */
        const val IS_FALLBACK = "is_fallback"

        /**
         * 是否要执行fallback
         */
        const val INVOKE_FALLBACK = "invoke_fallback"

        /**
         * fallback url
         */
        const val FALLBACK_URL = "fallback_url"

        /**
         * fallback 错误码
         */
        const val FALLBACK_ERROR_CODE = "fallback_error_code"

        /**
         * fallback 错误信息
         */
        const val FALLBACK_ERROR_MSG = "fallback_error_msg"

        // extra 字段定义

        /**
         * container加载出错的code
         */
        const val CONTAINER_LOAD_ERROR_CODE = "container_load_error_code"

        /**
         * container加载错误信息
         */
        const val CONTAINER_LOAD_ERROR_MSG = "container_load_error_msg"
    }

    /**
     * Values for TEMPLATE_RES_TYPE.
     */
    class ResourceType {
        /**
         * Values match as exact strings, and their casing differs: GECKO_UPDATE uses an
         * underscore, while CDN_CACHE and BUILD_IN use camel case.
         */
        companion object {
            // gecko
            const val GECKO = "gecko"

            // gecko 基础上有更新包
            const val GECKO_UPDATE = "gecko_update"

            // cdn
            const val CDN = "cdn"

            // cdn有缓存
            const val CDN_CACHE = "cdnCache"

            // build in
            const val BUILD_IN = "buildIn"

            // 离线包
            const val OFFLINE = "offline"
        }
    }
}
