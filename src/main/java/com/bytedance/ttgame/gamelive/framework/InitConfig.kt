/*
 * Holds the immutable startup settings for the live SDK, assembled through a Builder. The three
 * required values (overseas flag, app-log dependency and network dependency) go into the Builder's
 * constructor. The optional ones are chained setters that each return the same Builder. build
 * copies the Builder's current state into a new InitConfig. Its properties are internal, so only
 * this module reads them, as LiveConfig.setup does.
 */
package com.bytedance.ttgame.gamelive.framework

import com.bytedance.ttgame.gamelive.framework.depend.Logger
import com.bytedance.ttgame.gamelive.framework.depend.WebResourceInterceptor
import com.bytedance.ttgame.gamelive.framework.douyin.IDouyinAbilityProvider
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogDepend
import com.bytedance.ttgame.gamelive.framework.network.NetworkDepend

/**
 * The private constructor leaves Builder.build as the only way to create an instance.
 */
class InitConfig private constructor(
    internal val isOverSea: Boolean,
    internal val appId: Int,
    internal val isDebug: Boolean,
    internal val geckoDepend: Class<out WebResourceInterceptor>?,
    internal val appLogDepend: AppLogDepend,
    internal val networkDepend: NetworkDepend,
    internal val douyinAbilityProvider: IDouyinAbilityProvider?,
    internal val alogDepend: Class<out Logger>?,
) {

    /**
     * As a data class, equals, hashCode and copy cover only these three constructor parameters.
     * Values given through the setters take no part in equality and are not carried over by copy.
     */
    data class Builder(
        private val isOverSea: Boolean,
        private val appLogDepend: AppLogDepend,
        private val networkDepend: NetworkDepend,
    ) {

        private var appId = 0
        private var debugEnabled = false
        private var geckoDepend: Class<out WebResourceInterceptor>? = null
        private var alogDepend: Class<out Logger>? = null
        private var douyinAbilityProvider: IDouyinAbilityProvider? = null

        /**
         * The debug flag: build stores it as isDebug. The overseas flag is the constructor's
         * isOverSea.
         */
        fun setDebugEnabled(debugEnabled: Boolean): Builder {
            this.debugEnabled = debugEnabled
            return this
        }

        fun setDouyinAbilityProvider(douyinAbilityProvider: IDouyinAbilityProvider): Builder {
            this.douyinAbilityProvider = douyinAbilityProvider
            return this
        }

        fun setGeckoDepend(geckoDepend: Class<out WebResourceInterceptor>): Builder {
            this.geckoDepend = geckoDepend
            return this
        }

        fun setAlogDepend(alogDepend: Class<out Logger>): Builder {
            this.alogDepend = alogDepend
            return this
        }

        fun setAppId(appId: Int): Builder {
            this.appId = appId
            return this
        }

        /**
         * Each call gives a new snapshot, so later setter calls do not affect configs already
         * built. Anything not set keeps its default: appId 0, debug false, and null for the gecko
         * class, the alog class and the Douyin provider.
         */
        fun build(): InitConfig {
            return InitConfig(
                isOverSea = isOverSea,
                appId = appId,
                isDebug = debugEnabled,
                geckoDepend = geckoDepend,
                appLogDepend = appLogDepend,
                networkDepend = networkDepend,
                douyinAbilityProvider = douyinAbilityProvider,
                alogDepend = alogDepend,
            )
        }
    }
}
