/*
 * Collects the string keys that LiveConfig uses to name each field of its serialized JSON
 * configuration. The keys from KEY_USER_INFO onward name the nested user object and its fields.
 * Being const values in a companion object, they are read as ParamKeys.KEY_X without creating an
 * instance.
 */
package com.bytedance.ttgame.gamelive.framework

// 配置参数使用的 key 集合
class ParamKeys {

    companion object {

        const val KEY_IS_OVERSEA = "is_oversea"
        const val KEY_DID = "did"
        const val KEY_HOST_AID = "host_aid"
        const val KEY_GLOBAL_PARAMS = "global_params"
        // 传入 sdk 的游屏 gecko 类地址，注意使用时需要修改混淆文件不要被混淆
        const val KEY_GECKO_DEPEND = "gecko_depend"
        const val KEY_CHANNEL = "channel"
        const val KEY_INSTALL_ID = "install_id"
        const val KEY_VERSION_CODE = "version_code"
        const val KEY_VERSION_NAME = "version_name"
        const val KEY_IS_DEBUG = "is_debug"
        const val KEY_ROLE_ID = "role_id"
        const val KEY_ROLE_NAME = "role_name"
        const val KEY_SERVER_ID = "server_id"
        // 传入 sdk 的游屏 alogger 类地址，注意使用时需要修改混淆文件不要被混淆
        const val KEY_ALOG_DEPEND = "alog_depend"

        /**
         * This names the nested object itself, and the three keys after it are fields inside that
         * object. The role and server keys above are also used inside it.
         */
        const val KEY_USER_INFO = "user_info"
        const val KEY_LOGIN_TYPE = "login_type"
        const val KEY_OPEN_ID = "open_id"
        const val KEY_ACCESS_TOKEN = "access_token"
    }
}
